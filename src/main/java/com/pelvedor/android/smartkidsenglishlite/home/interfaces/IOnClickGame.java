/*
 * A listener contract with one callback taking an int position.
 */
package com.pelvedor.android.smartkidsenglishlite.home.interfaces;

public interface IOnClickGame {
    void onItemClickListener(int position);
}
