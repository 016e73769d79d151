/*
 * Callback asking to show the unlock dialog from the puzzle-fun game.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces;

public interface IShowUnlockLiteDialogPuzzleFun {
    void onShowUnlockLiteDialogPuzzleFun();
}
