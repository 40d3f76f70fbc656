/*
 * Lists Hadis categories or entries from SoreListResponse items and routes taps on them. Items
 * with children show a folder icon and a count of sub-items, and a tap passes their id and name to
 * ChooseCategory. Items without children show a different icon, and a tap goes to HadisGoto
 * instead. The cellType set at construction picks a half or full cell layout for every row, and
 * type decides whether the share button does anything. Both listeners must be set before rows are
 * tapped, and the caller must notify the adapter after addItem.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.ChooseCategory;
import com.galnetec.khorshid.interfaces.HadisGoto;
import com.galnetec.khorshid.network.category.SoreListResponse;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class HadisItemAdapter extends RecyclerView.Adapter<HadisItemAdapter.MafatihItemViewHolder> {
    private ChooseCategory chooseCategory;
    private HadisGoto hadisGoto;
    Context context;
    /**
     * cellType is compared to "half" when rows are inflated; type is compared to "ahadis" when
     * share is tapped.
     */
    String cellType ,type;
    public List<SoreListResponse> soreListResponses = new ArrayList<>();
    Typeface farsiFont;
    
    public void setChooseCategory(ChooseCategory chooseCategory) {
        this.chooseCategory = chooseCategory;
    }
    public void setHadisGoto(HadisGoto hadisGoto) {
        this.hadisGoto = hadisGoto;
    }

    /**
     * Defaults cellType to "half", which selects the cell_mafatih_item layout.
     */
    public HadisItemAdapter(Context context,String type) {
        this.context = context;
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        this.type = type;
        this.cellType = "half";
    }

    public HadisItemAdapter(Context context,String type,String cellType) {
        this.context = context;
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        this.type = type;
        this.cellType = cellType;
    }

    /**
     * Skips items already present according to List.contains, which relies on SoreListResponse's
     * equals, and does not notify the adapter itself.
     */
    public void addItem(SoreListResponse soreListResponse) {
        if (!soreListResponses.contains(soreListResponse)) {
            soreListResponses.add(soreListResponse);
        }
    }

    @Override
    public int getItemCount() {
        return soreListResponses.size();
    }


    @Override
    public HadisItemAdapter.MafatihItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Any cellType other than exactly "half" gets the full layout. cellType is fixed by the
        // constructor and viewType is not consulted, so all rows share one layout.
        if(cellType.equals("half")){
             v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_mafatih_item, parent, false);
        }else{
               v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_mafatih_item_full, parent, false);
        }

        return new MafatihItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MafatihItemViewHolder holder, int position) {

        // Newlines, tabs and carriage returns are removed so none of them appear in the title.
        holder.title.setText(soreListResponses.get(position).getName()
                .replaceAll("\\n", "")
                .replaceAll("\\t", "")
                .replaceAll("\\r", ""));
        // The subtitle is a fixed label followed by the part count passed through
        // Utilities.toPersianNumber; a count of 12, for example, is first turned into the string
        // "12".
        holder.subtitle.setText("تعداد زیر مجموعه "+ Utilities.toPersianNumber(String.valueOf(soreListResponses.get(position).getPart_number())));
        holder.title.setTypeface(farsiFont);
        holder.subtitle.setTypeface(farsiFont);
        // Both branches set the icon image and the subtitle visibility, because a recycled holder
        // keeps whatever the previous item left. Leaf items hide the count and folders show it.
        if(!soreListResponses.get(position).isHas_child()){
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.mipmap.tafsir_icon);
            holder.subtitle.setVisibility(View.GONE);
        }else{
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.mipmap.folder);
            holder.subtitle.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class MafatihItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        RelativeLayout bgMiddle;
        ImageView bgLeft;
        ImageView bgRight;
        TextView title;
        TextView subtitle;
        ImageView share,icon;


        MafatihItemViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            share = itemView.findViewById(R.id.share);
            icon = itemView.findViewById(R.id.folder_icon);
            // The share button and the whole row share this listener, and onClick tells them apart
            // by view id.
            share.setOnClickListener(this);
            bgLeft = itemView.findViewById(R.id.image_left);
            bgRight = itemView.findViewById(R.id.image_right);
            bgMiddle = itemView.findViewById(R.id.image_middle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.share){
                // Share only acts when type is "ahadis". For any other type a share tap does
                // nothing. The same text goes in the subject and the body.
                if(type.equals("ahadis")) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "احادیث را در خورشید بخوانید.");
                    i.putExtra(Intent.EXTRA_TEXT, "احادیث را در خورشید بخوانید.");
                    context.startActivity(Intent.createChooser(i, "اشتراک گذاری با"));
                }
            }else {
                // Row taps are ignored when the holder has no adapter position, such as while its
                // item is being removed.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // has_child decides where a tap goes: items with children open a sub-category
                // through ChooseCategory, and leaves open the entry through HadisGoto, each given
                // the item's id and name.
                if (soreListResponses.get(getAdapterPosition()).isHas_child()) {
                    chooseCategory.chooseCategory(soreListResponses.get(getAdapterPosition()).getSoreListId(), soreListResponses.get(getAdapterPosition()).getName());

                } else {
                    hadisGoto.HadisGoto(soreListResponses.get(getAdapterPosition()).getSoreListId(),soreListResponses.get(getAdapterPosition()).getName());
                }
            }

        }
    }
}
