/*
 * A plain record with public fields that callers fill and read directly.
 */
package com.belrotor.testproject.Model;

/**
 * One picture of the device, with the album (MediaStore bucket) that holds it.
 */
public class ImageData {
    public String imagePath;
    public String folderId;
    public String folderName;
}
