/*
 * Generic callback that delivers three values of any types in one call.
 */
package com.belrotor.testproject.Interfaces;

public interface SingleCallback<T1, T2, T3> {
    void onSingleCallback(T1 t1, T2 t2, T3 t3);
}
