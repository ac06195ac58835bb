package com.belrotor.testproject.service;

import android.app.IntentService;
import android.content.Intent;

/** SKELETON: to be filled in. */
public class ImageCreatorService extends IntentService {
    public static boolean isImageComplate = false;

    public ImageCreatorService() {
        super("ImageCreatorService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
