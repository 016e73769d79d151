package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import androidx.fragment.app.DialogFragment;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissPuzzleFunDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IShowUnlockLiteDialogPuzzleFun;

// TODO skeleton
public class PuzzleFun extends DialogFragment {
    public static PuzzleFun newInstance(Context context) {
        return new PuzzleFun();
    }

    public void setChangeLanguage(boolean isChangeLanguage) {
    }

    public void setDelegate(IDismissPuzzleFunDialog dismiss, IFinishDictionaryActivity finish, IShowUnlockLiteDialogPuzzleFun unlock) {
    }

    public boolean isChooseLevel() {
        return true;
    }
}
