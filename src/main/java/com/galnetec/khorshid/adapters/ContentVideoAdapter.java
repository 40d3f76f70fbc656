/*
 * Binds a list of Video items into RecyclerView rows that each embed a VideoView with its own
 * controls. Tapping play on a row other than the last chosen one clears every item's playing flag,
 * marks that item and calls notifyDataSetChanged. The rebind then loads that row's URI, starts it
 * once prepared, and schedules a once-a-second timer that updates the seek bar and time labels
 * while the item stays marked playing. Rows not marked playing show their poster and play button
 * and are paused. The seek bar, skip, stop and full-screen controls act directly on the holder's
 * VideoView, and full screen also hands the position and URL to the GoFullScreen callback.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.GoFullScreen;
import com.galnetec.khorshid.models.Video;
import com.galnetec.khorshid.utils.Utilities;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ContentVideoAdapter extends RecyclerView.Adapter<ContentVideoAdapter.ContentVideoViewHolder> {
    Context context;
    /**
     * Replaced by the list passed to the constructor, so the playing flags this adapter sets land
     * on the caller's Video objects.
     */
    public List<Video> videos = new ArrayList<>();
    Handler handlerVideo;
    /**
     * Timer built by the most recent bind; each bind overwrites it, and every holder also keeps
     * its own copy in timerRunnable.
     */
    Runnable runnableVideo;
    int videoCurrentTime = 0;
    private int movie_last_position;
    /**
     * Passed unchanged to VideoView.seekTo, which takes milliseconds; -1 means no pending resume
     * point.
     */
    int lastSecond = -1;
    /**
     * Adapter position of the row last chosen with the play button, -1 before any; decides whether
     * a play tap switches rows or resumes the current one.
     */
    int lastPlayed = -1;
    GoFullScreen goFullScreen;


    public ContentVideoAdapter(Context context, List<Video> videos, GoFullScreen goFullScreen) {
        this.context = context;
        this.videos = videos;
        this.goFullScreen = goFullScreen;

    }

    /**
     * The stored position is only used the next time the play button is tapped on the lastPlayed
     * row; a rebind does not apply it.
     */
    public void setLastSecond(int lastSecond) {
        this.lastSecond = lastSecond;

    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public ContentVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_video_player, parent, false);
        return new ContentVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContentVideoViewHolder holder, final int position) {

        /**
         * Poster
         * */
        if (videos.get(position).getPoster() != null) {
            Picasso.get().load(videos.get(position).getPoster()).into(holder.poster);
        }


        /**
         * Control layout
         * */
        holder.videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                // Taps only toggle the controls while the item is playing; showing them clears
                // pending callbacks and schedules a hide after 3000 ms, and hiding them clears
                // callbacks so an earlier hide cannot fire later.
                if (videos.get(position).isPlaying()) {

                        // controlHandler belongs to the holder, so clearing its callbacks affects
                        // only this row's pending hide.
                        final Handler handler = holder.controlHandler;
                        final Runnable r = new Runnable() {
                            public void run() {
                                Log.d("CustomMediaController", "Hiding controller");
                                holder.controlLayout.setVisibility(View.GONE);
                            }
                        };


                            if (holder.controlLayout.getVisibility() == View.GONE) {
                                holder.controlLayout.setVisibility(View.VISIBLE);
                                handler.removeCallbacksAndMessages(null);
                                handler.postDelayed(r, 3000);
                            } else if (holder.controlLayout.getVisibility() == View.VISIBLE) {
                                holder.controlLayout.setVisibility(View.GONE);
                                handler.removeCallbacksAndMessages(null);
                            }



                }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        /**
         * retrieve time from player and set in time detail
         * */
        holder.videoView.removeCallbacks(holder.timerRunnable);
        handlerVideo = new Handler();
        // Before this, the holder's previous timer is removed from its VideoView's queue, so a
        // recycled row does not keep running a loop bound to its old position.
        runnableVideo = new Runnable() {
            @Override
            public void run() {
                try {
                    // The timer reposts itself only inside this check, so once another row is
                    // selected and this flag is cleared it stops after its next tick.
                    if (videos.get(position).isPlaying()) {

                        if (holder.videoView != null) {
                            Log.e("ERRR", "PROG");
                            Log.e("ERRR", String.valueOf(holder.videoView.getCurrentPosition() / 1000));
                            try {
                                // The bar works in whole seconds; a duration of 125400 ms gives a
                                // max of 125.
                                holder.progressBar.setMax(holder.videoView.getDuration() / 1000);
                                holder.progressBar.setMin(0);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                            // Integer division truncates, so 65999 ms becomes 65 and is shown as
                            // 01:05.
                            int currentSecond = holder.videoView.getCurrentPosition() / 1000;
                            int totalDurationSecond = holder.videoView.getDuration() / 1000;
                            String totalDuration = secondToMinutes(totalDurationSecond);
                            String currentTime = secondToMinutes(currentSecond);
                            holder.videoDurationDetails.setText(Utilities.toPersianNumber(totalDuration));
                            holder.videoTimeDetails.setText(Utilities.toPersianNumber(currentTime));
                            holder.progressBar.setProgress(currentSecond);
                            // Keeps the bar from reading past the total duration.
                            if (holder.progressBar.getProgress() > totalDurationSecond) {
                                holder.progressBar.setProgress(totalDurationSecond);
                            }
                        }

                        holder.videoView.postDelayed(this, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        holder.timerRunnable = runnableVideo;


        /**
         * Set Listener into progress bar
         * */

        holder.progressBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Only user drags seek; the timer's own setProgress calls report fromUser as
                // false, so they do not feed back into seekTo.
                if (holder.videoView != null && fromUser) {
                    // The bar value is in seconds, so it is scaled back to milliseconds.
                    holder.videoView.seekTo(value * 1000);
                    Log.e("ERRR", "USER");
                }

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });


        /**
         * Set previous button
         * */
        holder.prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Rounds down to whole seconds, then steps back 5; at 12800 ms this gives 12,
                    // then 7, then seekTo(7000). Within the first 5 seconds the result is negative
                    // and is passed on as is.
                    int current = holder.videoView.getCurrentPosition() / 1000;
                    int seekTime = current - 5;
                    holder.videoView.seekTo(seekTime * 1000);


                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });


        /**
         * Set next button
         * */
        holder.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same rounding stepping forward; 12800 ms gives seekTo(17000), with no limit
                    // at the duration.
                    int current = holder.videoView.getCurrentPosition() / 1000;
                    int seekTime = current + 5;
                    holder.videoView.seekTo(seekTime * 1000);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });


        /**
         * Stop button
         * */
        holder.stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only pauses; the item's playing flag stays set, so the timer keeps ticking and
                // the visible play button resumes this row if it is lastPlayed.
                holder.videoView.pause();
                holder.playPause.setVisibility(View.VISIBLE);
            }
        });


        /**
         * Play video
         * */

        if (videos.get(position).isPlaying()) {
            // Playback is not started here; the loader stays visible until onPrepared starts the
            // video, and after this block the timer is posted for its first tick in 1000 ms.
            holder.avLoadingIndicatorView.setVisibility(View.VISIBLE);
            holder.playPause.setVisibility(View.GONE);
            holder.videoView.setVideoURI(Uri.parse(videos.get(position).getVideoUrl()));


            /**
             * On prepared video
             * */

            holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Preparing is asynchronous, so the flag is checked again in case another row
                    // was selected before the video became ready.
                    if (videos.get(position).isPlaying()) {
                        holder.videoView.start();
                        holder.avLoadingIndicatorView.setVisibility(View.GONE);
                        holder.poster.setVisibility(View.GONE);
                    }
                }
            });

            /**
             * Start timer to get time of video
             */

            holder.videoView.postDelayed(runnableVideo, 1000);
        } else {
            // A non-playing row goes back to poster and play button, and any failure from pause is
            // only logged.
            holder.avLoadingIndicatorView.setVisibility(View.GONE);
            holder.playPause.setVisibility(View.VISIBLE);
            holder.poster.setVisibility(View.VISIBLE);
            try {
                holder.videoView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * ONCLICK Play PAUSE VIDEO
         * */

        holder.playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A different row: for example, with lastPlayed 2, tapping row 4 clears every
                // flag, marks item 4, sets lastPlayed to 4 and rebinds all rows, so row 2 pauses
                // and row 4 loads. Tapping the same row again resumes it in place.
                if (lastPlayed != position) {
                    lastPlayed = position;
                    for (int i = 0; i < videos.size(); i++) {
                        videos.get(i).setPlaying(false);
                    }

                    videos.get(position).setPlaying(true);


                    notifyDataSetChanged();

                } else {
                    try {

                        // The pending resume point is used once and then reset to -1.
                        if (lastSecond != -1) {
                            holder.videoView.seekTo(lastSecond);
                            lastSecond = -1;

                        }
                        holder.playPause.setVisibility(View.GONE);
                        holder.videoView.start();

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        });


        /**
         * On click to full screen button
         * */
        holder.fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands over the position in milliseconds and the URL, then pauses the inline
                // player and shows its play button; the playing flag stays set.
                goFullScreen.goFullscreen(holder.videoView.getCurrentPosition(), videos.get(position).getVideoUrl());
                holder.playPause.setVisibility(View.VISIBLE);

                try {

                    holder.videoView.pause();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Total time of video convert to minutes
     */
    private String secondToMinutes(int second) {
        // Hours appear only when nonzero and are not padded, while minutes and seconds are always
        // two digits; 3725 gives 1:02:05 and 65 gives 01:05.
        int hours = second / 3600;
        int secondsLeft = second - hours * 3600;
        int minutes = secondsLeft / 60;
        int seconds = secondsLeft - minutes * 60;

        String formattedTime = "";
        if (hours != 0)
            formattedTime += hours + ":";
        formattedTime += String.format("%02d", minutes) + ":";
        formattedTime += String.format("%02d", seconds);

        return formattedTime;
    }


    /**
     * Caches the row's views. timerRunnable remembers the timer last posted to this row's
     * VideoView so the next bind can cancel it, and controlHandler carries only this row's
     * hide-controls callback.
     */
    public class ContentVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        ImageView poster;
        VideoView videoView;
        ImageButton playPause;
        ImageView next;
        ImageView prev;
        ImageView stop;
        TextView videoTimeDetails;
        TextView videoDurationDetails;
        DiscreteSeekBar progressBar;
        RelativeLayout controlLayout;
        ImageView fullScreen;
        RelativeLayout videoLayout;
        AVLoadingIndicatorView avLoadingIndicatorView;
        /**
         * Created with the no-argument constructor, so it posts to the looper of the thread that
         * creates the holder.
         */
        final Handler controlHandler = new Handler();
        Runnable timerRunnable;


        ContentVideoViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.poster);
            next = (ImageView) itemView.findViewById(R.id.next_button);
            prev = (ImageView) itemView.findViewById(R.id.perv_button);
            stop = (ImageView) itemView.findViewById(R.id.stop_button);
            videoView = (VideoView) itemView.findViewById(R.id.video_player);
            playPause = (ImageButton) itemView.findViewById(R.id.play_pause_button);
            progressBar = (DiscreteSeekBar) itemView.findViewById(R.id.video_progress_bar);
            videoTimeDetails = (TextView) itemView.findViewById(R.id.video_time_detail);
            videoDurationDetails = (TextView) itemView.findViewById(R.id.video_duration_detail);
            controlLayout = (RelativeLayout) itemView.findViewById(R.id.control_layout);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.video_layout);
            avLoadingIndicatorView = (AVLoadingIndicatorView) itemView.findViewById(R.id.loadingAnimator);
            fullScreen = (ImageView) itemView.findViewById(R.id.full_screen);
        }




        @Override
        public void onClick(View v) {
        }
    }
}
