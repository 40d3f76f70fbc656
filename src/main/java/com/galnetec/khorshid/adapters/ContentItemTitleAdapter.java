/*
 * Shows a list of titled items and, on tap, opens a screen chosen by the item's media type. The
 * adapter starts empty and is filled through addItem, which skips items the list already contains;
 * rows show getName in the bundled font. The type string picked at construction decides which of
 * two row layouts every row uses. A tap reads the item at the row's current index and builds an
 * Intent whose extras differ per media type, then starts it from the stored context.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.ContentListActivity;
import com.galnetec.khorshid.activities.NewsInsidePageActivity;
import com.galnetec.khorshid.network.category.SoreListResponse;

import java.util.ArrayList;
import java.util.List;

public class ContentItemTitleAdapter extends RecyclerView.Adapter<ContentItemTitleAdapter.ContentItemTitleViewHolder> {

    Context context;
    public List<SoreListResponse> soreListResponses = new ArrayList<>();
    Typeface farsiFont;
    /**
     * Set once in a constructor and read in onCreateViewHolder; "big" is the default from the
     * one-argument constructor.
     */
    String type;

    public ContentItemTitleAdapter(Context context) {

        this.context = context;
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        soreListResponses = soreListResponses;
        type = "big";

    }


    public ContentItemTitleAdapter(Context context, String type) {

        this.context = context;
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        soreListResponses = soreListResponses;
        this.type = type;

    }

    public void addItem(SoreListResponse sore) {
        // contains uses SoreListResponse.equals, so without an override only the same object
        // counts as a duplicate. Adding does not notify the RecyclerView.
        if (!soreListResponses.contains(sore))
        soreListResponses.add(sore);
    }

    @Override
    public int getItemCount() {
        return soreListResponses.size();
    }


    @Override
    public ContentItemTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View listItem;

        // Any type other than "big" gives the simple layout; a null type passed to the
        // two-argument constructor throws NullPointerException here.
        if (type.equals("big"))
         listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_audio_and_video_title, parent, false);

        else
        listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_simple, parent, false);

        return new ContentItemTitleViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(ContentItemTitleViewHolder holder, int position) {

        holder.title.setText(soreListResponses.get(position).getName());
        holder.title.setTypeface(farsiFont);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);


    }

    public class ContentItemTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;

        /**
         * One Intent field per holder, replaced on every tap before it is started.
         */
        private Intent intent;

        ContentItemTitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            try {
                // Filters out NO_POSITION (-1), which the holder reports when it no longer maps to
                // a row.
                if (getAdapterPosition() >= 0) {

                    SoreListResponse item = soreListResponses.get(getAdapterPosition());

                    // Media types other than the three cases below leave the tap with no effect; a
                    // null media type makes the switch throw, and the catch below prints it.
                    switch (item.getMediaType()) {

                        case "content":

                            // Items with children open another list level with the id as parent
                            // and is_child true, while leaf items open the list of that category's
                            // content under category_parent.
                            if (item.isHas_child()) {
                                intent = new Intent(context, ContentListActivity.class);
                                intent.putExtra("type", "content");
                                intent.putExtra("title", soreListResponses.get(getAdapterPosition()).getName());
                                intent.putExtra("parent", soreListResponses.get(getAdapterPosition()).getSoreListId());
                                intent.putExtra("is_child", true);
                                context.startActivity(intent);

                            } else {

                                intent = new Intent(context, ContentListActivity.class);
                                intent.putExtra("type", "content_list");
                                intent.putExtra("title", soreListResponses.get(getAdapterPosition()).getName());
                                intent.putExtra("category_parent", soreListResponses.get(getAdapterPosition()).getSoreListId());

                                context.startActivity(intent);
                            }
                            break;

                        case "main_ahkam":

                            // main_ahkam items open the same list screen in inside_ahkam mode,
                            // keyed by category_id.
                            intent = new Intent(context, ContentListActivity.class);
                            intent.putExtra("type", "inside_ahkam");
                            intent.putExtra("title", soreListResponses.get(getAdapterPosition()).getName());
                            intent.putExtra("category_id", soreListResponses.get(getAdapterPosition()).getSoreListId());

                            context.startActivity(intent);
                            break;

                        case "category":

                            // Only this case goes to the inside page, and it also sends the media
                            // type, which here is always "category".
                            intent = new Intent(context, NewsInsidePageActivity.class);
                            intent.putExtra("type", "article");
                            intent.putExtra("id", item.getSoreListId());
                            intent.putExtra("media_type", item.getMediaType());
                            intent.putExtra("title", item.getName());
                            context.startActivity(intent);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
