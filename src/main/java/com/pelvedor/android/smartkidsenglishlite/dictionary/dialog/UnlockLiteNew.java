package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import androidx.fragment.app.DialogFragment;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissUnlockLite;

// TODO skeleton
public class UnlockLiteNew extends DialogFragment {
    public static UnlockLiteNew newInstance(Context context) {
        return new UnlockLiteNew();
    }

    public void setDelegate(IDismissUnlockLite delegate) {
    }

    public void setCountryFollowIP(String countryCode) {
    }

    public void setCategoryCurrent(String category) {
    }

    public void setShowParentGate(boolean showParentGate) {
    }
}
