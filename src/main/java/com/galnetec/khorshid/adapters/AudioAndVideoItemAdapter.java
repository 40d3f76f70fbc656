/*
 * Shows a list of people as cells with a name and a picture, and opens
 * AudiosAndVideosMiddlePageActivity for the person tapped. The caller supplies the list, two
 * callbacks and a category id. Both binding and clicking read the list by index, so any change to
 * it needs a matching notify call. On a click, the optional MediaGoToMiddlePages callback runs
 * first. The activity then starts with the person's name, picture and id, the stored category id,
 * and isSubCat set to false.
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
import com.galnetec.khorshid.models.Person;

import java.util.ArrayList;
import java.util.List;

public class AudioAndVideoItemAdapter extends RecyclerView.Adapter<AudioAndVideoItemAdapter.AudioAndVideoItemViewHolder> {
    Context context;

    public List<Person> personList = new ArrayList<>();
    PlayAudio playAudio;
    MediaGoToMiddlePages mediaGoToMiddlePages;
    Typeface farsiFont;
    int categoryId;

    public AudioAndVideoItemAdapter(Context context, List<Person> personList, PlayAudio playAudio, MediaGoToMiddlePages mediaGoToMiddlePages,int categoryId) {
        this.context = context;
        // The font is read from assets once for each adapter and reused for every cell that gets
        // bound.
        this.farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        this.personList = personList;
        this.playAudio = playAudio;
        this.mediaGoToMiddlePages = mediaGoToMiddlePages;
        this.categoryId = categoryId;
    }

    @Override
    public int getItemCount() {
        return personList.size();
    }

    @Override
    public AudioAndVideoItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false because RecyclerView adds the cell view to the
        // parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_audio_and_video_person_item, parent, false);
        return new AudioAndVideoItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioAndVideoItemViewHolder holder, final int position) {
        holder.title.setText(personList.get(position).getName());
        holder.title.setTypeface(farsiFont);

        // An OutOfMemoryError thrown while starting the image load is caught and printed so
        // binding does not crash the list; the title has already been set by this point.
        try {
            Picasso.get().load(personList.get(position).getPicture()).placeholder(R.mipmap.person_place_holder).into(holder.image);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class AudioAndVideoItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView subtitle;
        ImageView image;
        TextView itemCount;

        AudioAndVideoItemViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            itemCount = view.findViewById(R.id.item_count);
            image = view.findViewById(R.id.item_background_image);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Any exception in this block is caught and printed, and then no activity starts. That
            // includes an out-of-range get when getAdapterPosition returns NO_POSITION for a cell
            // being removed. The middle-page callback may already have run by then.
            try {
                if (mediaGoToMiddlePages != null) {
                    mediaGoToMiddlePages.goToMiddlePage();
                }
                Intent intent = new Intent(context, AudiosAndVideosMiddlePageActivity.class);
                // Sent as false here; AudioAndVideoSubCategoryAdapter sends true together with a
                // subcategory's id, so this flag is what separates the two kinds of id.
                intent.putExtra("isSubCat", false);
                intent.putExtra("title", personList.get(getAdapterPosition()).getName());
                intent.putExtra("poster", personList.get(getAdapterPosition()).getPicture());
                intent.putExtra("id", personList.get(getAdapterPosition()).getId());
                // categoryId comes from the constructor and is the same for every cell in the
                // list.
                intent.putExtra("category_id", categoryId);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


}
