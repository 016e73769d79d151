/*
 * Callbacks for the two unlock dialogs: a single confirm flag, or agree, confirm, hide-icon, email
 * and restore values.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces;

public interface IDismissUnlockLite {
    void onDismissUnlockLite(boolean isConfirm);
    void onDismissUnlockLiteNew(boolean isAgree, boolean isConfirm, boolean isHideIcon, String email, boolean isRestore);
}
