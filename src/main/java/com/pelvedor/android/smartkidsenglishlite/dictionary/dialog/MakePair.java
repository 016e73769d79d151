package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import androidx.fragment.app.DialogFragment;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissMakePairDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IShowUnlockLiteNewDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.CategoryModel;

// TODO skeleton
public class MakePair extends DialogFragment {
    public static MakePair newInstance(Context context) {
        return new MakePair();
    }

    public void setData(CategoryModel categoryModel) {
    }

    public void setChangeLanguage(boolean isChangeLanguage) {
    }

    public void setDelegate(IDismissMakePairDialog dismiss, IFinishDictionaryActivity finish, IShowUnlockLiteNewDialog unlock) {
    }
}
