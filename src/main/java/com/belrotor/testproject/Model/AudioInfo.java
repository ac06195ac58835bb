/*
 * Plain holder for one track's fields. Only the path, the name and the album id have getters, so
 * the other values can be set but not read back through this class.
 */
package com.belrotor.testproject.Model;

/**
 * One track from MediaStore, as BaseActivity.getAllAudioFiles reads it.
 */
public class AudioInfo {
    private long duration;
    private String audioPath;
    /**
     * The creation time is kept as text and is not parsed.
     */
    private String createTime;
    private String audioName;
    private String album;
    /**
     * The album id is held as an int and is read through getAlbumId.
     */
    private int albumId;
    private String artist;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
