package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import androidx.fragment.app.DialogFragment;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissMoreGameDialog;
import com.somestudio.ppclinkads.model.Campaign;
import java.util.ArrayList;

// TODO skeleton
public class MoreGame extends DialogFragment {
    public static MoreGame newInstance(Context context) {
        return new MoreGame();
    }

    public void setDelegate(IDismissMoreGameDialog delegate, ArrayList<Campaign> campaigns) {
    }

    public void openGame(int index) {
    }
}
