/*
 * Callback for closing the test-game dialog, with a language-change flag.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces;

public interface IDismissTestGameDialog {
    void onDismissTestGameDialog(boolean isChangeLang);
}
