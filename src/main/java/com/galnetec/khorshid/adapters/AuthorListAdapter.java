/*
 * Shows author names in a list and reports the tapped author's name and id to a ChooseAuthor
 * callback. Cells reuse the cell_sound layout and write each name into its sound_name text view.
 * The whole row and the name view both forward clicks to the same handler.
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

import com.galnetec.khorshid.ChooseAuthor;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.AuthorsResponse;

import java.util.List;

public class AuthorListAdapter extends RecyclerView.Adapter<AuthorListAdapter.AuthorListAdapterViewHolder> {
    Context context;
    Activity activity;
    List<AuthorsResponse> authors;
    ChooseAuthor choose;
    Typeface iranSans;

    public AuthorListAdapter(Context context, Activity activity, ChooseAuthor choose, List<AuthorsResponse> authors) {
        this.context = context;
        this.activity = activity;
        this.choose = choose;
        this.authors = authors;
        // Loaded once here and applied to each name in onBindViewHolder.
        this.iranSans = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");

    }

    @Override
    public AuthorListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_sound, parent, false);
        return new AuthorListAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AuthorListAdapterViewHolder holder, final int position) {
        final AuthorsResponse authorsResponse = authors.get(position);
        holder.name.setTypeface(this.iranSans);
        holder.name.setText(authorsResponse.getName());

    }

    @Override
    public int getItemCount() {
        return authors.size();
    }

    public class AuthorListAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;

        AuthorListAdapterViewHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.sound_name);
            itemView.setOnClickListener(this);
            // Both the row and the name view call the same onClick, so a tap on either one reports
            // the same author.
            name.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Looks up the author by getAdapterPosition at tap time and passes the name first and
            // the id second.
            choose.chooseAuthor(authors.get(getAdapterPosition()).getName(), authors.get(getAdapterPosition()).getId());
        }
    }
}
