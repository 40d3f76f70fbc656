/*
 * Lists subcategories with a title, a vocalist subtitle and a poster, and opens
 * AudiosAndVideosMiddlePageActivity for the subcategory tapped. The constructor fixes two settings
 * for the whole list. The first is maddahi mode, which adds an extra to every launch. The second
 * is an optional MediaGoToMiddlePages callback, which runs just before each launch. Launches are
 * marked as subcategories and also carry the origin URL, which the person adapters do not send.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.AudiosAndVideosMiddlePageActivity;
import com.galnetec.khorshid.interfaces.MediaGoToMiddlePages;
import com.galnetec.khorshid.interfaces.PlayAudio;
import com.galnetec.khorshid.models.Subcategory;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class AudioAndVideoSubCategoryAdapter extends RecyclerView.Adapter<AudioAndVideoSubCategoryAdapter.AudioAndVideoSubCategoryViewHolder> {
    Context context;
    public List<Subcategory> subcategories = new ArrayList<>();
    PlayAudio playAudio;
    Typeface farsiFont;
    MediaGoToMiddlePages mediaGoToMiddlePages;
    /**
     * Set once by the constructor; when it is true, every click adds isMaddahi to the intent.
     */
    boolean isMaddahi = false;

    public AudioAndVideoSubCategoryAdapter(Context context, List<Subcategory> subcategories, PlayAudio playAudio, boolean isMaddahi, MediaGoToMiddlePages mediaGoToMiddlePages) {
        this.context = context;
        this.farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");

        this.subcategories = subcategories;
        this.playAudio = playAudio;
        this.isMaddahi = isMaddahi;
        this.mediaGoToMiddlePages = mediaGoToMiddlePages;
    }

    @Override
    public int getItemCount() {
        return subcategories.size();
    }

    @Override
    public AudioAndVideoSubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_audio_and_video_sub_category, parent, false);
        return new AudioAndVideoSubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioAndVideoSubCategoryViewHolder holder, final int position) {
        // Only the displayed title goes through Utilities.toPersianNumber; the subtitle and the
        // title sent on click stay as they are.
        holder.title.setText(Utilities.toPersianNumber(subcategories.get(position).getTitle()));
        holder.title.setTypeface(farsiFont);
        holder.subtitle.setText(subcategories.get(position).getVocalist());
        holder.subtitle.setTypeface(farsiFont);
        // Picasso shows R.drawable.placeholder until the poster loads, and reusing the holder's
        // ImageView cancels the earlier request for that view.
        Picasso.get().load(subcategories.get(position).getPoster()).placeholder(R.drawable.placeholder).into(holder.image);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class AudioAndVideoSubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView subtitle;
        ImageView image;

        AudioAndVideoSubCategoryViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            image = view.findViewById(R.id.item_image);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The callback is optional; when it is null this step is skipped and the activity
            // still starts.
            if (mediaGoToMiddlePages != null) {
                mediaGoToMiddlePages.goToMiddlePage();
            }
            Intent intent = new Intent(context, AudiosAndVideosMiddlePageActivity.class);
            // The extra is added only when the flag is true, so when it is false the intent simply
            // has no isMaddahi entry.
            if (isMaddahi) {
                intent.putExtra("isMaddahi", true);
            }
            // True here, unlike the person adapters, which send false along with a person or entry
            // id.
            intent.putExtra("isSubCat", true);
            intent.putExtra("title", subcategories.get(getAdapterPosition()).getTitle());
            intent.putExtra("poster", subcategories.get(getAdapterPosition()).getPoster());
            // getAdapterPosition gives the cell's current index, which can differ from the
            // position it was bound at if items moved since then.
            intent.putExtra("id", subcategories.get(getAdapterPosition()).getId());
            intent.putExtra("origin_url", subcategories.get(getAdapterPosition()).getOriginUrl());
            context.startActivity(intent);


        }
    }


}
