/*
 * Shows content items as cards in a RecyclerView and opens a detail screen when one is tapped.
 * Callers fill newsList through addItem. onBindViewHolder writes the item at a position into the
 * holder's cached title, description and image views, and loads a poster with Picasso only for
 * "full" or "video" items. The holder's click listener reads the same list at its current adapter
 * position and picks the target activity by item type.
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

import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.ContentVideoDetailActivity;
import com.galnetec.khorshid.activities.NewsInsidePageActivity;
import com.galnetec.khorshid.models.contentInfo.ContentInfoRes;

import java.util.ArrayList;
import java.util.List;

public class AhkamItemAdapter extends RecyclerView.Adapter<AhkamItemAdapter.NewsItemViewHolder> {
    /**
     * Backing list for every count, bind and click, and positions index straight into it; it is
     * public, so outside code can also change it.
     */
    public List<ContentInfoRes> newsList = new ArrayList<>();
    Context context;
    private Typeface farsiFont;
    private Typeface farsiFontBold;

    public AhkamItemAdapter(Context context) {
        this.context = context;
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
        newsList = newsList;
    }

    /**
     * Appends only when no equal item (by ContentInfoRes.equals) is already present. It signals no
     * change to the RecyclerView, so the caller must notify the adapter before the new row
     * appears.
     */
    public void addItem(ContentInfoRes hadis) {
        if (!this.newsList.contains(hadis)) {
            this.newsList.add(hadis);
        }
    }

    @Override
    public int getItemCount() {
        return this.newsList.size();
    }

    @Override
    public NewsItemViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_hadis_data, parent, false);
        return new NewsItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NewsItemViewHolder holder, int position) {
        holder.title.setText(this.newsList.get(position).getTitle());
        holder.title.setTypeface(this.farsiFontBold);
        // A recycled holder may still carry an earlier row's image or a pending load, so both are
        // cleared and the image hidden before deciding afresh.
        Picasso.get().cancelRequest(holder.image);
        holder.image.setImageDrawable(null);
        holder.image.setVisibility(View.GONE);
        // The poster shows only for type "full" or "video" with a non-null, non-empty poster. A
        // "video" item with poster "" stays hidden, and so does any other type whatever its
        // poster.
        if ((this.newsList.get(position).getType().equals("full") || this.newsList.get(position).getType().equals("video")) && this.newsList.get(position).getPoster() != null) {
            if (!this.newsList.get(position).getPoster().equals("")) {
                Picasso.get().load(this.newsList.get(position).getPoster()).placeholder(R.mipmap.content_placeholder).into(holder.image);
                holder.image.setVisibility(View.VISIBLE);
            }
        }
        holder.description.setText(this.newsList.get(position).getSubtitle());
        holder.description.setTypeface(this.farsiFont);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class NewsItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView description;
        ImageView image;
        TextView title;

        NewsItemViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.content_title);
            this.description = (TextView) view.findViewById(R.id.content_description);
            this.image = (ImageView) view.findViewById(R.id.content_image);
            view.setOnClickListener(this);
        }

        /**
         * Video items open ContentVideoDetailActivity. Every other type opens
         * NewsInsidePageActivity with extra "type" set to "content" for "full" and to
         * "inside_ahkam" otherwise. Both pass the item itself as "item". If the holder has no
         * position (-1), get throws and the catch swallows it, so the tap does nothing.
         */
        public void onClick(View v) {
            try {
                if (AhkamItemAdapter.this.newsList.get(getAdapterPosition()).getType().equals("video")) {
                    Intent intent = new Intent(AhkamItemAdapter.this.context, ContentVideoDetailActivity.class);
                    intent.putExtra("item", AhkamItemAdapter.this.newsList.get(getAdapterPosition()));
                    AhkamItemAdapter.this.context.startActivity(intent);
                    return;
                }
                Intent intent2 = new Intent(AhkamItemAdapter.this.context, NewsInsidePageActivity.class);
                intent2.putExtra("item", AhkamItemAdapter.this.newsList.get(getAdapterPosition()));
                if (AhkamItemAdapter.this.newsList.get(getAdapterPosition()).getType().equals("full")) {
                    intent2.putExtra("type", "content");
                } else {
                    intent2.putExtra("type", "inside_ahkam");
                }
                Log.e("TYPE", AhkamItemAdapter.this.newsList.get(getAdapterPosition()).getType());
                AhkamItemAdapter.this.context.startActivity(intent2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
