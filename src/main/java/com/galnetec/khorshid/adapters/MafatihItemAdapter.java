/*
 * Lists Mafatih sections (Bab items) as rows and opens the next screen when a row is tapped. Rows
 * come from setBabList or addItem, which skips items already present; neither call notifies the
 * view. The isSub flag, fixed at construction, works with each Bab's type and its child and sub
 * flags. Together they decide the row's icon and subtitle during binding. In the holder's click
 * handler they also decide whether a tap opens another MafatihMainPage list or
 * MafatihInsidePageActivity with the section's text.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.MafatihInsidePageActivity;
import com.galnetec.khorshid.activities.MafatihMainPage;
import com.galnetec.khorshid.models.Bab;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class MafatihItemAdapter extends RecyclerView.Adapter<MafatihItemAdapter.MafatihItemViewHolder> {

    Context context;
    public List<Bab> babList = new ArrayList<>();
    Typeface farsiFont;
    boolean isSub;

    public MafatihItemAdapter(Context context, boolean isSub) {
        this.context = context;
        this.farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        this.isSub = isSub;
    }

    public void setBabList(List<Bab> babList) {
        this.babList = babList;
    }


    /**
     * contains relies on Bab's equals, so that method decides what counts as a duplicate. The list
     * changes without a notify call.
     */
    public void addItem(Bab bab) {
        if (!this.babList.contains(bab))
        this.babList.add(bab);
    }


    @Override
    public int getItemCount() {
        return babList.size();
    }

    @Override
    public MafatihItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_mafatih_item, parent, false);
        return new MafatihItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MafatihItemViewHolder holder, final int position) {
        // The holder's defaults, captured before any bind, are restored first. Holders are
        // recycled, and the branches below change icon and subtitle only for some rows.
        holder.title.setText(babList.get(position).getName());
        holder.icon.setImageDrawable(holder.defaultIcon);
        holder.icon.setVisibility(holder.defaultIconVisibility);
        holder.subtitle.setVisibility(holder.defaultSubtitleVisibility);
        // Subtitle text is set only when parts is above zero. Otherwise the layout's default
        // text is restored.
        if (babList.get(position).getParts() > 0)
            holder.subtitle.setText("تعداد زیر مجموعه" + Utilities.toPersianNumber(String.valueOf(babList.get(position).getParts())));
        else
            holder.subtitle.setText(holder.defaultSubtitle);
        holder.title.setTypeface(farsiFont);
        holder.subtitle.setTypeface(farsiFont);
        // For "daily" and "Amaal" rows, only leaves (no child and no sub) show the tafsir icon and
        // hide the subtitle. For other types, every row does so when isSub is set. getType must be
        // non-null.
        if (babList.get(position).getType().equals("daily") || babList.get(position).getType().equals("Amaal")) {
            if (!babList.get(position).isHasChild() && !babList.get(position).isHasSub()) {
                holder.icon.setImageResource(R.mipmap.tafsir_icon);
                holder.icon.setVisibility(View.VISIBLE);
                holder.subtitle.setVisibility(View.GONE);
            }
        } else {
            if (isSub) {
                holder.icon.setImageResource(R.mipmap.tafsir_icon);
                holder.icon.setVisibility(View.VISIBLE);
                holder.subtitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Keeps the row's views plus the icon, visibilities and subtitle text from the inflated
     * layout, which onBindViewHolder restores before styling.
     */
    public class MafatihItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, subtitle;
        ImageView icon, share, bgLeft, bgRight;
        RelativeLayout bgMiddle;
        Drawable defaultIcon;
        int defaultIconVisibility, defaultSubtitleVisibility;
        CharSequence defaultSubtitle;

        MafatihItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            share = (ImageView) itemView.findViewById(R.id.share);
            icon = (ImageView) itemView.findViewById(R.id.folder_icon);
            bgLeft = (ImageView) itemView.findViewById(R.id.image_left);
            bgRight = (ImageView) itemView.findViewById(R.id.image_right);
            bgMiddle = (RelativeLayout) itemView.findViewById(R.id.image_middle);
            defaultIcon = icon.getDrawable();
            defaultIconVisibility = icon.getVisibility();
            defaultSubtitleVisibility = subtitle.getVisibility();
            defaultSubtitle = subtitle.getText();
            share.setOnClickListener(this);
            // The share icon and the whole row both route to onClick, which tells them apart by
            // view id.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The share sends the same fixed text as subject and body.
            if (v.getId() == R.id.share) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "مفاتیح را در خورشید بخوانید.");
                intent.putExtra(Intent.EXTRA_TEXT, "مفاتیح را در خورشید بخوانید.");
                context.startActivity(Intent.createChooser(intent, "اشتراک گذاری با"));
            } else {
                // The row is read at click time through getAdapterPosition. A top-level list
                // always opens another MafatihMainPage, passing the Bab's id as parent_id along
                // with its hasSub and type; hasBesm carries isHasChild.
                if (!MafatihItemAdapter.this.isSub) {
                    Intent intent = new Intent(context, MafatihMainPage.class);
                    intent.putExtra("parent_id", babList.get(getAdapterPosition()).getId());
                    intent.putExtra("subtitle", babList.get(getAdapterPosition()).getName());
                    intent.putExtra("hasBesm", babList.get(getAdapterPosition()).isHasChild());
                    intent.putExtra("hasSub", babList.get(getAdapterPosition()).isHasSub());
                    intent.putExtra("type", babList.get(getAdapterPosition()).getType());
                    context.startActivity(intent);
                } else {
                    // In a sub-list, a "daily" or "Amaal" leaf opens the text page with part_num
                    // and type. One with children or subs opens another list level without hasSub.
                    // For example, a "daily" Bab with no child and no sub opens
                    // MafatihInsidePageActivity.
                    if (babList.get(getAdapterPosition()).getType().equals("daily") || babList.get(getAdapterPosition()).getType().equals("Amaal")) {
                        if (!babList.get(getAdapterPosition()).isHasChild() && !babList.get(getAdapterPosition()).isHasSub()) {
                            Intent intent = new Intent(context, MafatihInsidePageActivity.class);
                            intent.putExtra("category_id", babList.get(getAdapterPosition()).getId());
                            intent.putExtra("subtitle", babList.get(getAdapterPosition()).getName());
                            intent.putExtra("hasBesm", babList.get(getAdapterPosition()).isHasChild());
                            intent.putExtra("type", babList.get(getAdapterPosition()).getType());
                            intent.putExtra("part_num", babList.get(getAdapterPosition()).getPartNum());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, MafatihMainPage.class);
                            intent.putExtra("parent_id", babList.get(getAdapterPosition()).getId());
                            intent.putExtra("subtitle", babList.get(getAdapterPosition()).getName());
                            intent.putExtra("hasBesm", babList.get(getAdapterPosition()).isHasChild());
                            intent.putExtra("type", babList.get(getAdapterPosition()).getType());
                            context.startActivity(intent);
                        }
                    } else {
                        // Any other type in a sub-list opens the text page directly, without the
                        // type extra.
                        Intent intent = new Intent(context, MafatihInsidePageActivity.class);
                        intent.putExtra("category_id", babList.get(getAdapterPosition()).getId());
                        intent.putExtra("subtitle", babList.get(getAdapterPosition()).getName());
                        intent.putExtra("hasBesm", babList.get(getAdapterPosition()).isHasChild());
                        intent.putExtra("part_num", babList.get(getAdapterPosition()).getPartNum());
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

}
