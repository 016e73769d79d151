/*
 * Shows the buy offer for a locked category and reports the answer once through
 * onDismissUnlockLiteNew. Callers set the delegate, the IP country code, the category name and the
 * gate flag before the view is created, because onCreateView reads them only then. With the gate
 * flag on, Buy hides the offer panel and passes answer to ParentGate as its callback; otherwise
 * Buy answers true directly. Close and cancelling the dialog answer false.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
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
 * The unlock offer, naming the category asked for; Buy goes through the parents' gate when
 * asked. Vietnamese for language 1 or a Vietnamese IP.
 */
public class UnlockLiteNew extends DialogFragment {
    /**
     * Receiver of the single answer; while it is null, answers are dropped.
     */
    private IDismissUnlockLite delegate;
    /**
     * Country from the IP lookup; "VN" switches the texts to Vietnamese even when the saved
     * language is not 1.
     */
    private String countryCode;
    /**
     * Category name put into the offer text; null or empty shows the general offer instead.
     */
    private String category;
    private boolean isShowParentGate;
    /**
     * Set on the first reported answer so the delegate never hears twice, whichever button, gate
     * or cancel comes later.
     */
    private boolean isAnswered;

    public static UnlockLiteNew newInstance(Context context) {
        return new UnlockLiteNew();
    }

    public void setDelegate(IDismissUnlockLite delegate) {
        this.delegate = delegate;
    }

    public void setCountryFollowIP(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCategoryCurrent(String category) {
        this.category = category;
    }

    public void setShowParentGate(boolean showParentGate) {
        this.isShowParentGate = showParentGate;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_unlock_lite, container, false);
        // Example: countryCode "VN" with saved language 0 gives Vietnamese, and countryCode null
        // with saved language 2 gives English.
        final boolean vn = "VN".equals(countryCode)
                || Utils.getSharedPreferences(inflater.getContext()).getInt("smartkid_language", 0) == 1;
        TextView offer = view.findViewById(R.id.unlock_txt_offer);
        if (TextUtils.isEmpty(category)) {
            offer.setText(vn ? R.string.unlock_offer_vn : R.string.unlock_offer_en);
        } else {
            // The category name fills the format argument of the per-category offer string.
            offer.setText(getString(vn ? R.string.unlock_offer_category_vn : R.string.unlock_offer_category_en, category));
        }
        Button buy = view.findViewById(R.id.unlock_btn_buy);
        buy.setText(vn ? R.string.unlock_buy_vn : R.string.unlock_buy_en);
        buy.setOnClickListener(v -> {
            if (!isShowParentGate) {
                answer(true);
                return;
            }
            // The offer panel is hidden before the gate is shown in the setting_gate view of the
            // same layout.
            view.findViewById(R.id.unlock_panel).setVisibility(View.GONE);
            // The gate gets answer as its callback, so the delegate hears whatever boolean the
            // gate passes, still at most once.
            ParentGate.show(view.findViewById(R.id.setting_gate), vn, this::answer);
        });
        Button close = view.findViewById(R.id.unlock_btn_cancel);
        // The second button reads as Close here, using the setting screen's strings.
        close.setText(vn ? R.string.setting_close_vn : R.string.setting_close_en);
        close.setOnClickListener(v -> answer(false));
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        answer(false);
    }

    private void answer(boolean isBuy) {
        if (isAnswered || delegate == null) {
            return;
        }
        isAnswered = true;
        // Both the agree and the confirm flags carry the Buy choice; the other arguments are fixed
        // at false, an empty email and false.
        delegate.onDismissUnlockLiteNew(isBuy, isBuy, false, "", false);
    }
}
