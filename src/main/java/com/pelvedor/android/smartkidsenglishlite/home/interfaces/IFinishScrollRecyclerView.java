/*
 * A listener contract of two no-argument callbacks: beginScroll and finishScroll.
 */
package com.pelvedor.android.smartkidsenglishlite.home.interfaces;

public interface IFinishScrollRecyclerView {
    void beginScroll();
    void finishScroll();
}
