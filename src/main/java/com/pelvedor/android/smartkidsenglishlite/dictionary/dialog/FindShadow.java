package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import androidx.fragment.app.DialogFragment;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissFindShadowDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IShowUnlockLiteDialogFindShadow;

// TODO skeleton
public class FindShadow extends DialogFragment {
    public static FindShadow newInstance(Context context) {
        return new FindShadow();
    }

    public void setChangeLanguage(boolean isChangeLanguage) {
    }

    public void setDelegate(IDismissFindShadowDialog dismiss, IFinishDictionaryActivity finish, IShowUnlockLiteDialogFindShadow unlock) {
    }
}
