/*
 * Loads the given link in a WebView with JavaScript on and reports closing to the delegate.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkidsenglishlite.R;

/**
 * The configured landing page in a WebView, shown in place of the unlock offer.
 */
public class LandingPageDialog extends DialogFragment {
    private IDismissLandingPage delegate;
    /**
     * Read only in onCreateView, so it must be set before the dialog is shown. If it is null, the
     * WebView stays blank.
     */
    private String link;

    public static LandingPageDialog newInstance(Context context) {
        return new LandingPageDialog();
    }

    public interface IDismissLandingPage {
        void onDismissLandingPage();
    }

    public void setDelegate(IDismissLandingPage delegate) {
        this.delegate = delegate;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_landing_page, container, false);
        WebView webView = view.findViewById(R.id.unlock_webview);
        // the page's own links stay in the dialog
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        if (link != null) {
            webView.loadUrl(link);
        }
        // Close and cancel both only notify the delegate. The dialog itself is not dismissed here.
        view.findViewById(R.id.unlock_landing_close).setOnClickListener(v -> close());
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        close();
    }

    private void close() {
        if (delegate != null) {
            delegate.onDismissLandingPage();
        }
    }
}
