/*
 * Same menu-cell adapter as the horizontal one but with the vertical cell layout and no icon:
 * binding sets the title, the optional badge and the background tint, and every tap goes to
 * Utilities.getAction. Items come in through addItem, and setPass writes one value into all items
 * already held.
 */
package com.galnetec.khorshid.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.MenuItemResponse;
import com.galnetec.khorshid.utils.ChangeColorDrawable;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class IntroItemVerticalAdapter extends RecyclerView.Adapter<IntroItemVerticalAdapter.IntroItemViewHolder>
{
    public List<MenuItemResponse> introItems = new ArrayList<>();
    Context context;
    Activity activity;
    Intent intent;

    private Typeface farsiFont;
    private Typeface farsiFontBold;


    public IntroItemVerticalAdapter(Context context, Activity activity)
    {
        this.context = context;
        this.activity = activity;
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
        this.introItems = introItems;
    }

    public void addItem(MenuItemResponse introItem) {
        // Skips items equal to one already held and sends no change notification, so the caller
        // must notify the RecyclerView.
        if (!introItems.contains(introItem)) {
            introItems.add(introItem);
        }
    }

    @Override
    public int getItemCount() {
        return this.introItems.size();
    }

    @Override
    public IntroItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_intro_item_vertical, viewGroup, false);
        return new IntroItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IntroItemViewHolder holder, int i) {

        holder.title.setText(introItems.get(i).getTitle());
        holder.title.setTypeface(farsiFont);

        this.context.getResources();

        // A null label hides the badge; both branches set visibility because holders are reused.
        if (introItems.get(i).getBadgeLabel() == null)
            holder.badgeLayout.setVisibility(View.GONE);
        else {
            holder.badgeLayout.setVisibility(View.VISIBLE);
            holder.badgeText.setText(introItems.get(i).getBadgeLabel());
            holder.badgeText.setTypeface(farsiFont);
            try {
                // The color is set on the badge's existing background drawable; a null color
                // leaves it as it is and an unreadable one is caught and logged.
                if(introItems.get(i).getBadgeColor() != null)
                    ((GradientDrawable)holder.badgeText.getBackground()).setColor(Color.parseColor(introItems.get(i).getBadgeColor()));
            }catch (Exception e){
                e.printStackTrace();
            }catch (StackOverflowError e){
                e.printStackTrace();
            }
        }

        try{
            // A null background color changes nothing; one Color.parseColor cannot read is caught
            // and logged.
            if(introItems.get(i).getBackgroundColor() != null)
                ChangeColorDrawable.changeMainIconColor(this.context, holder.backGround, Color.parseColor(introItems.get(i).getBackgroundColor()));
        }catch (Exception e){
            e.printStackTrace();
        }catch (StackOverflowError e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public class IntroItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView backGround;
        TextView badgeText;
        RelativeLayout badgeLayout;

        IntroItemViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            backGround = itemView.findViewById(R.id.bg_image);
            badgeText = itemView.findViewById(R.id.badge_text);
            badgeLayout = itemView.findViewById(R.id.badge_layout);
            // The whole row takes taps, not only the title or badge.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // Taps during an adapter update (NO_POSITION) or on a position past the end of the
            // list are ignored.
            if (pos != RecyclerView.NO_POSITION && pos < introItems.size())
            {
                Utilities.getAction(introItems.get(pos),context,false,activity);
            }
        }
    }

    /**
     * Only items present now receive the value; later additions do not.
     */
    public void setPass(String pass) {
        for (int i = 0; i < introItems.size(); i++) {
            introItems.get(i).setPass(pass);
        }
    }
}
