/*
 * Static helpers that turn media metadata or ffmpeg's progress text into milliseconds.
 */
package com.belrotor.testproject.Util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/**
 * Media lengths in milliseconds.
 */
public class VideoControl {

    /** The track's length in ms, or 0 when it cannot be read. */
    public static long getDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Runs in finally, so the retriever is freed on every path; its own failure is
                // swallowed so it cannot replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** ffmpeg's "time=" value, e.g. "00:01:23.45", in ms (83450). */
    public static long progressDurationInMs(String time) {
        String[] parts = time.trim().split(":");
        double seconds = 0;
        for (String part : parts) {
            // Each part multiplies the total so far by 60, so "1:23.45" and "23.45" both work; a
            // part that is not a number throws NumberFormatException.
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return Math.round(seconds * 1000);
    }
}
