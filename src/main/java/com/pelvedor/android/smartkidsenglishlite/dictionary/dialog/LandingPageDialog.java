package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import androidx.fragment.app.DialogFragment;

// TODO skeleton
public class LandingPageDialog extends DialogFragment {
    public static LandingPageDialog newInstance(Context context) {
        return new LandingPageDialog();
    }

    public interface IDismissLandingPage {
        void onDismissLandingPage();
    }

    public void setDelegate(IDismissLandingPage delegate) {
    }

    public void setLink(String link) {
    }
}
