/*
 * Lists Font names in rows. Tapping a row or its label reports the row's adapter position to
 * ChooseFont, through the Arabic or Persian callback according to the isArabic flag fixed at
 * construction. Every label is drawn in iransans whatever font it names.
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
import com.galnetec.khorshid.interfaces.ChooseFont;
import com.galnetec.khorshid.models.Font;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontListAdapterViewHolder> {
    Context context;
    Activity activity;
    public Map<String, String> cities = new HashMap<>();
    Typeface font;
    List<Font> fontList = new ArrayList<>();
    ChooseFont chooseFont;
    boolean isArabic = false;

    public FontListAdapter(boolean isArabic , List<Font> list , Context context, Activity activity, ChooseFont chooseFont) {
        this.context = context;
        this.activity = activity;
        this.chooseFont = chooseFont;
        this.fontList = list;
        this.isArabic = isArabic;
    }


    @Override
    public FontListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_font, parent, false);
        return new FontListAdapterViewHolder(view);
    }


    @Override
    public void onBindViewHolder(FontListAdapterViewHolder holder, int position) {
        // The typeface is created from assets again on every bind and stored in the shared field.
        font = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.name.setText(fontList.get(position).getName());
        holder.name.setTypeface(font);
    }

    @Override
    public int getItemCount() {
        return fontList.size();
    }

    /**
     * View holder for font list
     */
    public class FontListAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        FontListAdapterViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.font_name);
           itemView.setOnClickListener(this);
           // Both the row and its label get the listener, so a tap on either reports the position.
           name.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the position is passed, so the receiver has to resolve it against a list in the
            // same order as fontList.
            if (isArabic) {
                chooseFont.chooseFontArabic(getAdapterPosition());
            } else {
                chooseFont.chooseFontPersian(getAdapterPosition());

            }
        }
    }
}
