/*
 * Keeps a list of tag strings and shows each one in a cell with a delete icon. Tags arrive through
 * addItem or by writing the public tags list directly. Tapping a delete icon passes the tag text
 * to the RemoveTag callback first, then removes the tag at that position and redraws the list.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.RemoveTag;

import java.util.ArrayList;
import java.util.List;

public class VideoTagAdapter extends RecyclerView.Adapter<VideoTagAdapter.TagViewHolder>
{

    /**
     * Public and changed in place by the holder; code that edits it directly must notify the
     * adapter itself.
     */
    public List<String> tags = new ArrayList<>();
    Context context;
    RemoveTag removeTag;
    /**
     * Loaded once in the constructor, so binding reuses the same typeface objects.
     */
    Typeface iransans, iransansBold , adobeArabicBold , adobeArabicRegular;
    public VideoTagAdapter(Context context, RemoveTag removeTag)
    {
        this.context = context;
        this.removeTag = removeTag;
        iransans = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
    }

    /**
     * Removes the entry at the given index. The guard skips only an empty list, so an out-of-range
     * index still throws IndexOutOfBoundsException.
     */
    public void removeLast(int index)
    {
        if (tags.size() > 0)
        {
            Log.e("ADD re", tags.get(tags.size() - 1));
            tags.remove(index);
            notifyDataSetChanged();
        }
    }

    public void addItem(String message)
    {
        tags.add(message);
        Log.e("ADD", message);
        // Redraws every cell rather than only the inserted one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return tags.size();
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_tag, parent, false);
        TagViewHolder viewHolder = new TagViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        holder.name.setTypeface(iransans);

        holder.name.setText(tags.get(position));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        ImageView  image;

        TagViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.delete);
            name = itemView.findViewById(R.id.title);
            // Only the delete icon is clickable; taps elsewhere in the cell do nothing.
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            try {

                if(view.getId() == R.id.delete)
                {
                    // The callback receives the text before removal. If the holder has no position
                    // (-1), get throws, the catch swallows it, and the list is left unchanged.
                    removeTag.removeTag(tags.get(getAdapterPosition()));
                    tags.remove(getAdapterPosition());
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
