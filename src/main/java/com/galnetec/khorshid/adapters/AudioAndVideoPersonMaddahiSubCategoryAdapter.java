/*
 * Lists ContentPersonResponse entries as cells with a name and a picture, and opens
 * AudiosAndVideosMiddlePageActivity for the entry tapped. Binding and clicking index into
 * contentInfoRes, the list passed in by the caller, so changes to it need a matching notify call.
 * Unlike AudioAndVideoItemAdapter, this adapter sends no category id and runs no callback before
 * the activity starts.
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
import com.galnetec.khorshid.interfaces.PlayAudio;
import com.galnetec.khorshid.interfaces.ShowPersonAudios;
import com.galnetec.khorshid.models.contentInfo.ContentPersonResponse;

import java.util.ArrayList;
import java.util.List;

public class AudioAndVideoPersonMaddahiSubCategoryAdapter extends RecyclerView.Adapter<AudioAndVideoPersonMaddahiSubCategoryAdapter.AudioAndVideoPersonSubCategoryViewHolder> {
    Context context;
    public List<ContentPersonResponse> contentInfoRes = new ArrayList<>();
    PlayAudio playAudio;
    ShowPersonAudios showPersonAudios;
    Typeface farsiFont;

    public AudioAndVideoPersonMaddahiSubCategoryAdapter(Context context, List<ContentPersonResponse> contentInfoRes, PlayAudio playAudio) {
        this.context = context;

        // One font, loaded from the iransans.ttf asset, is shared by every cell this adapter
        // binds.
        this.farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");

        this.contentInfoRes = contentInfoRes;
        this.playAudio = playAudio;
    }

    @Override
    public int getItemCount() {
        return contentInfoRes.size();
    }

    @Override
    public AudioAndVideoPersonSubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same cell layout as AudioAndVideoPersonSubCategoryAdapter, so both holders look
        // up R.id.item_image and R.id.title.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_audio_and_video_person_sub_category, parent, false);
        return new AudioAndVideoPersonSubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioAndVideoPersonSubCategoryViewHolder holder, final int position) {
        holder.title.setText(contentInfoRes.get(position).getName());
        holder.title.setTypeface(farsiFont);
        // Picasso shows R.drawable.placeholder while the picture loads, and reusing this ImageView
        // for a new row cancels the request still pending for the old row.
        Picasso.get().load(contentInfoRes.get(position).getPicture()).placeholder(R.drawable.placeholder).into(holder.image);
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

            // The index comes from getAdapterPosition at tap time, which follows moves made since
            // binding rather than the bind-time position.
            Intent intent = new Intent(context, AudiosAndVideosMiddlePageActivity.class);
            // Sent as false, as in AudioAndVideoItemAdapter; together with the name, picture and
            // id, that is all the middle page receives from this adapter, and there is no
            // category_id extra.
            intent.putExtra("isSubCat", false);
            intent.putExtra("title", contentInfoRes.get(getAdapterPosition()).getName());
            intent.putExtra("poster", contentInfoRes.get(getAdapterPosition()).getPicture());
            intent.putExtra("id", contentInfoRes.get(getAdapterPosition()).getId());
            context.startActivity(intent);


        }
    }

    /**
     * Stores the callback on the adapter; the constructor leaves showPersonAudios null until this
     * is called.
     */
    public void setShowPersonAudios(ShowPersonAudios showPersonAudios) {
        this.showPersonAudios = showPersonAudios;
    }

}
