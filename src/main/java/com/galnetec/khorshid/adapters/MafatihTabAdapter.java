/*
 * Renders the Mafatih tab cells, each with a label in the bundled Farsi font and an icon that
 * Picasso loads from the item's URL. The list comes from the constructor, and selection comes from
 * each MafatihTabItem's isSelected flag. The adapter only reflects that flag, since its registered
 * click handler has an empty body.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.MafatihTabItem;

import java.util.ArrayList;
import java.util.List;

public class MafatihTabAdapter extends RecyclerView.Adapter<MafatihTabAdapter.MafatihTabViewHolder> {

    Context context;
    /**
     * The constructor replaces this empty list with the caller's list, which must be non-null for
     * getItemCount to work.
     */
    public List<MafatihTabItem> mafatihTabItems = new ArrayList<>();
    Typeface farsiFont;

    public MafatihTabAdapter(Context context, List<MafatihTabItem> mafatihTabItems) {
        this.context = context;
        this.farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        this.mafatihTabItems = mafatihTabItems;
    }


    @Override
    public int getItemCount() {
        return mafatihTabItems.size();
    }

    @Override
    public MafatihTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_mafatih_tabs, parent, false);
        return new MafatihTabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MafatihTabViewHolder holder, final int position) {
        holder.tabText.setTypeface(farsiFont);
        holder.tabText.setText(mafatihTabItems.get(position).getText());
        // The not_selected_view overlay is hidden for the selected tab and shown on the others.
        // INVISIBLE keeps the overlay's space in the layout, so cells do not shift.
        if (mafatihTabItems.get(position).isSelected()){
            holder.invisibility.setVisibility(View.INVISIBLE);
        } else {
            holder.invisibility.setVisibility(View.VISIBLE);
        }
        // Picasso loads the icon on every bind, so a recycled cell gets the new item's icon.
        Picasso.get().load(mafatihTabItems.get(position).getUrl()).into(holder.tabIcon);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class MafatihTabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tabText;
        ImageView tabIcon;
        View invisibility;

        MafatihTabViewHolder(View itemView) {
            super(itemView);
            tabText = (TextView) itemView.findViewById(R.id.mafatih_tab_text);
            tabIcon = (ImageView) itemView.findViewById(R.id.mafatih_tab_icon);
            invisibility = (View) itemView.findViewById(R.id.not_selected_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

}
