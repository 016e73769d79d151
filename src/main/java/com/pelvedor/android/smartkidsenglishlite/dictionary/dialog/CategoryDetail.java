package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import androidx.fragment.app.DialogFragment;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissCategoryDetailDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IShowUnlockLiteNewDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.CategoryModel;

// TODO skeleton
public class CategoryDetail extends DialogFragment {
    public static CategoryDetail newInstance(Context context) {
        return new CategoryDetail();
    }

    public void setData(CategoryModel categoryModel) {
    }

    public void setChangeLanguage(boolean isChangeLanguage) {
    }

    public void setDelegate(IDismissCategoryDetailDialog dismiss, IFinishDictionaryActivity finish, IShowUnlockLiteNewDialog unlock) {
    }

    public void updateDetailCategoryAdapter() {
    }
}
