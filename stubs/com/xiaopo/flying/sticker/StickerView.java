// Replacement of the sticker library's StickerView (com.xiaopo.flying.sticker), written for this project (stubs/).
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A FrameLayout that draws its stickers over its children. A finger on a sticker makes it the
 * current one and drags it; a touch elsewhere goes on to the views below.
 */
public class StickerView extends FrameLayout {
    private final ArrayList<Sticker> stickers = new ArrayList<>();
    private Sticker current;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the sticker in the middle of the view and makes it the current one. */
    public void addSticker(Sticker sticker) {
        // Before layout the view measures 0 by 0, so the sticker lands above and left of it; the
        // library waits for layout and also scales the sticker to fit.
        sticker.x = (getWidth() - sticker.getWidth()) / 2;
        sticker.y = (getHeight() - sticker.getHeight()) / 2;
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    /** The sticker added or touched last, null when there is none. */
    public Sticker getCurrentSticker() {
        return current;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    /**
     * Only one-finger dragging here; the library's StickerView also zooms, rotates and offers
     * icons such as delete.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The topmost sticker under the finger.
            for (int i = stickers.size() - 1; i >= 0; i--) {
                if (stickers.get(i).contains(x, y)) {
                    current = stickers.get(i);
                    lastX = x;
                    lastY = y;
                    return true;
                }
            }
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && current != null) {
            current.x += x - lastX;
            current.y += y - lastY;
            lastX = x;
            lastY = y;
            invalidate();
        }
        return true;
    }
}
