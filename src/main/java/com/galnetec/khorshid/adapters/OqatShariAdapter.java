/*
 * Displays a list of OqatShari entries supplied by the caller, with each row showing a bold time,
 * an hour label and an icon. The adapter keeps the caller's list reference, so changes the caller
 * makes show up after a notify call. Typefaces are loaded once in the constructor, and binding
 * only copies fields into the three views.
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

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.OqatShariActivity;
import com.galnetec.khorshid.models.OqatShari;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;

import java.util.List;

public class OqatShariAdapter extends RecyclerView.Adapter<OqatShariAdapter.OqatShariViewHolder> {
    private List<OqatShari> oqatShariList;
    private Context ctx;
    private String token;
    private KhorshidService khorshidService;
    private OqatShariActivity oqatShariActivity;
    private Typeface iransans;
    private Typeface iransansBold;


    /**
     * The list is held by reference, not copied, and it must not be null because getItemCount
     * calls size on it.
     */
    public OqatShariAdapter(List<OqatShari> oqatShariList, OqatShariActivity oqatShariActivity) {

        this.oqatShariList = oqatShariList;
        this.oqatShariActivity = oqatShariActivity;
        this.ctx = oqatShariActivity;
        this.token = "YOUR_API_TOKEN";

        if (this.ctx != null) {
            // Fonts are read from assets once here, not on every bind.
            iransans = Typeface.createFromAsset(this.ctx.getAssets(), "iransans.ttf");
        }
        iransansBold = Typeface.createFromAsset(this.ctx.getAssets(), "iransans_bold.ttf");

    }

    @Override
    public int getItemCount() {
        return this.oqatShariList.size();
    }

    @Override
    public OqatShariAdapter.OqatShariViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.oqatshari_cell, viewGroup, false);
        // A service is fetched each time a holder is created and stored in the same field,
        // replacing the previous one.
        khorshidService = KhorshidApiUtils.getKhorshidService();
        return new OqatShariAdapter.OqatShariViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OqatShariAdapter.OqatShariViewHolder holder, int i) {
        final OqatShari oqatShari = oqatShariList.get(i);
        holder.time.setText(oqatShari.getTime());
        holder.time.setTypeface(iransansBold);

        holder.hour.setText(oqatShari.getHour());
        holder.hour.setTypeface(iransans);

        // getIcon must return a drawable resource id, since it is passed to setImageResource.
        holder.icon.setImageResource(oqatShari.getIcon());

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class OqatShariViewHolder extends RecyclerView.ViewHolder {

        TextView time;
        TextView hour;
        ImageView icon;

        OqatShariViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            hour = itemView.findViewById(R.id.hour);
            icon = itemView.findViewById(R.id.item_image);
        }
    }
}
