/*
 * A saved video's path and display name, held in public fields without getters.
 */
package com.belrotor.testproject.Model;

/**
 * One saved video, as the My Creation grid shows it.
 */
public class Album {
    public String strImagePath;
    public String strImgName;

    public Album(String strImagePath, String strImgName) {
        this.strImagePath = strImagePath;
        this.strImgName = strImgName;
    }
}
