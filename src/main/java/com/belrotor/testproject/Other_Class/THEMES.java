/*
 * Each constant overrides draw with its own change and carries a preview drawable id.
 * drawTransition turns a frame index into a progress value and gives draw a fresh filtered Paint,
 * so one frame's alpha never carries into the next. Callers may reuse one Canvas for many frames,
 * which is why Zoom restores the canvas after scaling.
 */
package com.belrotor.testproject.Other_Class;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.belrotor.testproject.R;

/**
 * The slideshow themes. Each name is also its frame folder under Constant.TEMP_DIRECTORY, and each
 * theme draws its own change from one picture to the next.
 */
public enum THEMES {
    /** The next picture fades in over the current one. */
    Fade(R.drawable.theme_fade) {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float progress, Paint paint) {
            canvas.drawBitmap(from, 0, 0, paint);
            // The current picture was drawn at full alpha; progress 0.5 gives alpha 128 for the
            // next one.
            paint.setAlpha(Math.round(255 * progress));
            canvas.drawBitmap(to, 0, 0, paint);
        }
    },
    /** The next picture slides in from the right over the current one. */
    Slide(R.drawable.theme_slide) {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float progress, Paint paint) {
            canvas.drawBitmap(from, 0, 0, paint);
            // At progress 0.25 on a 480-wide picture, the next one starts 360 px from the left.
            canvas.drawBitmap(to, (1 - progress) * to.getWidth(), 0, paint);
        }
    },
    /** The next picture grows from the centre until it covers the current one. */
    Zoom(R.drawable.theme_zoom) {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float progress, Paint paint) {
            canvas.drawBitmap(from, 0, 0, paint);
            canvas.save();
            canvas.scale(progress, progress, to.getWidth() / 2f, to.getHeight() / 2f);
            canvas.drawBitmap(to, 0, 0, paint);
            canvas.restore();
        }
    };

    private final int themeDrawable;

    THEMES(int themeDrawable) {
        this.themeDrawable = themeDrawable;
    }

    public int getThemeDrawable() {
        return themeDrawable;
    }

    /**
     * Draws frame k (0 to n - 1) of the n frames that change picture from into picture to; both
     * pictures have the canvas's size. Neither end frame is a plain picture.
     */
    public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, int k, int n) {
        // With n 10, k 0 gives progress 1/11 and k 9 gives 10/11, never 0 or 1.
        draw(canvas, from, to, (k + 1f) / (n + 1), new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    /** Draws the change at progress, between 0 (all from) and 1 (all to). */
    abstract void draw(Canvas canvas, Bitmap from, Bitmap to, float progress, Paint paint);
}
