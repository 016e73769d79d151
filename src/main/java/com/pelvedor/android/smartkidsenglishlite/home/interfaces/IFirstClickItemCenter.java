/*
 * A listener contract with one no-argument callback, onClickFirstItemCenter.
 */
package com.pelvedor.android.smartkidsenglishlite.home.interfaces;

public interface IFirstClickItemCenter {
    void onClickFirstItemCenter();
}
