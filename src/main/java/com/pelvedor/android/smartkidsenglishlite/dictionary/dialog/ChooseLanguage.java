/*
 * Lists the language names from a string array, with the entry at the current code marked. It
 * reports exactly one answer to the delegate: a tapped code with the change flag true, or the
 * current code with false on close or cancel. The first-open flag must be set before the dialog is
 * created, because it decides both cancelability and whether the close control appears.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissChooseLanguage;

/**
 * The seven languages (codes 0-6); on the first open there is no way out but a pick.
 */
public class ChooseLanguage extends DialogFragment {
    private IDismissChooseLanguage delegate;
    private boolean isFirstOpen;
    private int currentLanguage;
    /**
     * Ensures only one report, e.g. a tap followed by a cancel still calls the delegate once.
     */
    private boolean isAnswered;

    public static ChooseLanguage newInstance(Context context) {
        return new ChooseLanguage();
    }

    public void setDelegate(IDismissChooseLanguage delegate) {
        this.delegate = delegate;
    }

    public void setTheFirstOpen(boolean isFirst) {
        this.isFirstOpen = isFirst;
    }

    public void setCurrentLanguage(int currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On the first open the dialog is not cancelable and the close control is hidden below, so
        // a language must be tapped.
        setCancelable(!isFirstOpen);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_language, container, false);
        LinearLayout list = view.findViewById(R.id.setting_language_list);
        String[] names = getResources().getStringArray(R.array.setting_languages);
        // The array index is the language code, e.g. the third name reports code 2.
        for (int i = 0; i < names.length; i++) {
            TextView item = (TextView) inflater.inflate(R.layout.item_setting_menu, list, false);
            item.setText(names[i]);
            item.setSelected(i == currentLanguage);
            final int language = i;
            // Tapping the already current language still reports true.
            item.setOnClickListener(v -> answer(language, true));
            list.addView(item);
        }
        View close = view.findViewById(R.id.setting_language_close);
        close.setVisibility(isFirstOpen ? View.GONE : View.VISIBLE);
        // Close keeps the current code and reports no change.
        close.setOnClickListener(v -> answer(currentLanguage, false));
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        answer(currentLanguage, false);
    }

    private void answer(int language, boolean isChangeLanguage) {
        // With no delegate the answer is dropped without being marked, so a later one can still be
        // delivered.
        if (isAnswered || delegate == null) {
            return;
        }
        isAnswered = true;
        delegate.onDismissChooseLanguage(language, isChangeLanguage);
    }
}
