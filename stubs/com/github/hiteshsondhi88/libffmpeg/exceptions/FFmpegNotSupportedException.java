// Replacement for the FFmpegAndroid library's exception (stubs/): no ffmpeg program to run here.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
