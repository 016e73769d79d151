/*
 * Shows the given ad campaigns as a list and forwards a tapped index to the delegate. The delegate
 * may call openGame, which opens that campaign's store link using the context passed to
 * newInstance.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissMoreGameDialog;
import com.somestudio.ppclinkads.model.Campaign;

import java.util.ArrayList;

/** The advertised apps; a tap asks the delegate, which opens the store link through openGame. */
public class MoreGame extends DialogFragment {
    /**
     * Set only through newInstance and used only by openGame.
     */
    private Context context;
    private IDismissMoreGameDialog delegate;
    private ArrayList<Campaign> campaigns = new ArrayList<>();

    public static MoreGame newInstance(Context context) {
        MoreGame dialog = new MoreGame();
        dialog.context = context;
        return dialog;
    }

    public void setDelegate(IDismissMoreGameDialog delegate, ArrayList<Campaign> campaigns) {
        this.delegate = delegate;
        // A null list is replaced by an empty one, so the list binding and openGame never get
        // null.
        this.campaigns = campaigns != null ? campaigns : new ArrayList<>();
    }

    public void openGame(int index) {
        // The index is passed as received, in the same order as the list the delegate was shown.
        PelvedorGalleryViewModel.openStoreLink(context, campaigns, index);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ads_gallery, container, false);
        // Close only notifies the delegate; the dialog does not dismiss itself.
        view.findViewById(R.id.ads_gallery_close).setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onDismissMoreGameDialog();
            }
        });
        // The campaigns are bound into the inflated view with a callback, which forwards the
        // tapped index to the delegate when one is set.
        PelvedorGalleryDialog.bindList(view, campaigns, index -> {
            if (delegate != null) {
                delegate.onClickItem(index);
            }
        });
        return view;
    }
}
