/*
 * Shows the parts of a Hadis entry as HTML text with a description line beneath each one. Items
 * arrive one at a time through addItem, which skips duplicates and parts whose text is too short
 * after cleanup. The caller must notify the adapter after adding. Binding strips newlines, tabs
 * and carriage returns, then turns each U+061B Arabic semicolon into an HTML line break.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.PartListResponse;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class HadisInsideItemAdapter extends RecyclerView.Adapter<HadisInsideItemAdapter.MafatihInsideItemViewHolder> {

    Context context;
    public List<PartListResponse> partListResponses = new ArrayList<>();
    Typeface farsiFont,farsiFontBold;


    public HadisInsideItemAdapter(Context context) {
        this.context = context;
        farsiFont = Typeface.createFromAsset(context.getAssets(),"iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(context.getAssets(),"iransans_bold.ttf");

    }

    public void addItem(PartListResponse partListResponse) {
        if (!partListResponses.contains(partListResponse)) {
            if (!partListResponse.getText()
                    .replaceAll("\\n", "")
                    .replaceAll("\\t", "")
                    .replace("\u061B","\n").equals("") && partListResponse.getText()
                    .replaceAll("\\n", "")
                    .replaceAll("\\t", "")
                    .replace("\u061B","\n").length() >= 5) {
                partListResponses.add(partListResponse);
            } else {
                Log.e("ISEMPTY","here");
            }
        }
    }

    @Override
    public int getItemCount() {
        return partListResponses.size();
    }

    @Override
    public MafatihInsideItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_hadis_part, parent, false);
        return new MafatihInsideItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MafatihInsideItemViewHolder holder, int position) {


        // The index text is built as -n- with n = position + 1, so position 0 gives -1- passed
        // through Utilities.toPersianNumber, but the view is hidden right after.
        holder.indexText.setText("-"+ Utilities.toPersianNumber(String.valueOf(position+1))+"-");
        holder.indexText.setVisibility(View.GONE);
        holder.indexText.setTypeface(farsiFontBold);
        // Line breaks in the title come only from U+061B, which becomes <br />; the text's own
        // newlines, tabs and carriage returns are dropped first so none of them appear.
        holder.title.setHtml(partListResponses.get(position).getText()
                .replaceAll("\\n", "")
                .replaceAll("\\t", "")
                .replaceAll("\\r", "")
                .replace("\u061B","<br />"));
        // The bottom description is cleaned the same way but shown as plain text, after passing
        // through Utilities.toPersianNumber.
        holder.subtitle.setText(Utilities.toPersianNumber(String.valueOf(partListResponses.get(position).getBottom_description())
                .replaceAll("\\n", "")
                .replaceAll("\\t", "")
                .replaceAll("\\r", "")));

        holder.title.setTypeface(farsiFontBold);
        holder.subtitle.setTypeface(farsiFont);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class MafatihInsideItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        HtmlTextView title;
        TextView subtitle;
        TextView indexText;
        RelativeLayout layout;



        MafatihInsideItemViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            indexText = itemView.findViewById(R.id.index_text);
            layout = itemView.findViewById(R.id.cell_layout);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
