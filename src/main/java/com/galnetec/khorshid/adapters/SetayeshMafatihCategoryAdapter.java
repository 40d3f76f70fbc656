/*
 * Lists Bab sections as a single-choice menu. The chosen row slides flush to the left edge and the
 * others sit indented by 40. Taps only report the row position to the ItemClickListener given
 * through setClickListener. The highlighted row changes only through selectBab, which rewrites the
 * selected flag on each Bab and rebinds every row. Because the flag is stored on the Bab objects,
 * the highlight survives scrolling and rebinding.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.Bab;

import java.util.ArrayList;
import java.util.List;

public class SetayeshMafatihCategoryAdapter extends RecyclerView.Adapter<SetayeshMafatihCategoryAdapter.ItemViewHolder> {
    Context context;
    public List<Bab> babList = new ArrayList<>();
    private Typeface farsiFont, farsiFontBold;
    private ItemClickListener mClickListener;

    public SetayeshMafatihCategoryAdapter(Context context) {
        this.context = context;
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
    }

    /**
     * Appends without notifying, so the caller must refresh the adapter after adding sections.
     */
    public void addItem(Bab bab) {
        babList.add(bab);
    }

    @Override
    public int getItemCount() {
        return babList.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.setayesh_mafatih_category_cell, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        itemViewHolder.title.setText(babList.get(i).getName());
        itemViewHolder.title.setTypeface(farsiFontBold);
        // Each bind animates the margin over 300 ms, toward 0 for the selected Bab and toward 40
        // for the others. A row already at its target shows no movement, so after selectBab only
        // the rows whose state changed visibly slide.
        if (babList.get(i).isSelected()) {
            ViewPropertyObjectAnimator.animate(itemViewHolder.mainView)
                    .leftMargin(0)
                    .setDuration(300)
                    .start();
        } else {
            ViewPropertyObjectAnimator.animate(itemViewHolder.mainView)
                    .leftMargin(40)
                    .setDuration(300)
                    .start();
        }
    }

    /**
     * Leaves exactly the Bab at index selected and clears all others, then rebinds every row. For
     * example, with four sections and index 0, only the first is true. An index outside 0..size-1
     * leaves no section selected.
     */
    public void selectBab(int index) {
        for (int i = 0; i < babList.size(); i++) {
            if (index == i) {
                babList.get(i).selected = true;
            } else {
                babList.get(i).selected = false;
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title; RelativeLayout mainView;

        ItemViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            mainView = view.findViewById(R.id.main_view);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener a tap is ignored. The reported position can be -1 if the row was
            // unbound while the tap was being handled.
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
