/*
 * Callback for closing the find-shadow dialog, with a language-change flag.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces;

public interface IDismissFindShadowDialog {
    void onDismissFindShadowDialog(boolean isChangeLang);
}
