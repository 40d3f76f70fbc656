/*
 * Shows a list of named SoreListResponse entries in the search cell layout. Tapping a row opens
 * MafatihInsidePageActivity for that entry. The click handler reads the same ayeList that binding
 * reads, so a row's position maps straight to the entry it opens. addItem leaves refreshing to the
 * caller, while clear refreshes at once.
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
import com.galnetec.khorshid.activities.MafatihInsidePageActivity;
import com.galnetec.khorshid.network.category.SoreListResponse;

import java.util.ArrayList;
import java.util.List;

public class SearchPartAdapter extends RecyclerView.Adapter<SearchPartAdapter.PartViewHolder> {

    Context context;
    boolean isAyeSettingShowing = false;

    public List<SoreListResponse> ayeList = new ArrayList<>();

    Typeface farsiFont;

    /**
     * The font is read from assets once here and shared by every bound row, instead of being
     * loaded again on each bind.
     */
    public SearchPartAdapter(Context context) {
        this.context = context;
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
    }

    @Override
    public int getItemCount() {
        return ayeList.size();
    }

    @Override
    public PartViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_search_item, viewGroup, false);
        return new PartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PartViewHolder quranSearchViewHolder, int i) {

        quranSearchViewHolder.title.setTypeface(farsiFont);
        quranSearchViewHolder.title.setText(ayeList.get(i).getName());
        // The cell has a subtitle slot, but rows in this list show only the name.
        quranSearchViewHolder.subtitle.setVisibility(View.GONE);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Appends without notifying, so after adding a batch the caller must call notifyDataSetChanged
     * or the new rows stay hidden.
     */
    public void addItem(SoreListResponse soreListResponse) {
        ayeList.add(soreListResponse);
    }

    public void clear() {
        ayeList.clear();
        this.notifyDataSetChanged();
    }

    public class PartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, subtitle;

        PartViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            try {
                // getAdapterPosition returns -1 when the holder is no longer tied to a row, for
                // example during a refresh, so such a tap is ignored.
                if (getAdapterPosition() >= 0 && ayeList.size() > 0) {

                    Intent intent = new Intent(context, MafatihInsidePageActivity.class);
                    // The opened screen receives the entry's id under "category_id" and its name
                    // under "subtitle".
                    intent.putExtra("category_id", ayeList.get(getAdapterPosition()).getSoreListId());
                    intent.putExtra("subtitle", ayeList.get(getAdapterPosition()).getName());
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
