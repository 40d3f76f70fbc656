/*
 * Shows Quran verse search results in a RecyclerView, one row for each PartListResponse, with the
 * first match of the search word in bold. Each row's title is the category name plus the verse
 * number, in Persian digits. Tapping a row opens QuranMainPageActivityOffline with the verse's
 * category id, part number and verse number, and marks the launch as a search. addItem appends
 * without notifying the view, while clear empties the list and notifies it.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.QuranMainPageActivityOffline;
import com.galnetec.khorshid.models.PartListResponse;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class QuranSearchPartAdapter extends RecyclerView.Adapter<QuranSearchPartAdapter.QuranSearchViewHolder> {

    Context context;

    boolean isAyeSettingShowing = false;

    Typeface farsiFont;

    /**
     * Public and read directly by other code; the row order here is the order in which addItem was
     * called.
     */
    public List<PartListResponse> ayeList = new ArrayList<>();

    /**
     * Drives the bold highlight in every row, so it should be set before rows are bound.
     */
    String wordTofind = "";

    public QuranSearchPartAdapter(Context context) {
        this.context = context;
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");

    }

    public void setWordTofind(String wordTofind) {
        this.wordTofind = wordTofind;
    }

    @Override
    public int getItemCount() {
        return ayeList.size();
    }

    @Override
    public QuranSearchPartAdapter.QuranSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_search_item, parent, false);

        return new QuranSearchPartAdapter.QuranSearchViewHolder(v);

    }

    @Override
    public void onBindViewHolder(QuranSearchPartAdapter.QuranSearchViewHolder holder, int position) {

        SpannableStringBuilder spannable = new SpannableStringBuilder(
                ayeList.get(position).getText());
        // Only the first occurrence is bolded: for the text "in the word here" and the word
        // "word", indexOf gives 7, so the span covers 7 to 11.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), ayeList.get(position).getText().indexOf(wordTofind), ayeList.get(position).getText().indexOf(wordTofind)+wordTofind.length(), 0
        );

        holder.subtitle.setTypeface(farsiFont);
        holder.subtitle.setText(spannable);

        holder.title.setTypeface(farsiFont);
        // The conversion runs over the whole joined title, so any digits in the category name turn
        // Persian as well as the verse number.
        holder.title.setText(Utilities.toPersianNumber(String.valueOf(ayeList.get(position).getCategory().getName() + " آیه " + ayeList.get(position).getNumber())));

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void addItem(PartListResponse data) {
        // No notify call here, so rows appear only after a later notify.
        ayeList.add(data);
    }

    public void clear() {
        ayeList.clear();
        notifyDataSetChanged();
    }

    public class QuranSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, subtitle;

        QuranSearchViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() >= 0) {
                if (ayeList.size() > 0) {
                    Intent intent = new Intent(context, QuranMainPageActivityOffline.class);
                    // The category supplies both the id and the part number, which goes out under
                    // the key "sore_num".
                    intent.putExtra("category_id", ayeList.get(getAdapterPosition()).getCategory().getCategoryId());
                    intent.putExtra("sore_num", ayeList.get(getAdapterPosition()).getCategory().getPartNumber());
                    intent.putExtra("aye_number", ayeList.get(getAdapterPosition()).getNumber());
                    // The target activity can use this to tell a search launch apart from other
                    // launches.
                    intent.putExtra("type", "search");
                    context.startActivity(intent);
                }
            }
        }
    }
}
