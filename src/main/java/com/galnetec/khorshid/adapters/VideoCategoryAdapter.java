/*
 * Shows video categories as a radio-style single choice. Each row's button mirrors the selected
 * flag stored on its VideoCategory. Tapping a row clears every flag, sets the tapped one and
 * redraws the list. getSelected and getSelectedID then read the chosen category's title or id.
 * Items come in through addItem, which does not notify, so the caller must refresh after filling
 * the list.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.VideoCategory;

import java.util.ArrayList;
import java.util.List;

public class VideoCategoryAdapter extends RecyclerView.Adapter<VideoCategoryAdapter.VideoCategoryViewHolder> {
    public List<VideoCategory> videoCategories = new ArrayList<>();
    Context context;
    Typeface iransans, iransansBold;

    public VideoCategoryAdapter(Context context) {
        this.context = context;
        iransans = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
    }

    public void addItem(VideoCategory val) {
        videoCategories.add(val);
    }

    /**
     * Returns the title of the first selected category, or "" when none is selected.
     */
    public String getSelected() {
        for (int i = 0; i < videoCategories.size(); i++) {
            if (videoCategories.get(i).isSelected()) {
                return videoCategories.get(i).getTitle();
            }
        }
        return "";
    }

    /**
     * Makes the same search but returns the id as a string, so an id of 7 becomes "7". An empty
     * string means no category is selected.
     */
    public String getSelectedID() {
        for (int i = 0; i < videoCategories.size(); i++) {
            if (videoCategories.get(i).isSelected()) {
                return String.valueOf(videoCategories.get(i).getId());
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return videoCategories.size();
    }

    @Override
    public VideoCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_video_category_title, viewGroup, false);
        return new VideoCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoCategoryViewHolder videoCategoryViewHolder, int i) {

        videoCategoryViewHolder.name.setTypeface(iransans);
        videoCategoryViewHolder.name.setText(videoCategories.get(i).getTitle());
        // The button is set in both branches because holders are reused. Setting only the checked
        // case would leave a stale check on a recycled row.
        if (videoCategories.get(i).isSelected()) {
            videoCategoryViewHolder.radioButton.setChecked(true);
        } else {
            videoCategoryViewHolder.radioButton.setChecked(false);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class VideoCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        RadioButton radioButton;

        VideoCategoryViewHolder(View view) {
            super(view);
            radioButton = view.findViewById(R.id.radio_button);
            name = view.findViewById(R.id.title);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // Clears every flag and then marks only the tapped row, so at most one category
                // stays selected. If the position is -1, the get throws, the error is printed, and
                // no category remains selected.
                for (int i = 0; i < videoCategories.size(); i++) {
                    videoCategories.get(i).setSelected(false);
                }
                videoCategories.get(getAdapterPosition()).setSelected(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a failure, so every radio button is redrawn to match the stored
            // flags.
            notifyDataSetChanged();
        }
    }
}
