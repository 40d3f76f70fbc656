/*
 * Lists ContentInfoRes entries with a bold title and a poster. A tap hands that entry's audios,
 * title, poster and origin URL to a ShowPersonAudios callback instead of starting an activity. The
 * callback is not a constructor argument. setShowPersonAudios must be called before any cell is
 * tapped, because onClick calls the callback directly. Titles go through Utilities.toPersianNumber
 * before they are shown.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.PlayAudio;
import com.galnetec.khorshid.interfaces.ShowPersonAudios;
import com.galnetec.khorshid.models.contentInfo.ContentInfoRes;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class AudioAndVideoPersonSubCategoryAdapter extends RecyclerView.Adapter<AudioAndVideoPersonSubCategoryAdapter.AudioAndVideoPersonSubCategoryViewHolder> {
    Context context;
    public List<ContentInfoRes> contentInfoRes = new ArrayList<>();
    PlayAudio playAudio;
    ShowPersonAudios showPersonAudios;
    Typeface farsiFont;
    Typeface farsiFontBold;


    public AudioAndVideoPersonSubCategoryAdapter(Context context, List<ContentInfoRes> contentInfoRes, PlayAudio playAudio) {
        this.context = context;
        // Each typeface is read from assets once here and reused for every cell that is bound.
        this.farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        this.farsiFontBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");

        this.contentInfoRes = contentInfoRes;
        this.playAudio = playAudio;
    }

    @Override
    public int getItemCount() {
        return contentInfoRes.size();
    }

    @Override
    public AudioAndVideoPersonSubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares its cell layout with AudioAndVideoPersonMaddahiSubCategoryAdapter.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_audio_and_video_person_sub_category, parent, false);
        return new AudioAndVideoPersonSubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioAndVideoPersonSubCategoryViewHolder holder, final int position) {

        // Only the displayed text is converted by Utilities.toPersianNumber; onClick passes the
        // raw title from the model to the callback.
        holder.title.setText(Utilities.toPersianNumber(contentInfoRes.get(position).getTitle()));
        holder.title.setTypeface(farsiFontBold);
        // Picasso ties the request to this ImageView, so rebinding the cell cancels any load still
        // pending for the item that was shown before.
        Picasso.get().load(contentInfoRes.get(position).getPoster()).into(holder.image);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class AudioAndVideoPersonSubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView subtitle;
        ImageView image;

        AudioAndVideoPersonSubCategoryViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            image = view.findViewById(R.id.item_image);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read four times; all four reads run on the UI thread inside a
            // single click, so they refer to the same entry.
            showPersonAudios.showPersonAudios(contentInfoRes.get(getAdapterPosition()).getAudios(), contentInfoRes.get(getAdapterPosition()).getTitle(), contentInfoRes.get(getAdapterPosition()).getPoster(), contentInfoRes.get(getAdapterPosition()).getOriginUrl());


        }
    }

    /**
     * Must be called before the list can be tapped; the constructor leaves showPersonAudios null.
     */
    public void setShowPersonAudios(ShowPersonAudios showPersonAudios) {
        this.showPersonAudios = showPersonAudios;
    }

}
