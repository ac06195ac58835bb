/*
 * Public, unchecked fields that whoever builds it fills directly.
 */
package com.belrotor.testproject.Model;

/**
 * The track chosen for the video.
 */
public class MusicData {
    public String track_data;
    public long track_duration;
    public String track_Title;
}
