package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import androidx.fragment.app.DialogFragment;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissUnlockLite;

// TODO skeleton
public class UnlockLite extends DialogFragment {
    public static UnlockLite newInstance(Context context) {
        return new UnlockLite();
    }

    public void setDelegate(IDismissUnlockLite delegate) {
    }
}
