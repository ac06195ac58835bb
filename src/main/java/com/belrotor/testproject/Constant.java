/*
 * Shared paths, keys and flags. APP_DIRECTORY is built once, when the class loads, from the
 * external storage root, while IS_SCALE is a mutable global that the picture grids read on every
 * bind.
 */
package com.belrotor.testproject;

import android.os.Environment;

import java.io.File;

/**
 * App-wide folders, intent keys and flags.
 */
public class Constant {

    /** The app's folder in external storage, as BaseActivity.makeAppFolder(app_name) makes it. */
    public static final String APP_DIRECTORY = Environment.getExternalStorageDirectory() + "/VideoMaker";
    /** Holds one folder of numbered frames per theme (BaseActivity.getImageDirectory). */
    public static final File TEMP_DIRECTORY = new File(APP_DIRECTORY, ".temp");
    /** True crops every picture square, false keeps it whole. */
    public static boolean IS_SCALE = true;
    /**
     * Intent key that PreviewActivity sets when it opens ImageList.
     */
    public static final String EXTRA_FROM_PREVIEW = "extra_from_preview";
    public static final String Data = "data";
    public static final boolean IsFromSdCardvalue = false;
    public static final boolean IsImageComplatevalue = false;
}
