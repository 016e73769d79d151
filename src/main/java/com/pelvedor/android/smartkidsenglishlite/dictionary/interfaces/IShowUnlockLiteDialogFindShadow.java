/*
 * Callback asking to show the unlock dialog from the find-shadow game.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces;

public interface IShowUnlockLiteDialogFindShadow {
    void onShowUnlockLiteFindShadow();
}
