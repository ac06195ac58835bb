package com.belrotor.testproject.Other_Class;

import com.belrotor.testproject.R;

/**
 * The slideshow themes. Each name is also its frame folder under Constant.TEMP_DIRECTORY.
 */
public enum THEMES {
    Fade(R.drawable.theme_fade),
    Slide(R.drawable.theme_slide),
    Zoom(R.drawable.theme_zoom);

    private final int themeDrawable;

    THEMES(int themeDrawable) {
        this.themeDrawable = themeDrawable;
    }

    public int getThemeDrawable() {
        return themeDrawable;
    }
}
