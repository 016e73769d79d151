package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import androidx.fragment.app.DialogFragment;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissSettingDialog;

// TODO skeleton
public class SettingDialog extends DialogFragment {
    public static SettingDialog newInstance(Context context) {
        return new SettingDialog();
    }

    public void setType(int type, int id) {
    }

    public void setDelegate(IDismissSettingDialog delegate) {
    }

    public void setCampaignId(int campaignId) {
    }

    public void setAdcreativeId(int adcreativeId) {
    }
}
