/*
 * Binds a list of game cards to the carousel rows and forwards a click as the card's current
 * adapter position. The list is kept by reference, so the caller's later changes to it show only
 * once the adapter is notified. setCurrentLanguage affects only rows bound afterwards; rows
 * already on screen keep their old titles until they are rebound.
 */
package com.pelvedor.android.smartkidsenglishlite.home.snap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkidsenglishlite.home.model.ItemModel;

import java.util.ArrayList;

/**
 * Cards of the home carousel: the game's picture and its title, in Vietnamese for language 1 and
 * in English otherwise.
 */
public class SnapAdapter extends RecyclerView.Adapter<SnapAdapter.ViewHolder> {
    private ArrayList<ItemModel> itemModels;
    /**
     * Starts at 0, which shows English titles until a caller changes it.
     */
    private int currentLanguage = 0;
    private IOnClickGame delegate;

    public SnapAdapter(ArrayList<ItemModel> itemModels) {
        this.itemModels = itemModels;
    }

    public void setCurrentLanguage(int currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    /**
     * A null delegate makes card clicks do nothing.
     */
    public void setDelagate(IOnClickGame delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ItemModel itemModel = itemModels.get(position);
        holder.image.setImageResource(itemModel.getImageRes());
        holder.title.setText(currentLanguage == 1 ? itemModel.getTitleVietnamese() : itemModel.getTitleEnglish());
        // A new listener is set on each bind, replacing the one left from the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    // The position is read when the click happens rather than when the row was
                    // bound, so it stays right after items move; it is RecyclerView.NO_POSITION
                    // (-1) while the row is being removed.
                    delegate.onItemClickListener(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemModels.size();
    }

    /**
     * Finds the picture and title views once per row, so binding does not search the layout each
     * time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.id_img_game);
            title = itemView.findViewById(R.id.id_title_game);
        }
    }
}
