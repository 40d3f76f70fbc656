/*
 * Shows week-day titles from a caller-supplied list of SimpleText, one text cell per item, in the
 * regular font. The list is held by reference, so changes made by the caller appear only after a
 * notify. Each cell registers a click listener whose handler does nothing.
 */
package com.galnetec.khorshid.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.SimpleText;

import java.util.List;

public class WeekDaysAdapter extends RecyclerView.Adapter<WeekDaysAdapter.WeekDaysViewHolder> {

    /**
     * Not copied, so size and get always read the caller's current list.
     */
    private List<SimpleText> weekDaysList;


    public Intent intent;
    private Context ctx;

    private Typeface iransans, iransansBold;

    public WeekDaysAdapter(List<SimpleText> weekDaysList, Activity activity) {
        this.weekDaysList = weekDaysList;
        this.ctx = activity;

        // A null activity skips font loading and leaves both typefaces null.
        if (ctx != null) {
            iransans = Typeface.createFromAsset(ctx.getAssets(), "iransans.ttf");
            iransansBold = Typeface.createFromAsset(ctx.getAssets(), "iransans_bold.ttf");

        }
    }


    @Override
    public WeekDaysViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_week_day, parent, false);

        return new WeekDaysViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WeekDaysViewHolder holder, int position) {
        SimpleText weekDaysItem = weekDaysList.get(position);
        holder.title.setText(weekDaysItem.getTitle());
        // Only the regular typeface is applied, including when the title changes on rebind.
        holder.title.setTypeface(iransans);

    }


    @Override
    public int getItemCount() {
        return weekDaysList.size();
    }


    public class WeekDaysViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;

        WeekDaysViewHolder(View view) {
            super(view);


            title = (TextView) view.findViewById(R.id.weekText);

            // The whole cell is clickable, but onClick is empty, so taps have no effect.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

}
