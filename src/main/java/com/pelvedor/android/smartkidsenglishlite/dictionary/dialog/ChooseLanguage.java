package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import androidx.fragment.app.DialogFragment;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissChooseLanguage;

// TODO skeleton
public class ChooseLanguage extends DialogFragment {
    public static ChooseLanguage newInstance(Context context) {
        return new ChooseLanguage();
    }

    public void setDelegate(IDismissChooseLanguage delegate) {
    }

    public void setTheFirstOpen(boolean isFirst) {
    }

    public void setCurrentLanguage(int currentLanguage) {
    }
}
