/*
 * Lists translator names and reports the tapped row's position to the ChooseTranslator passed in.
 * The list passed to the constructor is kept by reference, not copied. Changes the caller makes to
 * it appear here once the adapter is notified.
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

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.ChooseTranslator;
import com.galnetec.khorshid.models.Translator;

import java.util.ArrayList;
import java.util.List;

public class TranslatorListAdapter extends RecyclerView.Adapter<TranslatorListAdapter.FontListAdapterViewHolder> {

    List<Translator> translatorList = new ArrayList<>();
    Activity activity;
    Context context;
    ChooseTranslator chooseCity;
    Typeface font;

    public TranslatorListAdapter(List<Translator> items, Context context, Activity activity, ChooseTranslator chooseCity) {
        this.context = context;
        this.activity = activity;
        this.chooseCity = chooseCity;
        // Replaces the empty default list with the caller's own list object.
        translatorList = items;
        font = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
    }

    @Override
    public FontListAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_font, viewGroup, false);
        return new FontListAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FontListAdapterViewHolder text, int i) {
        text.name.setText(translatorList.get(i).getName());
        text.name.setTypeface(font);
    }

    @Override
    public int getItemCount() {
        return translatorList.size();
    }

    public class FontListAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;

        FontListAdapterViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.font_name);

            view.setOnClickListener(this);
            // Both the row and its name text carry the listener, so a tap reaches the chooser
            // whether it hits the text or the rest of the row.
            name.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is passed without a check, so it can be -1 if the row was unbound when
            // tapped.
            chooseCity.chooseTranslator(getAdapterPosition());
        }
    }
}
