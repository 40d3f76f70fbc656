/*
 * Renders GalleryCategory items as cards showing a title and an image loaded with Glide. Tapping a
 * card opens a screen chosen by the item's type string: "category" opens ContentListActivity with
 * type "amaken", id and title, "gallery" opens GalleryDetailActivity with id and title, and any
 * other value does nothing. The typefaces are created in the adapter's constructor and applied by
 * each holder's constructor.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.ContentListActivity;
import com.galnetec.khorshid.activities.GalleryDetailActivity;
import com.galnetec.khorshid.models.GalleryCategory;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class GalleryCategoryAdapter extends RecyclerView.Adapter<GalleryCategoryAdapter.GalleryCategoriesViewHolder> {

    public Context ctx;
    public List<GalleryCategory> galleryCategoriesList;
    public Typeface iransans, iransansBold;
    /**
     * One intent field is shared by all holders and overwritten on each click.
     */
    public Intent intent;


    public GalleryCategoryAdapter(Context context, List<GalleryCategory> galleryCategories) {

        this.galleryCategoriesList = galleryCategories;
        this.ctx = context;
        // With a null context the typefaces stay null and are passed as null to setTypeface in
        // every holder.
        if (ctx != null) {
            iransans = Typeface.createFromAsset(ctx.getAssets(), "iransans.ttf");
            iransansBold = Typeface.createFromAsset(ctx.getAssets(), "iransans_bold.ttf");
        }
    }


    @NonNull
    @Override
    public GalleryCategoriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_gallery_cat, parent, false);

        return new GalleryCategoriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryCategoriesViewHolder holder, int position) {

        GalleryCategory galleryCategory = galleryCategoriesList.get(position);

        holder.catTitle.setText(galleryCategory.getTitle());
        // Glide loads through the adapter's stored context rather than the row's view.
        Glide.with(ctx).load(galleryCategory.getImage()).into(holder.catImage);

    }

    @Override
    public int getItemCount() {
        return galleryCategoriesList.size();
    }

    public class GalleryCategoriesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public TextView catTitle, catItemCount;
        public RelativeLayout categoryCell;
        public AVLoadingIndicatorView thumbnailLoading;
        public RoundedImageView catImage;

        public GalleryCategoriesViewHolder(View itemView) {
            super(itemView);


            catImage        = (RoundedImageView) itemView.findViewById(R.id.cat_image);
            catTitle        = (TextView) itemView.findViewById(R.id.cat_title);
            catItemCount    = (TextView) itemView.findViewById(R.id.cat_item_count);
            categoryCell    = (RelativeLayout) itemView.findViewById(R.id.category_cell);
            thumbnailLoading = (AVLoadingIndicatorView) itemView.findViewById(R.id.thumbnailLoading);

            // Fonts are applied once when the holder is created, since they do not depend on the
            // bound item.
            catTitle.setTypeface(iransans);

            catItemCount.setTypeface(iransans);

            categoryCell.setOnClickListener(this);


        }


        @Override
        public void onClick(View view) {
            // Reads the item at the position current at click time, not the one from the last
            // bind.
            GalleryCategory galleryCategory = galleryCategoriesList.get(getAdapterPosition());

            // Switching on a String throws NullPointerException when the type is null; unmatched
            // values fall through with no action.
            switch (galleryCategory.getType()) {

                case "category":

                    intent = new Intent(ctx, ContentListActivity.class);
                    intent.putExtra("type", "amaken");
                    intent.putExtra("id", galleryCategory.getId());
                    intent.putExtra("title", galleryCategory.getTitle());
                    ctx.startActivity(intent);
                    break;
                case "gallery":

                    intent = new Intent(ctx, GalleryDetailActivity.class);
                    intent.putExtra("id", galleryCategory.getId());
                    intent.putExtra("title", galleryCategory.getTitle());
                    ctx.startActivity(intent);

                    break;
            }


        }
    }


}
