/*
 * Callback for closing the puzzle-fun dialog, with a language-change flag.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces;

public interface IDismissPuzzleFunDialog {
    void onDismissPuzzleFunDialog(boolean isChangeLang);
}
