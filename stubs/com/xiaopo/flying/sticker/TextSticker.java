// Replacement of the sticker library's TextSticker (com.xiaopo.flying.sticker), written for this project (stubs/).
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * One line of text in a colour and typeface, 24dp high.
 */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public TextSticker(Context context) {
        // Fixed 24dp size on one line; the library's TextSticker wraps text and shrinks it to fit
        // its box on resizeText().
        paint.setTextSize(24 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    @Override
    public float getWidth() {
        return paint.measureText(text);
    }

    @Override
    public float getHeight() {
        return paint.descent() - paint.ascent();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawText(text, x, y - paint.ascent(), paint);
    }
}
