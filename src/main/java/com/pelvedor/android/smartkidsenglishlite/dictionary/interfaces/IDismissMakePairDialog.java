/*
 * Callback for closing the make-pair dialog, with a language-change flag.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces;

public interface IDismissMakePairDialog {
    void onDismissMakePair(boolean isChangeLang);
}
