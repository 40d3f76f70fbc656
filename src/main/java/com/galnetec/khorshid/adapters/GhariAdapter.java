/*
 * Lists Ghari items with an image and a name and lets the user pick one. Binding draws an accent
 * border around the item whose selected flag is set and a transparent border around the rest. A
 * tap clears every flag, sets the tapped one, may store its username in preferences, and rebinds
 * all rows so that exactly one border shows. The isMafatih, inSetting and isArabic flags decide
 * whether the choice is saved, which preference key is used, and whether the ChooseGhari callback
 * fires.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.ChooseGhari;
import com.galnetec.khorshid.models.Ghari;
import com.galnetec.khorshid.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class GhariAdapter extends RecyclerView.Adapter<GhariAdapter.GhariViewHolder> {
    Context context;
    ChooseGhari chooseGhari;
    public List<Ghari> ghariList = new ArrayList<>();
    Typeface iransans,iransansBold, adobeArabicRegular;
    /**
     * Defaults to true, which suppresses the ChooseGhari callback until setInSetting(false) is
     * called.
     */
    boolean inSetting = true;
    /**
     * When true, taps still change the selection but nothing is written to preferences.
     */
    private boolean isMafatih;
    boolean isArabic;

    public void setMafatih(boolean mafatih) {
        isMafatih = mafatih;
    }

    public GhariAdapter(Context context, List<Ghari> ghariList, boolean isArabic) {
        this.context = context;
        // The given list replaces the empty ArrayList initializer and is kept by reference, so
        // selection flags are written straight into the caller's items.
        this.ghariList = ghariList;
        this.isArabic = isArabic;
        iransans = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
        adobeArabicRegular  = Typeface.createFromAsset(context.getAssets(), "adobe_arabic.otf");
    }

    public List<Ghari> getGhariList() {
        return ghariList;
    }

    public void setChooseGhari(ChooseGhari chooseGhari) {
        this.chooseGhari = chooseGhari;
    }

    public void setInSetting(boolean inSetting){
        this.inSetting = inSetting;
    }

    @Override
    public int getItemCount() {
        return ghariList.size();
    }

    @Override
    public GhariAdapter.GhariViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_ghari, parent, false);
        return new GhariViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GhariViewHolder holder, int position) {


        // Holders for these rows are not recycled, so each bound position keeps its own views.
        holder.setIsRecyclable(false);
        // Picasso shows ghari_place_holder until the image URL finishes loading.
        Picasso.get().load(ghariList.get(position).getImageUrl()).placeholder(R.mipmap.ghari_place_holder).into(holder.image);

        if (ghariList.get(position).isSelected()) {
            holder.image.setBorderColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.image.setBorderColor(context.getResources().getColor(R.color.transparent));
        }

        holder.name.setText(ghariList.get(position).getName());
        holder.name.setTypeface(iransans);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class GhariViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RoundedImageView image;
        TextView name;

        GhariViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.ghari_image);
            name = itemView.findViewById(R.id.ghari_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Stops when the holder has no position (NO_POSITION is -1) or the list is empty.
            if (getAdapterPosition() < 0 || ghariList.size() <= 0) {
                return;
            }
            if (!isMafatih) {
                if (isArabic) {
                    // Arabic and Farsi selections are saved under separate keys, so each language
                    // keeps its own choice.
                    PrefUtils.saveToPrefs(context, "__AUDIO_SELECTED__", ghariList.get(getAdapterPosition()).getUsername());

                } else {
                    PrefUtils.saveToPrefs(context, "__AUDIO_SELECTED_FARSI__", ghariList.get(getAdapterPosition()).getUsername());

                }
            }

            // Clearing every flag first keeps a single item selected. For example, with A selected
            // and B tapped, A ends false and B ends true.
            for (int i = 0; i < ghariList.size(); i++) {
                ghariList.get(i).setSelected(false);
            }
            ghariList.get(getAdapterPosition()).setSelected(true);

            // A full refresh is needed because the previously selected item can be anywhere in the
            // list and must lose its border.
            notifyDataSetChanged();
            // When inSetting is false, chooseGhari must already have been set through
            // setChooseGhari before any tap.
            if(!inSetting){
                chooseGhari.chooseGhari();
            }
        }
    }
}
