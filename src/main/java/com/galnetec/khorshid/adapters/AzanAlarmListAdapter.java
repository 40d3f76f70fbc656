/*
 * Shows a list of sounds as clickable name rows and reports the tapped sound back through a
 * ChooseSound callback. The caller supplies the list and the adapter only reads it; each bound row
 * takes its text from getSoundName at that position. A tap passes the name, sound URL and
 * getPosterUl value of that same entry to choose, so the three values always come from one
 * element.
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

import com.galnetec.khorshid.ChooseSound;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.AzanSoundsResponse;

import java.util.List;

public class AzanAlarmListAdapter extends RecyclerView.Adapter<AzanAlarmListAdapter.CityListAdapterViewHolder> {

    List<AzanSoundsResponse> sounds;
    ChooseSound choose;
    Context context;
    Activity activity;
    Typeface iranSans;

    public AzanAlarmListAdapter(Context context, Activity activity, ChooseSound choose, List<AzanSoundsResponse> sounds) {
        this.context = context;
        this.activity = activity;
        this.choose = choose;
        this.sounds = sounds;


        // The typeface is loaded from the activity's assets only when an activity is given;
        // otherwise iranSans stays null and rows are bound with a null typeface.
        if (activity != null)
            iranSans = Typeface.createFromAsset(activity.getAssets(),  "iransans.ttf");
    }


    @Override
    public CityListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_sound, parent, false);
        return new CityListAdapterViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(CityListAdapterViewHolder holder, int position) {


        final AzanSoundsResponse profile = sounds.get(position);

        holder.name.setTypeface(iranSans);
        holder.name.setText(profile.getSoundName());
    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }


    public class CityListAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;

        CityListAdapterViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.sound_name);
            itemView.setOnClickListener(this);
            name.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();

            // getAdapterPosition returns NO_POSITION when the holder no longer maps to a row, and
            // the size check covers a list that shrank after binding; in either case the tap is
            // dropped instead of indexing out of range.
            if (position != RecyclerView.NO_POSITION && position < sounds.size()) {

                choose.choose(sounds.get(position).getSoundName(), sounds.get(position).getSoundUrl(), sounds.get(position).getPosterUl());

            }
        }
    }
}
