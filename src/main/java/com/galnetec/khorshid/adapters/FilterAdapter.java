/*
 * Shows ArbaeenCategory items as checkbox rows and keeps selection as a flag on each model.
 * Tapping a row flips that item's flag and rebinds every row, and each bind sets the checkbox from
 * the flag. setItemSelected lets a caller preselect items by id, and getCategories returns the
 * same list so the caller can read the flags.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.ArbaeenCategory;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    Context context;
    public List<ArbaeenCategory> categories = new ArrayList<>();
    Typeface iransans;
    Typeface adobeArabicRegular;
    Typeface iransansBold;

    public List<ArbaeenCategory> getCategories() {
        return categories;
    }

    public FilterAdapter(Context context, List<ArbaeenCategory> categories) {
        this.context = context;
        this.categories = categories;
        // Typefaces are read from assets once per adapter, not on each bind.
        iransans = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
        adobeArabicRegular = Typeface.createFromAsset(context.getAssets(), "adobe_arabic.otf");
    }


    /**
     * Marks the category with the given id as selected
     * */

    public void setItemSelected(int id){
        // Every category with a matching id is marked, duplicates included; other items are never
        // cleared, and nothing notifies the view, so an already displayed list needs a refresh.
        for (int i = 0 ; i < categories.size() ; i ++){
            if (categories.get(i).getId() == id){
                categories.get(i).setSelected(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_map_filter, parent, false);
        return new FilterViewHolder(view);
    }


    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        // Both states are set explicitly because a recycled holder would otherwise keep the
        // previous item's check.
        if (categories.get(position).isSelected()) {
            Log.e("CLICK" , "SELEC");
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);

        }

        holder.name.setText(categories.get(position).getName());
        holder.name.setTypeface(iransans);

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        TextView name;
        CheckBox checkBox;


        FilterViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.text);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try{

            Log.e("CLICK" , "HERE");
            // getAdapterPosition can return -1 while a layout is pending; the resulting get(-1)
            // throws and is only logged by the catch.
            if (categories.get(getAdapterPosition()).isSelected()) {

                Log.e("CLICK" , "WAS SELEC");

                categories.get(getAdapterPosition()).setSelected(false);

            } else {
                categories.get(getAdapterPosition()).setSelected(true);
            }
            // Rebinds all rows so the checkbox reflects the flipped flag.
            notifyDataSetChanged();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
