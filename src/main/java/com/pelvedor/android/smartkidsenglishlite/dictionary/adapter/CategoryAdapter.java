/*
 * Binds a list of category models to grid cells, one cell per model. Each cell shows the icon and
 * the title for the language code the adapter was given, plus overlays chosen from the model's
 * downloading, downloaded and locked flags. A tap reports the cell's current adapter position to
 * the delegate, which then decides what to open.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IOnClickItemDictionary;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.CategoryModel;

import java.util.ArrayList;

/**
 * The category grid: icon and title in the current language, a progress bar on the category being
 * downloaded, a mask on those not downloaded and a lock on those locked.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private ArrayList<CategoryModel> categoryModels = new ArrayList<>();
    private IOnClickItemDictionary delegate;
    /**
     * A language code that is passed unchanged to getTitle. A change shows only for cells bound
     * after it is set.
     */
    private int currentLanguage = 0;

    public void setCurrentLanguage(int currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    /**
     * The adapter keeps the caller's list itself, so later changes to that list appear once the
     * adapter is notified.
     */
    public void setDelegate(IOnClickItemDictionary delegate, ArrayList<CategoryModel> categoryModels) {
        this.delegate = delegate;
        this.categoryModels = categoryModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        CategoryModel categoryModel = categoryModels.get(position);
        // Locked counts only for a downloaded category. A locked category that is not yet
        // downloaded shows the mask without the lock.
        boolean locked = categoryModel.isLocked() && categoryModel.isDownloaded();
        holder.image.setImageResource(categoryModel.getImageRes());
        holder.title.setText(categoryModel.getTitle(currentLanguage));
        holder.progressDownload.setVisibility(categoryModel.isDownloading() ? View.VISIBLE : View.GONE);
        // This adapter never shows the unzip bar.
        holder.progressUnzip.setVisibility(View.GONE);
        // Mask cases: not downloaded gives a mask; downloaded and locked gives mask and lock;
        // downloaded and unlocked gives neither.
        holder.mask.setVisibility(!categoryModel.isDownloaded() || locked ? View.VISIBLE : View.GONE);
        holder.lock.setVisibility(locked ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    // The position is read at tap time instead of being captured at bind, so it
                    // stays right after items move. RecyclerView gives -1 if the item is gone.
                    delegate.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return categoryModels == null ? 0 : categoryModels.size();
    }

    /**
     * Looks each child view up once per inflated cell, so rebinding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        View progressDownload;
        View progressUnzip;
        View mask;
        View lock;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.id_img_category);
            title = itemView.findViewById(R.id.id_title_category);
            progressDownload = itemView.findViewById(R.id.id_progressbar_download);
            progressUnzip = itemView.findViewById(R.id.id_progressbar_unzip);
            mask = itemView.findViewById(R.id.id_mask);
            lock = itemView.findViewById(R.id.id_lock);
        }
    }
}
