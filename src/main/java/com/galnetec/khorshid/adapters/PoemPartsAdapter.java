/*
 * Shows a list of strings in a RecyclerView, one row per string. Each string is split at its line
 * breaks, and the first two pieces go into the two text views of the cell_poem_part layout. The
 * bold font is loaded once from the app assets in the constructor and applied to both text views
 * on every bind. The list is held by reference, so the caller's later changes show only after the
 * adapter is notified.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnetec.khorshid.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoemPartsAdapter extends RecyclerView.Adapter<PoemPartsAdapter.PoemPartsViewHolder> {
    Typeface iranSans;
    List<String> poems;

    public PoemPartsAdapter(List<String> poems, Context context) {
        this.poems = poems;
        // One Typeface is created here and shared by every row, so it is not reloaded on each
        // bind.
        iranSans = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
    }

    @Override
    public int getItemCount() {
        return poems.size();
    }

    @Override
    public PoemPartsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_poem_part, parent, false);
        return new PoemPartsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PoemPartsViewHolder holder, int position) {

        // Each poem part holds two hemistichs separated by a line break
        List<String> list = new ArrayList<>(Arrays.asList(poems.get(position).split("\n")));
        // A string with no line break splits into a one-element list, so list.get(1) throws
        // IndexOutOfBoundsException. Any pieces after the second are ignored.
        holder.poemPartM1.setText(list.get(0));
        holder.poemPartM1.setTypeface(iranSans);
        holder.poemPartM2.setText(list.get(1));
        holder.poemPartM2.setTypeface(iranSans);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class PoemPartsViewHolder extends RecyclerView.ViewHolder {
        TextView poemPartM1;
        TextView poemPartM2;

        /**
         * Both views are looked up once per holder and reused whenever RecyclerView recycles the
         * row for another position.
         */
        PoemPartsViewHolder(View itemView) {
            super(itemView);
            this.poemPartM1 = (TextView) itemView.findViewById(R.id.text);
            this.poemPartM2 = (TextView) itemView.findViewById(R.id.text2);
        }
    }


}
