package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import androidx.fragment.app.DialogFragment;

// TODO skeleton
public class PopupRateApp extends DialogFragment {
    public interface IDismissPopupRateApp {
        void onDismissPopupRateApp(boolean isRateApp);
    }

    public void setiDismissPopupRateApp(IDismissPopupRateApp delegate) {
    }
}
