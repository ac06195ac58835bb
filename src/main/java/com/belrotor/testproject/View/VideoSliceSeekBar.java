/*
 * Drawing and touch meet in xOf, which maps a value to a pixel, while onTouchEvent maps a pixel
 * back to a value. Setters and drags both end in changed, which redraws and reports left and right
 * to the listener, so the listener also hears values set in code. setMaxValue only redraws, and
 * the thumb setters store values without clamping them to 0..max.
 */
package com.belrotor.testproject.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A track with two thumbs that mark a slice of it, and a progress thumb for the playing position.
 * Values are in the unit of max (ms in AddMusicActivity). The horizontal padding, one thumb radius,
 * keeps the thumbs inside the view; the track runs between the paddings.
 */
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private SeekBarChangeListener listener;
    private int max = 100, left, right, progress;
    private boolean progressShown, sliceBlocked, draggingLeft;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels: at density 2 the radius is 16 px, and so is each side's padding.
        radius = 8 * getResources().getDisplayMetrics().density;
        setPadding((int) radius, getPaddingTop(), (int) radius, getPaddingBottom());
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int max) {
        this.max = max;
        invalidate();
    }

    public void setLeftProgress(int progress) {
        left = progress;
        changed();
    }

    public void setRightProgress(int progress) {
        right = progress;
        changed();
    }

    public int getLeftProgress() {
        return left;
    }

    public int getRightProgress() {
        return right;
    }

    /** Shows the progress thumb at the playing position. */
    public void videoPlayingProgress(int progress) {
        this.progress = progress;
        progressShown = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        progressShown = false;
        invalidate();
    }

    /** While blocked, a finger does not move the thumbs. */
    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.SeekBarValueChanged(left, right);
        }
    }

    private float xOf(int value) {
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        // Width 232 with 16 px padding gives a 200 px track, where value 800 of max 1000 lands at
        // 16 + 160 = 176. A max of 0 puts every value at the left padding.
        return getPaddingLeft() + (max > 0 ? (float) value * track / max : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
        paint.setColor(0xFFFF4081);
        canvas.drawLine(xOf(left), y, xOf(right), y, paint);
        canvas.drawCircle(xOf(left), y, radius, paint);
        // The slice and both thumbs share one colour; the half-radius progress dot is drawn last
        // so it stays on top.
        canvas.drawCircle(xOf(right), y, radius, paint);
        if (progressShown) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(xOf(progress), y, radius / 2, paint);
        }
    }

    /** A finger moves the thumb nearer to it (the left one when it is left of both), kept in order. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked || max <= 0) {
            // Not consuming the down event leaves the whole gesture to other views, so no later
            // event of it reaches this one.
            return false;
        }
        float x = event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Ties go to the right thumb, so two thumbs at one spot can always be pulled apart: a
            // finger left of it moves the left one, a finger right of it the right one.
            draggingLeft = x < xOf(left) || Math.abs(x - xOf(left)) < Math.abs(x - xOf(right));
        } else if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            // Up and other actions are consumed without moving a thumb; a down event falls
            // through, so the chosen thumb jumps to the finger at once.
            return true;
        }
        int track = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        int value = Math.round((x - getPaddingLeft()) * max / track);
        if (draggingLeft) {
            // Each thumb is clamped between its end of the bar and the other thumb: a value of 950
            // for the left thumb, with the right one at 800, stores 800.
            left = Math.max(0, Math.min(value, right));
        } else {
            right = Math.min(max, Math.max(value, left));
        }
        changed();
        return true;
    }
}
