package com.belrotor.testproject.Activity;

import com.belrotor.testproject.network.AdsClass;

/** SKELETON: to be filled in. */
public class MainActivity extends BaseActivity {
    public static AdsClass adsClass;
}
