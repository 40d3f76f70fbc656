/*
 * Renders News items as cards with a bold title, a poster loaded by Picasso, a description and a
 * date plus source line. Tapping a card opens NewsInsidePageActivity with that News object as an
 * extra. Items are appended through addItem or by writing to the public list directly, and the
 * caller must refresh the view afterwards.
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
import com.galnetec.khorshid.activities.NewsInsidePageActivity;
import com.galnetec.khorshid.models.News.News;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class NewsItemAdapter extends RecyclerView.Adapter<NewsItemAdapter.NewsItemViewHolder> {

    /**
     * Public and mutable, so callers may fill it directly; row order follows list order.
     */
    public List<News> newsList = new ArrayList<>();
    Context context;
    private Typeface farsiFont;
    private Typeface farsiFontBold;

    public NewsItemAdapter(Context context) {
        this.context = context;
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
    }

    /**
     * Appends without a duplicate check and without a notify call, so the caller must refresh the
     * RecyclerView.
     */
    public void addItem(News item) {
        newsList.add(item);
    }

    public void clear() {
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public NewsItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_content_data, viewGroup, false);
        return new NewsItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsItemViewHolder newsItemViewHolder, int i) {
        newsItemViewHolder.title.setText(newsList.get(i).getTitle());
        newsItemViewHolder.title.setTypeface(farsiFontBold);
        // Picasso loads asynchronously and shows the placeholder until the poster arrives; loading
        // into a recycled ImageView replaces that view's earlier request.
        Picasso.get().load(newsList.get(i).getPoster()).placeholder(R.mipmap.content_placeholder).into(newsItemViewHolder.image);
        newsItemViewHolder.description.setText(newsList.get(i).getDescription());
        newsItemViewHolder.description.setTypeface(farsiFont);
        newsItemViewHolder.info.setTypeface(farsiFont);
        // An empty date blanks the info line; otherwise it reads as the formatted date in Persian
        // digits, then " | ", then the source name. getDate must not return null here, because
        // equals is called on it.
        if (!newsList.get(i).getDate().equals(""))
            newsItemViewHolder.info.setText(Utilities.toPersianNumber(Utilities.getDate(newsList.get(i).getDate(),false)) + " | " + newsList.get(i).getSourceName());
        else
            newsItemViewHolder.info.setText("");
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class NewsItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, description, info;
        ImageView image;

        NewsItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.content_title);
            description = itemView.findViewById(R.id.content_description);
            info = itemView.findViewById(R.id.data_info);
            image = itemView.findViewById(R.id.content_image);
            // The whole card is the click target; no child view has its own listener.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            Intent i = new Intent(context, NewsInsidePageActivity.class);
            // The News object is passed as the "item" extra, so News must be Serializable or
            // Parcelable; the position is read when the tap happens, not when the row was bound.
            i.putExtra("item", newsList.get(getAdapterPosition()));
            context.startActivity(i);

        }
    }
}
