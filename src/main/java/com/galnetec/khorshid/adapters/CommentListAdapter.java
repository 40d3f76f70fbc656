/*
 * Holds a growing list of comments and shows each as a row with the commenter's full name and the
 * message text. Callers fill it with addItem and empty it with removeData; neither notifies the
 * RecyclerView, so the caller must call a notify method after changing the list for the rows to
 * update. Row taps are wired to a listener that does nothing.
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

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.CommentResponse;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends  RecyclerView.Adapter<CommentListAdapter.CommentListAdapterViewHolder>   {

    Typeface font;

    List<CommentResponse> comments = new ArrayList<>();

    String type = "";

    Context context;
    Activity activity;

    public CommentListAdapter(Context context) {
        this.context = context;
        activity = this.activity;

    }

    public void addItem(CommentResponse post) {

        comments.add(post);
    }

    public void removeData() {
        comments.clear();
    }

    @Override
    public CommentListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_comment, parent, false);
        return new CommentListAdapterViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(CommentListAdapterViewHolder holder, int position) {

        // The typeface is loaded from the context's assets on every bind, so a null context throws
        // here rather than in the constructor.
        font = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");

        // getUser must return non-null for every comment, or this line throws when the row is
        // bound.
        holder.title.setText(comments.get(position).getUser().getFullname());
        holder.title.setTypeface(font);

        holder.text.setText(comments.get(position).getMessage());
        holder.text.setTypeface(font);

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public class CommentListAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        TextView text;


        CommentListAdapterViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.name);
            text = (TextView) itemView.findViewById(R.id.text);

            itemView.setOnClickListener(this);
            title.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
        }
    }
}
