/*
 * Shows a rate-the-app prompt whose texts are chosen at runtime by language code and reports Rate
 * or Later to the delegate exactly once. The Rate and Later buttons and cancelling the dialog all
 * go through answer, which ignores every call after the first. The dialog does not dismiss itself;
 * that is left to the delegate.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;

/**
 * Asks the parents to rate the app, in the app's language: Rate or Later.
 */
public class PopupRateApp extends DialogFragment {
    // suffixes of the *_rateapp_* strings, by language code
    private static final String[] SUFFIXES = {"en", "vn", "fr", "de", "pt", "es", "it"};
    private IDismissPopupRateApp delegate;
    /**
     * Set by the first reported answer, so a Rate tap followed by a cancel still gives a single
     * callback.
     */
    private boolean isAnswered;

    public interface IDismissPopupRateApp {
        void onDismissPopupRateApp(boolean isRateApp);
    }

    public void setiDismissPopupRateApp(IDismissPopupRateApp delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_popup_rate_app, container, false);
        int language = Utils.getSharedPreferences(inflater.getContext()).getInt("smartkid_language", 0);
        // A stored language outside the suffix table falls back to English; e.g. 4 picks "pt", so
        // the title is read from title_rateapp_pt.
        String suffix = SUFFIXES[language >= 0 && language < SUFFIXES.length ? language : 0];
        setText(view, R.id.setting_rate_title, "title_rateapp_" + suffix);
        setText(view, R.id.setting_rate_message, "message_rateapp_" + suffix);
        setText(view, R.id.setting_rate_ok, "ok_rateapp_" + suffix);
        setText(view, R.id.setting_rate_later, "cancel_rateapp_" + suffix);
        view.findViewById(R.id.setting_rate_ok).setOnClickListener(v -> answer(true));
        view.findViewById(R.id.setting_rate_later).setOnClickListener(v -> answer(false));
        return view;
    }

    /**
     * The string is looked up by name when the view is made, so every suffix in SUFFIXES needs all
     * four strings in the resources.
     */
    private void setText(View view, int id, String name) {
        ((TextView) view.findViewById(id)).setText(getResources().getIdentifier(name, "string", requireContext().getPackageName()));
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or a tap outside counts as Later.
        answer(false);
    }

    private void answer(boolean isRate) {
        // With no delegate set the answer is dropped and isAnswered stays false, so a delegate set
        // later can still receive one.
        if (isAnswered || delegate == null) {
            return;
        }
        isAnswered = true;
        delegate.onDismissPopupRateApp(isRate);
    }
}
