/*
 * Callback for closing the settings dialog, carrying an open flag, a type, and menu, ad, campaign
 * and creative ids.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces;

public interface IDismissSettingDialog {
    void onDismissSettingDialog(boolean isOpen, int type, int menuId, int adsId, int campaignId, int adCreativeId);
}
