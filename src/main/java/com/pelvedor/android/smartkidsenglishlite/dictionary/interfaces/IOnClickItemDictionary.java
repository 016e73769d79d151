/*
 * Callback giving the position of the clicked dictionary item.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces;

public interface IOnClickItemDictionary {
    void onItemClick(int pos);
}
