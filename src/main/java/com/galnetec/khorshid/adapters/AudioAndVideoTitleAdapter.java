/*
 * Lists audio and video categories by title, and a tap opens AudiosAndVideosMainPageActivity with
 * that category's title, id and type. The type string given to the constructor picks one cell
 * layout for the whole list: "category" uses the person subcategory cell, and any other value uses
 * the title cell. The category's own type, read at click time, decides whether the intent carries
 * the isMaddahi flag, the isAzan flag, or neither.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.AudiosAndVideosMainPageActivity;
import com.galnetec.khorshid.models.AudioAndVideoCategory;

import java.util.ArrayList;
import java.util.List;

public class AudioAndVideoTitleAdapter extends RecyclerView.Adapter<AudioAndVideoTitleAdapter.AudioAndVideoTitleViewHolder> {
    Context context;
    public List<AudioAndVideoCategory> audioAndVideoList = new ArrayList<>();
    Typeface farsiFont;
    /**
     * Must not be null, because onCreateViewHolder calls equals on it for every new holder.
     */
    String type = "";

    public AudioAndVideoTitleAdapter(Context context, List<AudioAndVideoCategory> audioAndVideoList, String type) {
        this.context = context;
        this.farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");

        this.audioAndVideoList = audioAndVideoList;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return audioAndVideoList.size();
    }

    @Override
    public AudioAndVideoTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // For example, "category" inflates cell_audio_and_video_person_sub_category, while "" or
        // any other value inflates cell_audio_and_video_title; both layouts must contain
        // R.id.title for the holder to find it.
        if (type.equals("category")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_audio_and_video_person_sub_category, parent, false);

        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_audio_and_video_title, parent, false);
        }
        return new AudioAndVideoTitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioAndVideoTitleViewHolder holder, final int position) {
        // Only the title is bound; no image is loaded into either layout.
        holder.title.setText(audioAndVideoList.get(position).getTitle());
        holder.title.setTypeface(farsiFont);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class AudioAndVideoTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView poster;

        AudioAndVideoTitleViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, AudiosAndVideosMainPageActivity.class);
            intent.putExtra("title", audioAndVideoList.get(getAdapterPosition()).getTitle());
            intent.putExtra("category_id", audioAndVideoList.get(getAdapterPosition()).getId());
            // The null check guards the equals call. A category of type "maddahi" gets isMaddahi
            // set to true, "azan" gets isAzan set to true, and any other or null type gets neither
            // flag.
            if (audioAndVideoList.get(getAdapterPosition()).getType() != null) {
                if (audioAndVideoList.get(getAdapterPosition()).getType().equals("maddahi")) {
                    intent.putExtra("isMaddahi", true);

                }
            }
            if (audioAndVideoList.get(getAdapterPosition()).getType() != null) {
                if (audioAndVideoList.get(getAdapterPosition()).getType().equals("azan")) {
                    intent.putExtra("isAzan", true);
                }
            }
            // The raw type is sent on every click, even when it is null, in addition to any flag
            // set above.
            intent.putExtra("type", audioAndVideoList.get(getAdapterPosition()).getType());
            // Concatenating with "" turns a null type into the text "null", so the log call always
            // gets a string.
            Log.e("TYPE", audioAndVideoList.get(getAdapterPosition()).getType() + "");
            context.startActivity(intent);

        }
    }


}
