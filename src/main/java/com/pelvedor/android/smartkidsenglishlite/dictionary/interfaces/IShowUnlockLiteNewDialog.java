/*
 * Callbacks asking to show the new unlock dialog from the test, make-pair or category-detail
 * screens.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces;

public interface IShowUnlockLiteNewDialog {
    void showUnlockLiteFromTest();
    void showUnlockLiteFromMakePair();
    void showUnlockLiteFromCategoryDetail();
}
