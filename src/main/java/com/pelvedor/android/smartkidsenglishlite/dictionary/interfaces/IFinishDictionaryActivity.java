/*
 * Callback asking to go to the home screen, with a language-change flag.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces;

public interface IFinishDictionaryActivity {
    void onClickGoToHome(boolean isChangeLanguage);
}
