package com.belrotor.testproject.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;

import com.xiaopo.flying.sticker.StickerView;

/** SKELETON: to be filled in. */
public class PreviewActivity extends BaseActivity {
    public static String song_name;
    public static boolean is_audio_applied;
    public static String audio_path;
    public static int textcolor = Color.WHITE;
    public static Typeface defaultFont;

    public void ChangeTextSticker(int color, Activity activity, StickerView stickerView) {
    }

    public void reset() {
    }
}
