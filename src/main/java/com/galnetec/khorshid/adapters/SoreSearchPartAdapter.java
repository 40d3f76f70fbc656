/*
 * Shows a list of named SoreListResponse entries in the search cell layout. Tapping a row opens
 * QuranMainPageActivityOffline for that entry. Binding and clicking both index ayeList by the row
 * position, so the opened entry is always the one drawn in that row. addItem leaves refreshing to
 * the caller, while clear refreshes immediately so old results vanish.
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
import com.galnetec.khorshid.activities.QuranMainPageActivityOffline;
import com.galnetec.khorshid.network.category.SoreListResponse;

import java.util.ArrayList;
import java.util.List;

public class SoreSearchPartAdapter extends RecyclerView.Adapter<SoreSearchPartAdapter.QuranSearchViewHolder> {

    Context context;
    boolean isAyeSettingShowing = false;

    public List<SoreListResponse> ayeList = new ArrayList<>();

    Typeface farsiFont;

    /**
     * The font is loaded once and reused by every row rather than read from assets on each bind.
     */
    public SoreSearchPartAdapter(Context context) {
        this.context = context;
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
    }

    @Override
    public int getItemCount() {
        return ayeList.size();
    }

    @Override
    public QuranSearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_search_item, viewGroup, false);
        return new QuranSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuranSearchViewHolder quranSearchViewHolder, int i) {

        quranSearchViewHolder.title.setTypeface(farsiFont);
        quranSearchViewHolder.title.setText(ayeList.get(i).getName());
        // The subtitle gets the font but is hidden right after, so only the name is visible.
        quranSearchViewHolder.subtitle.setTypeface(farsiFont);
        quranSearchViewHolder.subtitle.setVisibility(View.GONE);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Does not notify, so the caller must call notifyDataSetChanged once the new entries are
     * added.
     */
    public void addItem(SoreListResponse soreListResponse) {
        ayeList.add(soreListResponse);
    }

    public void clear() {
        ayeList.clear();
        this.notifyDataSetChanged();
    }

    public class QuranSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title,subtitle;

        QuranSearchViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // A position of -1 means the holder is detached from any row, for example mid-refresh,
            // so the tap is dropped.
            if (getAdapterPosition() >= 0 && ayeList.size() > 0) {

                Intent intent = new Intent(context, QuranMainPageActivityOffline.class);
                // The opened screen receives the entry's id as "category_id" and its part number
                // as "sore_num".
                intent.putExtra("category_id", ayeList.get(getAdapterPosition()).getSoreListId());
                intent.putExtra("sore_num", ayeList.get(getAdapterPosition()).getPart_number());
                context.startActivity(intent);
            }
        }
    }
}
