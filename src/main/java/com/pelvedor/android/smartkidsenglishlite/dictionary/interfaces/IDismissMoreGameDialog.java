/*
 * Callbacks for the more-game dialog: one on closing, one with the clicked item index.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces;

public interface IDismissMoreGameDialog {
    void onDismissMoreGameDialog();
    void onClickItem(int currentItem);
}
