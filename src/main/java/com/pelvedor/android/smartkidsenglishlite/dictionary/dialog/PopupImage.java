/*
 * Shows one image in a dialog and reports a tap on it, or on close, to the delegate, as buy,
 * open-a-URL or plain dismiss. The caller sets the type, the image link, the browser link and the
 * campaign creative through setters before the dialog is shown. On first creation it counts
 * impressions in shared preferences: per creative for campaign banners, and a show count plus the
 * first-show date for the purchase popup. A tap on a campaign banner adds to a per-creative click
 * count before reporting.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.activity.MainActivity;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.somestudio.ppclinkads.model.Campaign;

import java.util.Date;

/** An image popup: 1 a campaign's banner, 2 the purchase offer, 3 a banner with a browser link. */
public class PopupImage extends DialogFragment {
    public interface IDismissPopupImageDialog {
        /**
         * isBuy is true only for the purchase popup; isOpenUrl with url for a campaign banner or
         * the browser-link type; both false with null for the close button.
         */
        void onDismissPopupImage(boolean isBuy, boolean isOpenUrl, String url);
    }

    /**
     * Image URL for the purchase and browser-link types; the campaign type shows its creative's
     * image instead.
     */
    private String link;
    private String browserLink;
    /**
     * Compared with the MainActivity popup type constants; any type other than campaign and
     * purchase acts as the browser-link popup.
     */
    private int typePopup;
    private Campaign.AdCreatives adCreatives;
    private IDismissPopupImageDialog delegate;

    public void setLink(String link) {
        this.link = link;
    }

    public void setBrowserLink(String browserLink) {
        this.browserLink = browserLink;
    }

    public void setTypePopup(int typePopup) {
        this.typePopup = typePopup;
    }

    public void setAdCreatives(Campaign.AdCreatives adCreatives) {
        this.adCreatives = adCreatives;
    }

    public void setiDismissPopupImageDialog(IDismissPopupImageDialog delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog returns early, so a rotation or other recreation does not count the
        // same show again.
        if (savedInstanceState != null) {
            return;
        }
        SharedPreferences prefs = Utils.getSharedPreferences(requireContext());
        if (typePopup == MainActivity.TYPE_POPUP_CAMPAIGN && adCreatives != null) {
            // The key carries the creative id, so each banner's impressions are counted on their
            // own.
            increase(prefs, "number_impression_popupbanner_" + adCreatives.getId());
        } else if (typePopup == MainActivity.TYPE_POPUP_PURCHASE) {
            increase(prefs, "number_show_popuppurchase");
            // The first-show date is written once, as dd/MM/yyyy, and later shows leave it
            // unchanged.
            if (TextUtils.isEmpty(prefs.getString("time_first_show_popuppurchase", ""))) {
                prefs.edit().putString("time_first_show_popuppurchase",
                        Utils.convertDateToString(new Date(), "dd/MM/yyyy")).apply();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ads_popup_image, container, false);
        ImageView image = view.findViewById(R.id.ads_popup_image);
        Campaign.AdCreativeInfo info = adCreatives != null ? adCreatives.getAd_creative_info() : null;
        // For a campaign with no creative info, Glide is given null instead of an image URL.
        Glide.with(this).load(typePopup == MainActivity.TYPE_POPUP_CAMPAIGN ? (info != null ? info.getImage() : null) : link).into(image);
        image.setOnClickListener(v -> {
            // Without a delegate a tap does nothing, and the dialog stays open.
            if (delegate == null) {
                return;
            }
            if (typePopup == MainActivity.TYPE_POPUP_CAMPAIGN) {
                if (adCreatives != null) {
                    increase(Utils.getSharedPreferences(requireContext()), "number_click_popupbanner_" + adCreatives.getId());
                }
                // The URL is the creative info's link, or null when there is no info.
                delegate.onDismissPopupImage(false, true, info != null ? info.getLink() : null);
            } else if (typePopup == MainActivity.TYPE_POPUP_PURCHASE) {
                delegate.onDismissPopupImage(true, false, null);
            } else {
                delegate.onDismissPopupImage(false, true, browserLink);
            }
        });
        view.findViewById(R.id.ads_popup_close).setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onDismissPopupImage(false, false, null);
            }
        });
        return view;
    }

    /**
     * A key that is not stored yet reads as 0, so the first call writes 1.
     */
    private static void increase(SharedPreferences prefs, String key) {
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
