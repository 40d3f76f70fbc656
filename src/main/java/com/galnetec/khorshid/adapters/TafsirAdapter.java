/*
 * Displays tafsir text blocks, styled from PrefUtils settings. The font face is read once, when
 * the adapter is built. The text size and the night mode setting are read again on every bind, so
 * changes to them show after the next refresh. addItem refreshes on each call, while clear leaves
 * refreshing to the caller.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.Tafsir;
import com.galnetec.khorshid.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class TafsirAdapter extends RecyclerView.Adapter<TafsirAdapter.TafsirViewHolder> {

    public List<Tafsir> tafsirList = new ArrayList<>();
    Context context;
    Typeface farsiFont;

    public TafsirAdapter(Context context) {
        this.context = context;
        try{
            // The font file is the stored "__FARSI_FONT__" value plus ".ttf", which defaults to
            // iransans.ttf. If that asset cannot be opened, the error is logged and farsiFont
            // stays null.
            farsiFont = Typeface.createFromAsset(context.getAssets(), PrefUtils.getFromPrefs(context, "__FARSI_FONT__", "iransans") + ".ttf");
        }catch (Exception e){
            Log.e("ContentValues", "TafsirAdapter: "+e );
        }
    }

    @Override
    public TafsirAdapter.TafsirViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_tafsir, viewGroup, false);
        return new TafsirViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TafsirAdapter.TafsirViewHolder viewHolder, int i) {
        Tafsir tafsir = tafsirList.get(i);
        viewHolder.tafsir.setText(tafsir.getText());
        viewHolder.tafsir.setTypeface(farsiFont);
        // The size is stored as a string and parsed on every bind, so "18" gives 18sp. A stored
        // value that is not a number throws NumberFormatException here.
        viewHolder.tafsir.setTextSize(Float.parseFloat(PrefUtils.getFromPrefs(context, "__TAFSIR_FONT_SIZE__", "18")));
        // Only the exact value "night" picks the night color. Any other value, or an unset
        // preference, uses the primary text color.
        if (PrefUtils.getFromPrefs(context, "__MODE_TYPE__", "normal").equals("night")) {
            viewHolder.tafsir.setTextColor(context.getResources().getColor(R.color.colorTextNightMode));
        } else {
            viewHolder.tafsir.setTextColor(context.getResources().getColor(R.color.colorTextPrimary));
        }
    }

    @Override
    public int getItemCount() {
        return tafsirList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Skips a Tafsir already in the list, as judged by its equals method. The whole list is
     * refreshed even when nothing was added.
     */
    public void addItem(Tafsir tafsir) {
        if (!tafsirList.contains(tafsir)) {
            tafsir.setText(tafsir.getText());
            tafsirList.add(tafsir);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Does not notify, so old rows stay on screen until the next notifyDataSetChanged, such as the
     * one addItem makes.
     */
    public void clear() {
        tafsirList.clear();
    }

    public class TafsirViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tafsir;


        TafsirViewHolder(View view) {
            super(view);

            tafsir = view.findViewById(R.id.tafsir_text);
        }

        @Override
        public void onClick(View v) {

        }
    }

}
