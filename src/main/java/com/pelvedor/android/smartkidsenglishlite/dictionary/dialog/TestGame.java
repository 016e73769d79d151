package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import androidx.fragment.app.DialogFragment;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissTestGameDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IShowUnlockLiteNewDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.CategoryModel;

// TODO skeleton
public class TestGame extends DialogFragment {
    public static TestGame newInstance(Context context) {
        return new TestGame();
    }

    public void setData(CategoryModel categoryModel) {
    }

    public void setChangeLanguage(boolean isChangeLanguage) {
    }

    public void setDelegate(IDismissTestGameDialog dismiss, IFinishDictionaryActivity finish, IShowUnlockLiteNewDialog unlock) {
    }

    public boolean isChooseNumberQuestion() {
        return true;
    }
}
