/*
 * Shows video entries in a RecyclerView, as grid cells when type is "all" and otherwise as rows
 * that also show length, size, date and a delete icon. Callers fill the list through clear and
 * addItem, and neither call notifies the view. Tapping a cell or its title opens
 * VideoDetailActivity with the entry id and sets backFromDetail. Tapping the delete icon asks for
 * confirmation and then calls deleteVideo, which removes the entry locally only after the server
 * call succeeds. The type given at construction decides the layout that is inflated, the views the
 * holder looks up, and the fields that are bound.
 */
package com.galnetec.khorshid.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.VideoDetailActivity;
import com.galnetec.khorshid.models.VideoListResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoListAdapterViewHolder> {

    /**
     * Set to true only after a detail screen is started; nothing in this class clears it.
     */
    public boolean backFromDetail = false;

    /**
     * Backing list indexed by adapter position; it grows through addItem and shrinks through clear
     * or a successful delete.
     */
    List<VideoListResponse> videoListResponses = new ArrayList<>();
    Typeface font;
    Context context;
    Activity activity;
    /**
     * Mode switch: "all" selects grid cells with title, views and poster only, and any other value
     * selects rows with the extra views. Every create, bind and holder constructor calls equals on
     * it.
     */
    String type = "";

    public VideoListAdapter(Context context, String type) {
        this.context = context;
        this.activity = activity;
        this.type = type;
    }

    /**
     * Does not notify the RecyclerView, so the caller must refresh it before the view binds a
     * position that no longer exists.
     */
    public void clear() {
        videoListResponses.clear();
    }

    /**
     * Does not notify either, so a batch of addItem calls can be followed by one notify from the
     * caller.
     */
    public void addItem(VideoListResponse videoListResponse) {
        videoListResponses.add(videoListResponse);
    }

    @Override
    public VideoListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // This layout choice must agree with the views VideoListAdapterViewHolder looks up,
        // because that constructor tests type the same way.
        if (type.equals("all")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_videos_grid, parent, false);

        } else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_videos_row, parent, false);

        VideoListAdapterViewHolder viewHolder = new VideoListAdapterViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VideoListAdapterViewHolder holder, int position) {
        font = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.title.setText(videoListResponses.get(position).getContent().getTitle());
        holder.title.setTypeface(font);
        holder.views.setText(Utilities.toPersianNumber(String.valueOf(videoListResponses.get(position).getViews())));
        holder.views.setTypeface(font);
        // Only the first video of each entry supplies the poster and, below, the length, size and
        // date, so an entry with an empty video list throws IndexOutOfBoundsException here.
        Picasso.get().load(videoListResponses.get(position).getContent().getVideos().get(0).getPoster()).into(holder.poster);
        if (!type.equals("all")) {
            // intValue drops any fraction before the Persian-digit conversion, so a length of 4.7
            // is shown as 4, followed by the minutes unit.
            holder.time.setText(Utilities.toPersianNumber(String.valueOf(videoListResponses.get(position).getContent().getVideos().get(0).getLength().intValue())) + " دقیقه");
            holder.time.setTypeface(font);

            // The size is cut to a whole number in the same way and is followed by the megabytes
            // unit.
            holder.size.setText(Utilities.toPersianNumber(String.valueOf(videoListResponses.get(position).getContent().getVideos().get(0).getSize().intValue())) + " مگابایت");
            holder.size.setTypeface(font);

            holder.date.setText(Utilities.getDate(videoListResponses.get(position).getContent().getVideos().get(0).getCreatedAt(), false));
            holder.date.setTypeface(font);

        }
    }

    @Override
    public int getItemCount() {
        // Counts only entries held locally, so it changes only when addItem, clear or a successful
        // delete changes the list.
        return videoListResponses.size();
    }

    /**
     * Deletes on the server and, on success, removes the entry locally. The entry is fixed when
     * the call is made and is removed by identity when the response arrives, so earlier removals
     * do not shift it.
     */
    private void deleteVideo(final int position) {
        final VideoListResponse video = videoListResponses.get(position);
        // The auth header is the "Token " prefix plus the token saved in preferences under
        // __USER_TOKEN__.
        Call<Object> call = KhorshidApiUtils.getKhorshidService().deleteVideo("Token " + PrefUtils.getFromPrefs(context, "__USER_TOKEN__", ""), video.getId());
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("RES", response + "");
                // A non-successful response and a network failure show the same dialog. Retrying
                // re-sends the request for the same video at its current position.
                if (response.isSuccessful()) {
                    try {
                        videoListResponses.remove(video);
                        // Rows after the removed entry shift up, so the whole list is redrawn
                        // rather than one position.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                    customAlertDialog.setMessage(context.getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The entry is looked up again because the list may have changed while
                            // the dialog was open. If the entry is gone the index is -1, no
                            // request is sent, and the dialog still closes.
                            int current = videoListResponses.indexOf(video);
                            if (current >= 0)
                                deleteVideo(current);
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("RES", t + "");
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                customAlertDialog.setMessage(context.getResources().getString(R.string.network_error_messege));
                customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the same re-lookup as the retry for an unsuccessful response, so a
                        // vanished entry is never re-sent.
                        int current = videoListResponses.indexOf(video);
                        if (current >= 0)
                            deleteVideo(current);
                        customAlertDialog.close();
                    }
                });
                customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customAlertDialog.close();
                    }
                });
                customAlertDialog.showDialog();
            }
        });
    }


    /**
     * Holds the views of one cell. In grid mode time, size, date and delete are never looked up
     * and stay null, which is why bind touches them only when type is not "all".
     */
    public class VideoListAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, views, date, size, time;
        ImageView poster, delete;

        VideoListAdapterViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            views = itemView.findViewById(R.id.views);
            poster = itemView.findViewById(R.id.poster);
            if (!type.equals("all")) {
                time = itemView.findViewById(R.id.item_time);
                size = itemView.findViewById(R.id.item_size);
                date = itemView.findViewById(R.id.item_date);
                delete = itemView.findViewById(R.id.delete_icon);
                // The delete icon shares this listener, and onClick separates it from other taps
                // by view id.
                delete.setOnClickListener(this);

            }

            // Taps on the whole cell and on the title both reach the detail branch of onClick.
            itemView.setOnClickListener(this);
            title.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.delete_icon) {
                try {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                    customAlertDialog.setMessage(context.getString(R.string.download_manager_delete_messege));
                    customAlertDialog.setPositiveButton(context.getString(R.string.download_manager_delete_messege_yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                            // The position is read when the user confirms, not when the icon was
                            // tapped, so it reflects any removals made in between.
                            deleteVideo(getAdapterPosition());

                        }
                    });
                    customAlertDialog.setNegativeButton(context.getString(R.string.download_manager_delete_messege_no), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    // The detail screen receives the entry id, and is_user is added only in row
                    // mode.
                    intent.putExtra("id", videoListResponses.get(getAdapterPosition()).getId());
                    if (!type.equals("all"))
                        intent.putExtra("is_user", true);
                    context.startActivity(intent);
                    // Set only after startActivity returns; if building or starting the intent
                    // throws, the catch skips this line.
                    backFromDetail = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
