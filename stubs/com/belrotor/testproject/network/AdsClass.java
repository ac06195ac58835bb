// Stand-in for the app's ad service front (stubs/): the ad network is not rebuilt, so nothing is
// loaded or shown and the native-ad container stays empty.
package com.belrotor.testproject.network;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdsClass {

    public AdsClass(Activity activity) {
    }

    public void loadFacebookFullscreenAds() {
    }

    public void showFbInterstitial() {
    }

    public void displayFbInterstitial() {
    }

    public void loadFacebookNativeAd(LinearLayout adsLayout) {
    }
}
