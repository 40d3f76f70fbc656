/*
 * Shows round images that Picasso loads from each Thumbnail's url, and works as a single choice.
 * Tapping an image clears every selected flag, marks the tapped Thumbnail and redraws all rows.
 * The selected image gets a dark border and the others a transparent one. getSelected lets the
 * screen read the chosen item's id afterwards.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.Thumbnail;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {
    public List<Thumbnail> urls = new ArrayList<>();
    Context context;
    Typeface iransans, iransansBold;

    /**
     * Both fonts are loaded from assets once, when the adapter is constructed.
     */
    public ThumbnailAdapter(Context context) {
        this.context = context;
        iransans = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
    }

    /**
     * Appends without notifying, so the caller must refresh the adapter after adding.
     */
    public void addItem(Thumbnail val) {
        urls.add(val);
    }

    /**
     * Returns the id of the first selected Thumbnail, or "" when none is selected, for example
     * before any tap.
     */
    public String getSelected() {
        for (Thumbnail val : urls) {
            if (val.isSelected()) {
                return val.getId();
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_ghari, viewGroup, false);
        return new ThumbnailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder nameViewHolder, int i) {
        // Marks this holder as not recyclable, so RecyclerView does not put it back into its pool
        // for reuse at another position.
        nameViewHolder.setIsRecyclable(false);
        Picasso.get().load(urls.get(i).getUrl()).into(nameViewHolder.image);

        if (urls.get(i).isSelected()) {
            nameViewHolder.image.setBorderColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            nameViewHolder.image.setBorderColor(context.getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        RoundedImageView image;

        ThumbnailViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ghari_image);
            name = view.findViewById(R.id.ghari_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // Clears every flag and then sets only the tapped one, so at most one Thumbnail is
                // selected. If the position is -1, the get throws, the error is printed, and the
                // redraw that follows shows no image as selected.
                for (int i = 0; i < urls.size(); i++) {
                    urls.get(i).setSelected(false);
                }
                urls.get(getAdapterPosition()).setSelected(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a failure, so the borders always match the stored flags.
            notifyDataSetChanged();
        }
    }
}
