/*
 * Shows a dialog offering to buy the full app and reports the user's choice to the delegate at
 * most once. onCreateView picks Vietnamese or English texts from the stored language setting. Buy
 * answers true, while Cancel or cancelling the dialog answers false. answer only notifies and does
 * not dismiss the dialog itself.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissUnlockLite;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;

/**
 * The plain unlock offer: Buy or Cancel.
 */
public class UnlockLite extends DialogFragment {
    /**
     * Receiver of the single answer; while it is null, answers are ignored and not kept for later.
     */
    private IDismissUnlockLite delegate;
    /**
     * Set on the first reported answer so that a later click or cancel cannot report a second
     * time.
     */
    private boolean isAnswered;

    /**
     * The context argument is not used; an answer is reported only if setDelegate is called on the
     * returned fragment.
     */
    public static UnlockLite newInstance(Context context) {
        return new UnlockLite();
    }

    public void setDelegate(IDismissUnlockLite delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_unlock_lite, container, false);
        // Vietnamese only when the saved language code is 1; a missing key reads as 0 and so gives
        // English.
        boolean vn = Utils.getSharedPreferences(inflater.getContext()).getInt("smartkid_language", 0) == 1;
        ((TextView) view.findViewById(R.id.unlock_txt_offer)).setText(vn ? R.string.unlock_offer_vn : R.string.unlock_offer_en);
        Button buy = view.findViewById(R.id.unlock_btn_buy);
        buy.setText(vn ? R.string.unlock_buy_vn : R.string.unlock_buy_en);
        buy.setOnClickListener(v -> answer(true));
        Button cancel = view.findViewById(R.id.unlock_btn_cancel);
        cancel.setText(vn ? R.string.unlock_cancel_vn : R.string.unlock_cancel_en);
        cancel.setOnClickListener(v -> answer(false));
        return view;
    }

    /**
     * Cancelling the dialog, for example with the back key, counts as declining, so the delegate
     * hears false.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        answer(false);
    }

    private void answer(boolean isConfirm) {
        // A null delegate returns before isAnswered is set, so an answer made before setDelegate
        // is lost but does not block a later one.
        if (isAnswered || delegate == null) {
            return;
        }
        isAnswered = true;
        delegate.onDismissUnlockLite(isConfirm);
    }
}
