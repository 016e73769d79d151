/*
 * Callback for closing the category detail dialog, with a language-change flag.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces;

public interface IDismissCategoryDetailDialog {
    void onDismissCategoryDetailDialog(boolean isChangeLanguage);
}
