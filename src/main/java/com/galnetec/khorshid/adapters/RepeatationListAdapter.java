/*
 * Lists four fixed repeat choices and reports the one picked to a ChooseRepeatation callback. The
 * constructor fills the list, giving each entry a display name, shown in the row, and an English
 * key. A tap on the row or its text passes both values to chooseRepeatation.
 */
package com.galnetec.khorshid.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnetec.khorshid.ChooseRepeatation;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.Repeatation;

import java.util.ArrayList;
import java.util.List;

public class RepeatationListAdapter extends RecyclerView.Adapter<RepeatationListAdapter.CityListAdapterViewHolder> {

    /**
     * Filled only in the constructor, in the order daily, weekly, monthly, yearly.
     */
    public List<Repeatation> repeatations = new ArrayList<>();

    Typeface iranSans;

    Context context;
    Activity activity;

    ChooseRepeatation chooseRepeatation;

    public class CityListAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;

        CityListAdapterViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.city_name);

            // Both the row and its text view listen for clicks, so a tap anywhere on the row
            // selects it.
            view.setOnClickListener(this);
            name.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the display name first and the English key second.
            chooseRepeatation.chooseRepeatation(repeatations.get(getAdapterPosition()).getRepeatationName(),
                    repeatations.get(getAdapterPosition()).getRepeatationEnName());
        }
    }

    @Override
    public int getItemCount() {
        return repeatations.size();
    }

    @Override
    public void onBindViewHolder(CityListAdapterViewHolder intRepeatationolder, int i) {

        Repeatation repeatation = repeatations.get(i);
        intRepeatationolder.name.setTypeface(iranSans);
        intRepeatationolder.name.setText(repeatation.getRepeatationName());


    }

    @Override
    public CityListAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.city_cell, viewGroup, false);
        return new CityListAdapterViewHolder(view);
    }

    public RepeatationListAdapter(Activity activity, ChooseRepeatation chooseRepeatation) {

        this.context = activity;
        this.activity = activity;

        this.chooseRepeatation = chooseRepeatation;

        // Loaded once from assets and applied to the row text on every bind.
        iranSans = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");

        Repeatation repeatation;

        repeatation = new Repeatation();
        repeatation.setRepeatationName("روزانه");
        // These English keys are the values that ReminderListAdapter switches on to choose the
        // repeat interval.
        repeatation.setRepeatationEnName("daily");
        repeatations.add(repeatation);

        repeatation = new Repeatation();
        repeatation.setRepeatationName("هفتگی");
        repeatation.setRepeatationEnName("weekly");
        repeatations.add(repeatation);

        repeatation = new Repeatation();
        repeatation.setRepeatationName("ماهانه");
        repeatation.setRepeatationEnName("monthly");
        repeatations.add(repeatation);

        repeatation = new Repeatation();
        repeatation.setRepeatationName("سالانه");
        repeatation.setRepeatationEnName("yearly");
        repeatations.add(repeatation);

    }

}
