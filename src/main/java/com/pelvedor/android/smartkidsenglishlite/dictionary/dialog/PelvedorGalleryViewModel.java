/*
 * Opens a campaign's store link through an ACTION_VIEW intent, chosen by its position in the
 * campaign list. The instance method serves the gallery dialog, and the static one lets other
 * screens open a link with their own context and list.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.somestudio.ppclinkads.model.Campaign;

import java.util.List;

/** Opens a campaign's store page in the browser. */
public class PelvedorGalleryViewModel {
    private final Context context;
    private final List<Campaign> campaigns;

    /**
     * Package-private: the gallery dialog builds it in setDelegate with its own context and
     * campaign list.
     */
    PelvedorGalleryViewModel(Context context, List<Campaign> campaigns) {
        this.context = context;
        this.campaigns = campaigns;
    }

    public void openGame(int position) {
        openStoreLink(context, campaigns, position);
    }

    static void openStoreLink(Context context, List<Campaign> campaigns, int position) {
        // An out-of-range position, a null context or list, or an empty link returns without doing
        // anything.
        if (context == null || campaigns == null || position < 0 || position >= campaigns.size()
                || TextUtils.isEmpty(campaigns.get(position).getStoreLink())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(campaigns.get(position).getStoreLink()));
        // Android requires this flag when the context passed in is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app can handle the link, startActivity throws; the exception is printed and the
        // tap does nothing.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
