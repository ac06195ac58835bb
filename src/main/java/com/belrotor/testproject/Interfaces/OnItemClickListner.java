/*
 * Click callback carrying the tapped view and its item of type T.
 */
package com.belrotor.testproject.Interfaces;

import android.view.View;

public interface OnItemClickListner<T> {
    void onItemClick(View view, T item);
}
