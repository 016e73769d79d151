package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import androidx.fragment.app.DialogFragment;
import com.somestudio.ppclinkads.model.Campaign;
import java.util.ArrayList;

// TODO skeleton
public class PelvedorGalleryDialog extends DialogFragment {
    public static PelvedorGalleryDialog newInstance(Context context) {
        return new PelvedorGalleryDialog();
    }

    public interface IDismissPelvedorGalleryDialog {
        void onDismissPelvedorGallery();

        void onClickItemGallery(int position, int campaignId, int adsId);
    }

    public void setDelegate(IDismissPelvedorGalleryDialog delegate, ArrayList<Campaign> campaigns) {
    }

    public PelvedorGalleryViewModel getPelvedorGalleryViewModel() {
        return new PelvedorGalleryViewModel();
    }
}
