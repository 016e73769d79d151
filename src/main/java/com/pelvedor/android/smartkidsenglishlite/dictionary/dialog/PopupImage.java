package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import androidx.fragment.app.DialogFragment;
import com.somestudio.ppclinkads.model.Campaign;

// TODO skeleton
public class PopupImage extends DialogFragment {
    public interface IDismissPopupImageDialog {
        void onDismissPopupImage(boolean isBuy, boolean isOpenUrl, String url);
    }

    public void setLink(String link) {
    }

    public void setBrowserLink(String browserLink) {
    }

    public void setTypePopup(int typePopup) {
    }

    public void setAdCreatives(Campaign.AdCreatives adCreatives) {
    }

    public void setiDismissPopupImageDialog(IDismissPopupImageDialog delegate) {
    }
}
