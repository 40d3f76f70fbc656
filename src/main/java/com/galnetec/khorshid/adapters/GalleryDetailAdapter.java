/*
 * Displays gallery thumbnails from a list of GalleryImage and opens GalleryImageActivity for the
 * one tapped. onCreateViewHolder inflates cell_gallery_thumbnail, and onBindViewHolder loads each
 * thumbnail URL with Glide. Each holder's click reads the item at its current adapter position and
 * passes its fields as Intent extras. The list and Context are kept by reference from the
 * constructor, so the caller must notify the adapter after changing the list.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.GalleryImageActivity;
import com.galnetec.khorshid.models.GalleryImage;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class GalleryDetailAdapter extends RecyclerView.Adapter<GalleryDetailAdapter.GalleryCatListViewHolder> {
    public List<GalleryImage> imagesList;
    public Context ctx;
    public Typeface iransans,iransansBold;
    public Intent intent;
    /**
     * Holds the indicator of the most recently constructed holder only, because every holder
     * constructor overwrites it.
     */
    public com.wang.avi.AVLoadingIndicatorView loading;

    public GalleryDetailAdapter(List<GalleryImage> imagesList, Context ctx) {
        this.imagesList = imagesList;
        this.ctx = ctx;
        // Typefaces are built only when a Context is given; with a null Context both stay null.
        if(ctx != null) {
            iransans = Typeface.createFromAsset(ctx.getAssets(), "iransans.ttf");
            iransansBold = Typeface.createFromAsset(ctx.getAssets(), "iransans_bold.ttf");
        }
    }

    @NonNull
    @Override
    public GalleryCatListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_gallery_thumbnail, parent, false);
        return new GalleryCatListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryCatListViewHolder holder, int position) {
        final GalleryImage current = imagesList.get(position);


        // The Glide load is posted to a new Handler on the calling thread's Looper and runs 5 ms
        // later, not inside the bind call itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Glide.with(ctx)
                        .load(current.getThumbnail())
                        .thumbnail(.2f)
                        .into(holder.thumbnail);
            }
        },5);
    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    public class GalleryCatListViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        private ImageView thumbnail;

        public GalleryCatListViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.imageThumbnail);
            loading = (AVLoadingIndicatorView) itemView.findViewById(R.id.thumbnailLoading);
            thumbnail.setOnClickListener(this);
            // The indicator is shown as soon as the holder is created, and nothing in this adapter
            // hides it.
            loading.show();
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes back when the holder has no current adapter position, for example
            // while its item is being removed, so the list lookup is skipped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            GalleryImage item = imagesList.get(position);
            if (v.getId() == R.id.imageThumbnail) {
                intent = new Intent(ctx, GalleryImageActivity.class);
                intent.putExtra("image",item.getImage());
                intent.putExtra("thumbnail",item.getThumbnail());
                intent.putExtra("isBookmark",item.getBookmark());
                // The id is stored as a String and must parse as an int; otherwise parseInt throws
                // NumberFormatException and the activity is not started.
                intent.putExtra("id",Integer.parseInt(item.getId()));
                intent.putExtra("title",item.getTitle());
                ctx.startActivity(intent);
            }
        }
    }
}
