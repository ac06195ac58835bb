/*
 * Holds one colour as an int, fixed once the model is built.
 */
package com.belrotor.testproject.Model;

/**
 * One text colour of the preview's colour list.
 */
public class ColorModel {
    private final int color;

    public ColorModel(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
