// Replacement of the sticker library's Sticker (com.xiaopo.flying.sticker), written for this project (stubs/).
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;

/**
 * Something drawn over a StickerView, with its top-left corner at (x, y) in the view.
 */
public abstract class Sticker {
    /**
     * A plain offset; the library's Sticker keeps a matrix that also rotates and scales.
     */
    float x;
    float y;

    public abstract float getWidth();

    public abstract float getHeight();

    /** Draws the sticker with its top-left corner at (x, y). */
    public abstract void draw(Canvas canvas);

    boolean contains(float px, float py) {
        return px >= x && px <= x + getWidth() && py >= y && py <= y + getHeight();
    }
}
