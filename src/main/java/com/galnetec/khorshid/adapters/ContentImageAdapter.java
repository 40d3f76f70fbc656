/*
 * Shows a list of photos as image rows, loading each from its URL with Picasso, and reports the
 * tapped photo's URL to a ChoosePhoto callback. The adapter keeps the list reference passed to its
 * constructor, so changes the caller makes to that list show up here once the adapter is notified.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.ChoosePhoto;
import com.galnetec.khorshid.models.Photo;
import com.galnetec.khorshid.utils.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

public class ContentImageAdapter extends RecyclerView.Adapter<ContentImageAdapter.NewsItemViewHolder> {

    public List<Photo> urls = new ArrayList<>();
    ChoosePhoto choosePhoto;
    Context context;


    public ContentImageAdapter(Context context, List<Photo> urls, ChoosePhoto choosePhoto) {
        this.context = context;
        this.urls = urls;
        this.choosePhoto = choosePhoto;
    }



    @Override
    public int getItemCount() {

        return urls.size();

    }


    @Override
    public ContentImageAdapter.NewsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_content_photo, parent, false);

        return new NewsItemViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(NewsItemViewHolder holder, int position) {

         // Picasso shows the content_placeholder image until the download finishes, then loads
         // into the row's view; a recycled row gets a new request, which replaces the earlier one
         // for that view.
         Picasso.get()
                .load(urls.get(position).getImageUrl())
                .placeholder(R.mipmap.content_placeholder)
                .into(holder.image);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);


    }

    public class NewsItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AspectRatioImageView image;

        NewsItemViewHolder(View itemView) {
            super(itemView);
            image = (AspectRatioImageView) itemView.findViewById(R.id.image);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // If the holder has no position, getAdapterPosition gives NO_POSITION (-1) and
            // urls.get throws; the catch prints the stack trace and the tap is ignored.
            try {
                choosePhoto.choosePhoto(urls.get(getAdapterPosition()).getImageUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
