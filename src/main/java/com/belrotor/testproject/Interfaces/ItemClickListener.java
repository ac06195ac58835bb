/*
 * Click callback carrying the position and whether the press was long.
 */
package com.belrotor.testproject.Interfaces;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
