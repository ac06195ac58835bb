/*
 * Home screen that creates the shared adsClass, sends its two buttons to the picture picker
 * (ImageList) and the saved-videos screen, and asks for both storage permissions when either one
 * is missing.
 */
package com.belrotor.testproject.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.belrotor.testproject.R;
import com.belrotor.testproject.network.AdsClass;

/**
 * Home screen: asks for storage access, then opens the photo picker or the saved videos.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /** The ads object every screen reuses. */
    public static AdsClass adsClass;

    /**
     * Both permissions are asked for in one request, even when only one of them is missing.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setMyFont(findViewById(android.R.id.content));

        // A new object replaces the static field on every onCreate, so screens that read
        // MainActivity.adsClass get the one made by the newest home screen.
        adsClass = new AdsClass(this);
        adsClass.loadFacebookFullscreenAds();
        adsClass.loadFacebookNativeAd(findViewById(R.id.ads_layout));

        findViewById(R.id.btn_create).setOnClickListener(this);
        findViewById(R.id.btn_my_creation).setOnClickListener(this);

        // The loop stops at the first missing permission and then requests the whole array, so at
        // most one request is made per onCreate; with both granted nothing is asked.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two buttons match no case and do nothing.
        switch (view.getId()) {
            case R.id.btn_create:
                startActivity(new Intent(this, ImageList.class));
                break;
            case R.id.btn_my_creation:
                startActivity(new Intent(this, MyCreationActivity.class));
                break;
        }
    }
}
