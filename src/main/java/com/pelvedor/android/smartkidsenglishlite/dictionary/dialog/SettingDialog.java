/*
 * Asks the parents' gate question and, depending on type, either opens the settings menu or
 * reports the gate's result to the delegate. Type 1 shows the menu after a right answer and
 * reports the tapped item as its 1-based menu id; any other type reports a right answer at once,
 * and type 2 adds the ad's ids. A wrong answer, the close button and cancelling all report a
 * closed gate. Every path goes through answer, which calls the delegate at most once per dialog.
 * The texts are Vietnamese when the stored language is 1 and English otherwise.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissSettingDialog;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;

/**
 * The parents' gate, then for type 1 the settings menu (menu ids 1-11) with the click sound
 * switch, for type 2 the ad's ids back to the caller.
 */
public class SettingDialog extends DialogFragment {
    private IDismissSettingDialog delegate;
    /**
     * 1 for the settings menu, 2 for the gate before an ad; other values get no menu and no ids.
     */
    private int type = 1;
    /**
     * Filled by setType; it and the two ids below are reported only when type 2 passes the gate,
     * and -1 in every other report.
     */
    private int adsId = -1;
    private int campaignId = -1;
    private int adcreativeId = -1;
    /**
     * Set by the first report, so later taps or a cancel after it are ignored.
     */
    private boolean isAnswered;

    public static SettingDialog newInstance(Context context) {
        return new SettingDialog();
    }

    public void setType(int type, int id) {
        this.type = type;
        this.adsId = id;
    }

    public void setDelegate(IDismissSettingDialog delegate) {
        this.delegate = delegate;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public void setAdcreativeId(int adcreativeId) {
        this.adcreativeId = adcreativeId;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_setting, container, false);
        final SharedPreferences prefs = Utils.getSharedPreferences(inflater.getContext());
        // Any language other than 1 gets the English strings.
        boolean vn = prefs.getInt("smartkid_language", 0) == 1;
        Button close = view.findViewById(R.id.setting_btn_close);
        close.setText(vn ? R.string.setting_close_vn : R.string.setting_close_en);
        close.setOnClickListener(v -> answer(false, -1));
        ParentGate.show(view.findViewById(R.id.setting_gate), vn, isRight -> {
            // For type 1 a right answer only swaps the gate for the menu; nothing is reported
            // until an item, close or cancel.
            if (isRight && type == 1) {
                view.findViewById(R.id.setting_gate).setVisibility(View.GONE);
                view.findViewById(R.id.setting_menu).setVisibility(View.VISIBLE);
            } else {
                // A wrong answer reports false for every type, and a right one for any type but 1
                // reports true with menu id -1.
                answer(isRight, -1);
            }
        });

        LinearLayout list = view.findViewById(R.id.setting_menu_list);
        // The menu is built while the gate is still shown, so it is ready when the gate is passed.
        String[] items = getResources().getStringArray(vn ? R.array.setting_menu_vn : R.array.setting_menu_en);
        for (int i = 0; i < items.length; i++) {
            TextView item = (TextView) inflater.inflate(R.layout.item_setting_menu, list, false);
            item.setText(items[i]);
            // Menu ids are the array position plus one; e.g. the third item reports 3.
            final int menuId = i + 1;
            item.setOnClickListener(v -> answer(true, menuId));
            list.addView(item);
        }
        SwitchCompat sound = view.findViewById(R.id.setting_switch_sound);
        sound.setText(vn ? R.string.setting_read_sound_vn : R.string.setting_read_sound_en);
        sound.setChecked(prefs.getBoolean("read_sound", true));
        // commit writes at once rather than in the background, so the setting is stored before the
        // dialog goes away.
        sound.setOnCheckedChangeListener((button, isChecked) -> prefs.edit().putBoolean("read_sound", isChecked).commit());
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or a tap outside counts as closing without passing the gate.
        answer(false, -1);
    }

    // reports once: a closed or failed gate, a menu pick (type 1) or a passed gate (type 2)
    private void answer(boolean isOpen, int menuId) {
        // With no delegate nothing is reported and isAnswered stays false.
        if (isAnswered || delegate == null) {
            return;
        }
        isAnswered = true;
        // For type 2 a right answer goes through the gate callback and not through a menu item, so
        // menuId is -1 when these ids are sent.
        boolean isAd = isOpen && type == 2;
        delegate.onDismissSettingDialog(isOpen, type, menuId, isAd ? adsId : -1,
                isAd ? campaignId : -1, isAd ? adcreativeId : -1);
    }
}
