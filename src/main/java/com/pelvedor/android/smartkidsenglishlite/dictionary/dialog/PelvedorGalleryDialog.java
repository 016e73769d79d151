/*
 * Lists advertised campaigns as rows of icon and name in a dialog, and forwards a row tap or the
 * close button to the delegate. setDelegate supplies both the delegate and the campaign list and
 * builds the view model from the context given to newInstance. The list is drawn from the field at
 * view creation, so setDelegate must come before the dialog's view is made or the list stays
 * empty. bindList is static so another screen can fill the same layout with its own tap handler.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.somestudio.ppclinkads.model.Campaign;

import java.util.ArrayList;
import java.util.List;

/** The advertised apps, one row each; a tap reports the row to the delegate. */
public class PelvedorGalleryDialog extends DialogFragment {
    /**
     * Set only through newInstance and handed to the view model; it is not stored in the
     * fragment's arguments.
     */
    private Context context;
    private IDismissPelvedorGalleryDialog delegate;
    private ArrayList<Campaign> campaigns = new ArrayList<>();
    private PelvedorGalleryViewModel viewModel;

    public static PelvedorGalleryDialog newInstance(Context context) {
        PelvedorGalleryDialog dialog = new PelvedorGalleryDialog();
        dialog.context = context;
        return dialog;
    }

    public interface IDismissPelvedorGalleryDialog {
        void onDismissPelvedorGallery();

        void onClickItemGallery(int position, int campaignId, int adsId);
    }

    /**
     * A null list becomes an empty one, so the adapter and the click handler never see null. The
     * view model is rebuilt here on every call and is null until the first call.
     */
    public void setDelegate(IDismissPelvedorGalleryDialog delegate, ArrayList<Campaign> campaigns) {
        this.delegate = delegate;
        this.campaigns = campaigns != null ? campaigns : new ArrayList<>();
        viewModel = new PelvedorGalleryViewModel(context, this.campaigns);
    }

    /**
     * Returns null until setDelegate has run.
     */
    public PelvedorGalleryViewModel getPelvedorGalleryViewModel() {
        return viewModel;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ads_gallery, container, false);
        // The close button only informs the delegate; dismissing the dialog is left to the
        // delegate.
        view.findViewById(R.id.ads_gallery_close).setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onDismissPelvedorGallery();
            }
        });
        bindList(view, campaigns, position -> {
            if (delegate != null) {
                // The position comes from the same list the adapter shows, so it indexes the
                // tapped campaign.
                Campaign campaign = campaigns.get(position);
                List<Campaign.AdCreatives> creatives = campaign.getAd_creatives();
                // Only the first creative's id is reported, with -1 when the campaign has none.
                int adsId = creatives != null && !creatives.isEmpty() ? creatives.get(0).getId() : -1;
                delegate.onClickItemGallery(position, campaign.getId(), adsId);
            }
        });
        return view;
    }

    interface OnItemClick {
        void onClick(int position);
    }

    /** Fills the layout's list with the campaigns' icons and names (shared with MoreGame). */
    static void bindList(View view, final List<Campaign> campaigns, final OnItemClick listener) {
        RecyclerView list = view.findViewById(R.id.ads_gallery_list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads_gallery, parent, false);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Campaign campaign = campaigns.get(position);
                ((TextView) holder.itemView.findViewById(R.id.ads_gallery_name)).setText(campaign.getName());
                List<Campaign.AdCreatives> creatives = campaign.getAd_creatives();
                // The icon is loaded only when the first creative carries creative info; otherwise
                // no icon is set for that row.
                if (creatives != null && !creatives.isEmpty() && creatives.get(0).getAd_creative_info() != null) {
                    Utils.displayIconMoreApp(holder.itemView.getContext(),
                            holder.itemView.findViewById(R.id.ads_gallery_icon),
                            creatives.get(0).getAd_creative_info().getIcon_image());
                }
                // The position is read at tap time rather than captured at bind time, so it
                // matches the row's current place in the adapter.
                holder.itemView.setOnClickListener(v -> listener.onClick(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return campaigns.size();
            }
        });
    }
}
