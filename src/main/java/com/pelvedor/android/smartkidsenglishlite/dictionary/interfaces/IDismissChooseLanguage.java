/*
 * Callback for closing the language picker, giving the language code and a change flag.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces;

public interface IDismissChooseLanguage {
    void onDismissChooseLanguage(int currentLanguage, boolean isChangeLanguage);
}
