/*
 * Keeps the app's one shared state object, and onCreate stores it in a static field, so
 * getInstance returns null before the application is created. initArray loads every device picture
 * into allAlbum, screens pick an album and add pictures to selectedImages, and ImageCreatorService
 * reads that selection together with min_pos and isBreak. Getters hand out the live lists and map,
 * so one caller's changes are seen by every other reader.
 */
package com.belrotor.testproject.Other_Class;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import com.belrotor.testproject.Model.ImageData;
import com.belrotor.testproject.Model.MusicData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The app's shared state: the device's pictures by album, the selection in order, the chosen
 * theme and music, and the theme's frames.
 */
public class MyApplication extends Application {

    public static MyApplication myApplication;
    /** Set when the selection's order changes, so a running frame build stops. */
    public static boolean isBreak = false;
    /** Frames made from pictures before this position are kept by the next build. */
    public int min_pos = Integer.MAX_VALUE;
    public boolean isEditModeEnable = false;
    public boolean isFromSdCardAudio = false;
    /** The current theme's frame paths, in order. */
    public final ArrayList<String> videoImages = new ArrayList<>();
    /**
     * Fade, the first constant, is the default; currentTheme starts as its name, which
     * THEMES.valueOf turns back into the theme.
     */
    public THEMES selectedTheme = THEMES.values()[0];
    private String currentTheme = selectedTheme.toString();
    private MusicData musicData;
    private int frame = -1;
    private final ArrayList<ImageData> selectedImages = new ArrayList<>();
    /**
     * Keyed by bucket id; LinkedHashMap keeps albums in the order their first picture is read.
     */
    private final LinkedHashMap<String, ArrayList<ImageData>> allAlbum = new LinkedHashMap<>();
    private String selectedFolderId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
    }

    public static MyApplication getInstance() {
        return myApplication;
    }

    /** Reads the device's pictures from MediaStore, grouped by album (bucket id). */
    public void initArray() {
        // Cleared first, so a second call rebuilds the map instead of adding duplicates; a null
        // cursor leaves it empty.
        allAlbum.clear();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageData data = new ImageData();
            // Column indexes follow the projection's order: 0 path, 1 bucket id, 2 bucket name.
            data.imagePath = cursor.getString(0);
            data.folderId = cursor.getString(1);
            data.folderName = cursor.getString(2);
            ArrayList<ImageData> album = allAlbum.get(data.folderId);
            if (album == null) {
                album = new ArrayList<>();
                allAlbum.put(data.folderId, album);
            }
            album.add(data);
        }
        cursor.close();
    }

    public LinkedHashMap<String, ArrayList<ImageData>> getAllAlbum() {
        return allAlbum;
    }

    public String getSelectedFolderId() {
        return selectedFolderId;
    }

    public void setSelectedFolderId(String selectedFolderId) {
        this.selectedFolderId = selectedFolderId;
    }

    /** The chosen album's pictures, empty when none is chosen. */
    public ArrayList<ImageData> getImageByAlbum(String folderId) {
        ArrayList<ImageData> album = allAlbum.get(folderId);
        // The empty list is new and not stored, so adding to it changes no album.
        return album == null ? new ArrayList<ImageData>() : album;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    public void addSelectedImage(ImageData imageData) {
        selectedImages.add(imageData);
    }

    public void removeSelectedImage(int pos) {
        // Out-of-range positions are ignored rather than thrown.
        if (pos >= 0 && pos < selectedImages.size()) {
            selectedImages.remove(pos);
        }
    }

    public void clearAllSelection() {
        selectedImages.clear();
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public String getCurrentTheme() {
        return currentTheme;
    }

    public void setCurrentTheme(String currentTheme) {
        this.currentTheme = currentTheme;
    }
}
