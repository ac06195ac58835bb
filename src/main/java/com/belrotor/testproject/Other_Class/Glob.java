/*
 * Holds static values that any screen may read or replace. getfile fills the shared fileList from
 * one folder and returns that same list object, so every caller reads one list.
 */
package com.belrotor.testproject.Other_Class;

import com.belrotor.testproject.Model.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Share text, the video the share screen sends, and the saved videos' list.
 */
public class Glob {
    public static String app_name = "VideoMaker";
    public static String app_link = "https://play.google.com/store/apps/details?id=com.belrotor.testproject";
    public static String strSaveVideo;
    public static ArrayList<Album> fileList = new ArrayList<>();

    /** Adds the saved MP4s of folder to fileList, newest first, and returns it. */
    public static ArrayList<Album> getfile(String folder, String type) {
        // listFiles gives null when the folder is missing or unreadable, and then the list comes
        // back unchanged; a type other than "video" also adds nothing.
        File[] files = new File(folder).listFiles();
        if (files != null && "video".equals(type)) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().endsWith(".mp4")) {
                    fileList.add(new Album(file.getAbsolutePath(), file.getName()));
                }
            }
        }
        return fileList;
    }
}
