/*
 * Shows one video, chosen by the integer "id" intent extra, with custom playback controls, like,
 * share, comment and delete actions, a row of similar videos and a paged comment list. onCreate
 * binds the views and listeners, then starts two Retrofit requests. getVideoDetail fills the
 * labels, sets the video URI and installs a prepared listener that sizes the player and starts
 * playback, while getCommentList appends each page to the comment adapter. Playback state lives in
 * videoStatus and videoCurrentTime, which the play/pause listener, Pause, the completion runnable
 * and onBackPressed all read or write. A Handler reposts a runnable every second to sync the seek
 * bar and time labels, and it has to be removed on leaving, which onBackPressed and onDestroy do.
 */
package com.galnetec.khorshid.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.authetnication.ActivityLogin;
import com.galnetec.khorshid.adapters.CommentListAdapter;
import com.galnetec.khorshid.adapters.VideoListAdapter;
import com.galnetec.khorshid.models.CommentResponse;
import com.galnetec.khorshid.models.VideoListResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;
import com.wang.avi.AVLoadingIndicatorView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Account actions (like, the comment icon, sending a comment) read the stored "__USER_TOKEN__".
 * When it is empty they show a dialog offering to open ActivityLogin with type "none". Otherwise
 * the token goes to the server as "Token " followed by its value.
 */
public class VideoDetailActivity extends AppCompatActivity {

    VideoView videoView;
    ImageButton playPause;
    DiscreteSeekBar progressBar;
    TextView videoTimeDetails;
    TextView videoDurationDetails;
    RelativeLayout controlLayout;
    /**
     * These hold the pending job that hides the on-screen controls. VideoScreenClickListener
     * replaces both on every tap on the video area.
     */
    Runnable videoControllerRunnable;
    Handler handler;
    ImageView share;
    ImageView comment;
    ImageView like;
    /**
     * Starts as STOP and becomes PLAY once the prepared listener from getVideoDetail starts
     * playback. The play/pause button decides between pausing and starting from this value alone.
     */
    public Status videoStatus = Status.STOP;
    /**
     * The position in milliseconds that a press of play resumes from. Both pause paths save it,
     * and the completion runnable sets it to 1 so the next play starts near the beginning.
     */
    int videoCurrentTime = 0;
    String videoUrl = "";
    TextView videoTitle;
    TextView publisher;
    TextView views;
    TextView similarVideoTitle;
    KhorshidService khorshidService;
    /**
     * Mirrors the server's like state. It is set from the detail response and flipped only after a
     * like or dislike request succeeds, so it also picks which of the two requests the next tap
     * sends.
     */
    boolean userLike = false;
    /**
     * Set when the detail response carries a comment id; the comment icon is switched to its
     * filled form at the same time.
     */
    boolean userCommented = false;
    /**
     * Comes from the "id" extra, or 0 when the extra is absent, and is then used for every request
     * on this screen.
     */
    int videoId = 0;
    Typeface iransans;
    RecyclerView similarVideos;
    VideoListAdapter videoListAdapter;
    RecyclerView commentRecycler;
    CommentListAdapter commentListAdapter;
    AVLoadingIndicatorView avLoadingIndicatorView;
    LinearLayoutManager layoutManager;
    /**
     * isLoading blocks a second page request while one is in flight. isLastPage is set once a page
     * comes back shorter than pageSize. page is the page index sent to the server, starting at 0
     * with 40 comments per page.
     */
    boolean isLoading = false;
    boolean isLastPage = false;
    int page = 0;
    int pageSize = 40;
    EditText commentInput;
    /**
     * Empty until getVideoDetail succeeds. It then holds the video title, a line separator and the
     * video URL, and the share button appends it to its fixed message.
     */
    String videoDescription = "";
    /**
     * handlerCompletion and runnableCompletion are created only when playback completes.
     * handlerVideo and runnableVideo drive the once-per-second progress update for the whole life
     * of the screen.
     */
    Handler handlerCompletion;
    Runnable runnableCompletion;
    Handler handlerVideo;
    Runnable runnableVideo;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Counts openings of this screen and may show the global ad. It runs right after the
        // layout is set, before any view is bound.
        checkMagnetNum();
        // The content name is the local class name after its last dot; for example
        // "activities.VideoDetailActivity" becomes "VideoDetailActivity". With no dot, lastIndexOf
        // gives -1 and the whole name is kept.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1)));
        khorshidService = KhorshidApiUtils.getKhorshidService();
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        videoId = getIntent().getIntExtra("id", 0);
        videoView = (VideoView) findViewById(R.id.video_player);
        playPause = (ImageButton) findViewById(R.id.play_pause_button);
        progressBar = (DiscreteSeekBar) findViewById(R.id.video_progress_bar);
        videoTimeDetails = (TextView) findViewById(R.id.video_time_detail);
        videoDurationDetails = (TextView) findViewById(R.id.video_duration_detail);
        controlLayout = (RelativeLayout) findViewById(R.id.control_layout);
        videoTitle = (TextView) findViewById(R.id.video_title);
        videoTitle.setTypeface(iransans);
        publisher = (TextView) findViewById(R.id.publisher);
        publisher.setTypeface(iransans);
        views = (TextView) findViewById(R.id.views);
        views.setTypeface(iransans);
        TextView delete = (TextView) findViewById(R.id.delete_text);
        delete.setTypeface(iransans);
        // The delete label appears only when the caller passed "is_user" as true. A missing extra
        // defaults to false and hides it.
        if(getIntent().getBooleanExtra("is_user",false))
        {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs confirmation: only the positive button calls deleteVideo, and the
                // negative one just closes the dialog.
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(VideoDetailActivity.this);
                customAlertDialog.setMessage(getString(R.string.download_manager_delete_messege));
                customAlertDialog.setPositiveButton(getString(R.string.download_manager_delete_messege_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customAlertDialog.close();
                        deleteVideo(videoId);
                    }
                });
                customAlertDialog.setNegativeButton(getString(R.string.download_manager_delete_messege_no), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customAlertDialog.close();
                    }
                });
                customAlertDialog.showDialog();
            }
        });
        ((ImageView) findViewById(R.id.back_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        similarVideoTitle = (TextView) findViewById(R.id.similar_video_title);
        similarVideoTitle.setTypeface(iransans);
        ((TextView) findViewById(R.id.comment_title)).setTypeface(iransans);
        ((TextView) findViewById(R.id.comment_title2)).setTypeface(iransans);
        commentInput = (EditText) findViewById(R.id.comment_intput);
        commentInput.setTypeface(iransans);
        similarVideos = (RecyclerView) findViewById(R.id.similar_video_recycler);
        // Similar videos scroll horizontally with reverseLayout set to true, so the first item is
        // placed at the end edge of the row.
        similarVideos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        videoListAdapter = new VideoListAdapter(this, "all");
        similarVideos.setAdapter(videoListAdapter);
        commentRecycler = (RecyclerView) findViewById(R.id.comment_recycler);
        layoutManager = new LinearLayoutManager(this);
        avLoadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.loadingAnimator);
        commentRecycler.setLayoutManager(layoutManager);
        commentListAdapter = new CommentListAdapter(this);
        commentRecycler.setAdapter(commentListAdapter);
        // Comments load endlessly: scrolling to the bottom requests the next page.
        commentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, with 40 comments loaded, the first visible at position 32 and 8
                // children on screen, 32 + 8 >= 40 holds, so page 1 is requested.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                try {
                    if (!isLoading && !isLastPage) {
                        // totalItemCount >= pageSize keeps paging from starting until a full first
                        // page of 40 is loaded. firstVisibleItemPosition >= 0 skips the moment
                        // when nothing is laid out, since that call then returns -1.
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= pageSize) {
                            // page is raised before the request reads it. getCommentList's failure
                            // branch lowers it again, so the same page is asked for on the next
                            // scroll.
                            page++;
                            getCommentList(videoId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        like = (ImageView) findViewById(R.id.like);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No token means the user is logged out. The tap then only offers the login screen
                // and sends no request.
                if (PrefUtils.getFromPrefs(VideoDetailActivity.this, "__USER_TOKEN__", "").equals("")) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(VideoDetailActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.auth_error));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.auth_error_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(VideoDetailActivity.this, ActivityLogin.class);
                            intent.putExtra("type", "none");
                            startActivity(intent);
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.setNegativeButton(getResources().getString(R.string.auth_error_not), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();
                } else {
                    // userLike chooses like or dislike. The icon and the flag change only on a
                    // successful response, and a network failure changes nothing, so the button
                    // keeps its last confirmed state.
                    if (!userLike)
                        khorshidService.like("Token " + PrefUtils.getFromPrefs(VideoDetailActivity.this, "__USER_TOKEN__", ""), videoId).enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                if (response.isSuccessful()) {
                                    like.setImageResource(R.drawable.video_like);
                                    userLike = true;
                                }
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {

                            }
                        });
                    else
                        khorshidService.dislike("Token " + PrefUtils.getFromPrefs(VideoDetailActivity.this, "__USER_TOKEN__", ""), videoId).enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                if (response.isSuccessful()) {
                                    like.setImageResource(R.drawable.video_like_not);
                                    userLike = false;
                                }
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {

                            }
                        });

                }
            }
        });
        comment = (ImageView) findViewById(R.id.comment);
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a logged-in user the comment icon only moves focus to the input; sending
                // happens from the send button.
                if (PrefUtils.getFromPrefs(VideoDetailActivity.this, "__USER_TOKEN__", "").equals("")) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(VideoDetailActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.auth_error));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.auth_error_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(VideoDetailActivity.this, ActivityLogin.class);
                            intent.putExtra("type", "none");
                            startActivity(intent);
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.setNegativeButton(getResources().getString(R.string.auth_error_not), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();
                } else {
                    commentInput.requestFocus();
                }
            }
        });
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text goes in both the subject and the body. videoDescription holds the title and
                // URL only after getVideoDetail succeeds. Before that, only the fixed sentence is
                // sent.
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "این ویدیو را در " + getResources().getString(R.string.app_name) + " ببینید." + System.getProperty("line.separator") + videoDescription);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "این ویدیو را در " + getResources().getString(R.string.app_name) + " ببینید." + System.getProperty("line.separator") + videoDescription);
                startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری با"));
            }
        });

        ImageView sendComment = (ImageView) findViewById(R.id.send);
        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty-text check comes before the login check, so a logged-out user who taps
                // send with no text sees only the toast. Text made only of spaces is not equal to
                // "" and goes on to be sent.
                if (commentInput.getText().toString().equals("")) {
                    Toast.makeText(VideoDetailActivity.this, "لطفا دیدگاه خود را وارد کنید.", Toast.LENGTH_SHORT).show();
                } else {
                    if (PrefUtils.getFromPrefs(VideoDetailActivity.this, "__USER_TOKEN__", "").equals("")) {
                        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(VideoDetailActivity.this);
                        customAlertDialog.setMessage(getResources().getString(R.string.auth_error));
                        customAlertDialog.setPositiveButton(getResources().getString(R.string.auth_error_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(VideoDetailActivity.this, ActivityLogin.class);
                                intent.putExtra("type", "none");
                                startActivity(intent);
                                customAlertDialog.close();
                            }
                        });
                        customAlertDialog.setNegativeButton(getResources().getString(R.string.auth_error_not), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customAlertDialog.close();
                            }
                        });
                        customAlertDialog.showDialog();

                    } else {
                        // The comment is posted with the type "video", the same type
                        // getCommentList uses to read comments back.
                        khorshidService.addComment("Token " + PrefUtils.getFromPrefs(VideoDetailActivity.this, "__USER_TOKEN__", ""), videoId, "video", commentInput.getText().toString()).enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                Log.e("RES", String.valueOf(response));
                                if (response.isSuccessful()) {
                                    comment.setImageResource(R.drawable.comment_icon_full);
                                    commentInput.setText("");
                                    // After a successful post the list is rebuilt from the start.
                                    // page and isLastPage are reset, the adapter is emptied, then
                                    // page 0 is fetched, so the new comment appears along with the
                                    // others. page must be reset before getCommentList reads it.
                                    page = 0;
                                    isLastPage = false;
                                    commentListAdapter.removeData();
                                    getCommentList(videoId);
                                }
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                Log.e("RES", String.valueOf(t));

                            }
                        });
                    }

                }
            }
        });
        getVideoDetail(videoId);
        getCommentList(videoId);

        handlerVideo = new Handler();
        // The seek bar counts whole seconds. This tick rescales it to the current duration and
        // moves it to the current position, so it also tracks seeks made by the buttons.
        runnableVideo = new Runnable() {
            public void run() {
                if(videoView != null) {
                    try {
                        // Before the player is prepared, getDuration can report -1, and -1 / 1000
                        // is 0 in integer division, so the bar's maximum stays 0 until a real
                        // duration is known.
                        progressBar.setMax(videoView.getDuration() / 1000);
                        progressBar.setMin(0);
                    } catch (OutOfMemoryError e)
                    {
                        e.printStackTrace();
                    }
                    int mediaPos = videoView.getCurrentPosition();
                    int mediaMax = videoView.getDuration();
                    // For example, a duration of 185000 ms and a position of 62400 ms give 185 and
                    // 62. The labels read "03:05" and "01:02", converted to Persian digits, and
                    // the bar is set to 62.
                    int durationSeconds = mediaMax / 1000;
                    int videoSecondPosition = mediaPos / 1000;
                    videoDurationDetails.setText(Utilities.toPersianNumber(secondToMinutes(durationSeconds)));
                    videoTimeDetails.setText(Utilities.toPersianNumber(secondToMinutes(videoSecondPosition)));
                    progressBar.setProgress(videoSecondPosition);
                    // Clamps the bar so it never shows past the end of the video.
                    if (progressBar.getProgress() > durationSeconds) {
                        progressBar.setProgress(durationSeconds);
                    }
                }
                // The runnable reschedules itself every second until onBackPressed or onDestroy removes it.
                handlerVideo.postDelayed(this, 1000);
            }
        };
        // The first tick runs one second after onCreate. Each run then schedules the next.
        handlerVideo.postDelayed(runnableVideo, 1000);


        // Only changes flagged fromUser seek, so the ticker's own setProgress calls do not move
        // playback. The value is in seconds, so 62 seeks to 62000 ms.
        progressBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (videoView != null && fromUser)
                    videoView.seekTo(value * 1000);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                findViewById(R.id.loadingAnimator).setVisibility(View.GONE);
                playPause.setVisibility(View.VISIBLE);
                videoStatus = Status.STOP;

            }
        });
        // Completion rewinds and pauses rather than ending the screen.
        videoView.setOnCompletionListener(getMediaplayerOnCompleteListener());
        // A tap anywhere on the video container shows or hides the controls.
        findViewById(R.id.videoView_Container).setOnClickListener(new VideoScreenClickListener());
        playPause.setOnClickListener(new PlayPauseClickListener());

        ((ImageView) findViewById(R.id.perv_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The position is cut to whole seconds before stepping back 5. For example,
                    // 12800 ms gives 12, then 7, and seeks to 7000 ms. Any exception from the
                    // player is printed and the tap is ignored.
                    int newTime = videoView.getCurrentPosition() / 1000;
                    newTime -= 5;
                    videoView.seekTo(newTime * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ((ImageView) findViewById(R.id.next_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Steps forward the same way: 12800 ms gives 12, then 17, and seeks to 17000
                    // ms.
                    int newTime = videoView.getCurrentPosition() / 1000;
                    newTime += 5;
                    videoView.seekTo(newTime * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ((ImageView) findViewById(R.id.stop_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop only pauses at the current position and records it; it does not rewind.
                Pause(videoView);
            }
        });
    }

    /**
     * Appends one page to the comment adapter and never clears it, so a caller that wants a fresh
     * list must reset page and call removeData first. isLoading is set before the request and
     * cleared on either answer, which keeps the scroll listener from firing a duplicate request.
     */
    private void getCommentList(int vid) {
        isLoading = true;
        khorshidService.getComments(vid, "video", page, pageSize).enqueue(new Callback<CommentResponse[]>() {
            @Override
            public void onResponse(Call<CommentResponse[]> call, Response<CommentResponse[]> response) {
                Log.e("RES", String.valueOf(response));
                isLoading = false;
                if (response.isSuccessful()) {
                    Log.e("RES", new Gson().toJson(response.body()));
                    // A page shorter than pageSize ends paging: 25 comments mark the last page,
                    // while exactly 40 allow one more request. If that request returns 0 comments,
                    // it then sets isLastPage.
                    if (response.body().length < pageSize) {
                        isLastPage = true;
                    }
                    for (int i = 0; i < response.body().length; i++) {
                        commentListAdapter.addItem(response.body()[i]);
                    }
                    commentListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<CommentResponse[]> call, Throwable t) {
                // A failure shows no message. It only undoes the page increment so a later scroll
                // retries the same page.
                isLoading = false;
                if (page > 0)
                    page--;
            }
        });
    }

    /**
     * Loads the video's metadata, like and comment state, playback URL and similar videos in one
     * request, then fills the screen from it. The retry dialog on failure calls this method again
     * with the same id.
     */
    private void getVideoDetail(final int id) {
        // The header is sent even when logged out, in which case it is "Token " with nothing after
        // it.
        khorshidService.getVideoDetail("Token " + PrefUtils.getFromPrefs(this, "__USER_TOKEN__", ""), id).enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                Log.e("RES", String.valueOf(response));
                if (response.isSuccessful()) {
                    // Only the first entry of the content's video list is used. Its getVideoUrl
                    // value is preferred, and getVideo is the fallback when that is null.
                    String url = response.body().getContent().getVideos().get(0).getVideoUrl();
                    if (response.body().getContent().getVideos().get(0).getVideoUrl() == null) {
                        url = response.body().getContent().getVideos().get(0).getVideo();
                    }
                    userLike = response.body().isLike();
                    if (userLike) {
                        like.setImageResource(R.drawable.video_like);
                    } else {
                        like.setImageResource(R.drawable.video_like_not);
                    }
                    // Builds the text the share button appends: the video's own title, a line
                    // separator, then the chosen URL (the string "null" if both sources were
                    // null).
                    videoDescription = response.body().getContent().getVideos().get(0).getTitle() + System.getProperty("line.separator") + url;
                    if (response.body().getCommentID() != null) {
                        userCommented = true;
                        comment.setImageResource(R.drawable.comment_icon_full);
                    } else {
                        comment.setImageResource(R.drawable.comment_icon);
                    }

                    views.setText(Utilities.toPersianNumber(String.valueOf(response.body().getViews())));
                    videoTitle.setText(response.body().getContent().getTitle());
                    publisher.setText(response.body().getUser().getFullname());
                    // With no URL, no URI is set and no prepared listener is installed, so nothing
                    // plays.
                    if (url != null) {
                        videoView.setVideoURI(Uri.parse(url));
                        // A VideoView keeps a single prepared listener. Installing this one
                        // replaces the listener set in onCreate, so from now on preparing resizes
                        // the player and starts playback by itself.
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                int videoWidth = mediaPlayer.getVideoWidth();
                                int videoHeight = mediaPlayer.getVideoHeight();
                                DisplayMetrics metrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                int width = metrics.widthPixels;
                                // The container takes the full screen width and keeps the video's
                                // aspect ratio. For example, a 1080 px wide screen and a 1280x720
                                // video give 1080 * 720 / 1280 = 607 px high, after integer
                                // division.
                                int height = (width * videoHeight / videoWidth);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                                // New layout params replace the container's old ones. The
                                // container must be re-anchored below the publisher label, with 15
                                // px margins on every side.
                                params.addRule(RelativeLayout.BELOW, R.id.publisher);
                                params.setMargins(15, 15, 15, 15);
                                RelativeLayout container = (RelativeLayout) findViewById(R.id.videoView_Container);
                                container.setLayoutParams(params);
                                avLoadingIndicatorView.setVisibility(View.GONE);
                                // Playback starts without a tap. Status PLAY and the pause icon
                                // make the next press of the play/pause button pause.
                                videoView.start();
                                videoStatus = Status.PLAY;
                                playPause.setImageResource(R.mipmap.pause_icon);
                            }
                        });
                    }
                    // An empty similar list hides both the row and its title. Otherwise each item
                    // is appended and the adapter is refreshed once.
                    if (response.body().getSimilar().size() == 0) {
                        similarVideos.setVisibility(View.GONE);
                        similarVideoTitle.setVisibility(View.GONE);
                    } else {
                        for (int i = 0; i < response.body().getSimilar().size(); i++) {
                            videoListAdapter.addItem(response.body().getSimilar().get(i));
                        }
                        videoListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                Log.e("RES", String.valueOf(t));
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(VideoDetailActivity.this);
                customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getVideoDetail(id);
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
     * Builds the completion handler. On completion it waits 300 ms, then seeks to 1 ms, pauses,
     * sets status STOP and shows the play icon. videoCurrentTime becomes 1, so the next press of
     * play starts from the beginning. The handler and runnable are replaced on each completion, so
     * onBackPressed removes only the latest one.
     */
    private MediaPlayer.OnCompletionListener getMediaplayerOnCompleteListener() {
        return new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.d("VideoView", "Video completed.\nReturning to start of video");
                handlerCompletion = new Handler();
                runnableCompletion = new Runnable() {
                    public void run() {
                        videoView.seekTo(1);
                        videoCurrentTime = 1;
                        videoView.pause();
                        videoStatus = Status.STOP;
                        playPause.setImageResource(R.drawable.video_play_icon);
                    }
                };
                handlerCompletion.postDelayed(runnableCompletion, 300);


            }
        };
    }


    /**
     * Toggles playback from videoStatus. Pausing saves the position in milliseconds, and starting
     * seeks back to that saved position first, so a pause from any path and a later play agree.
     */
    class PlayPauseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (videoStatus == Status.PLAY) {
                videoCurrentTime = videoView.getCurrentPosition();
                videoView.pause();
                videoStatus = Status.STOP;
                playPause.setImageResource(R.drawable.video_play_icon);
            } else if (videoStatus == Status.STOP) {
                // Playback resumes from the position saved by the last pause, whether from this
                // listener's own pause branch or from Pause.
                videoView.seekTo(videoCurrentTime);
                videoView.start();
                videoStatus = Status.PLAY;
                playPause.setImageResource(R.mipmap.pause_icon);
            }

        }
    }

    /**
     * Each tap cancels the hide job pending on the previous handler, then makes a new handler and
     * job. Hidden controls are shown and scheduled to hide after 3000 ms. Visible controls are
     * hidden at once, and the loading indicator reappears when the video is not playing.
     */
    class VideoScreenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (handler != null)
                handler.removeCallbacks(videoControllerRunnable);
            handler = new Handler();
            videoControllerRunnable = new Runnable() {
                public void run() {
                    playPause.setVisibility(View.GONE);
                    Log.d("CustomMediaController", "Hiding controller");
                    controlLayout.setVisibility(View.GONE);
                }
            };

            if (playPause.getVisibility() == View.GONE) {
                playPause.setVisibility(View.VISIBLE);
                avLoadingIndicatorView.setVisibility(View.GONE);
                controlLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(videoControllerRunnable, 3000);
            } else if (playPause.getVisibility() == View.VISIBLE) {
                playPause.setVisibility(View.GONE);
                if (videoStatus != Status.PLAY) {
                    avLoadingIndicatorView.setVisibility(View.VISIBLE);
                }

                controlLayout.setVisibility(View.GONE);
                handler.removeMessages(0);
            }
        }
    }

    public enum Status {CRASHED, STOP, PLAY}

    private int movie_last_position;

    /**
     * Records the position twice: in whole seconds in movie_last_position for Resume, and in
     * milliseconds in videoCurrentTime for the play/pause button. For example, 62400 ms stores 62
     * and 62400. It then sets STOP and pauses.
     */
    public void Pause(VideoView vidHolder) {
        playPause.setImageResource(R.drawable.video_play_icon);
        movie_last_position = vidHolder.getCurrentPosition() / 1000;
        videoCurrentTime = vidHolder.getCurrentPosition();
        videoStatus = Status.STOP;
        vidHolder.pause();
    }

    /**
     * Seeks to the whole-second position saved by Pause, so any sub-second part is lost; 62 seeks
     * to 62000 ms.
     */
    public void Resume() {
        playPause.setImageResource(R.mipmap.pause_icon);
        videoView.seekTo(movie_last_position * 1000);
        videoView.start();
        videoStatus = Status.PLAY;
    }

    /**
     * While playing, back only pauses and the screen stays. A back press with status STOP removes
     * the pending hide, completion and progress jobs, then leaves.
     */
    @Override
    public void onBackPressed() {
        if (videoStatus == Status.PLAY)
            Pause(videoView);
        else {
            try {
                // handler and handlerCompletion are only created once the screen is tapped or the video ends
                if (handler != null)
                    handler.removeCallbacks(videoControllerRunnable);
                if (handlerCompletion != null)
                    handlerCompletion.removeCallbacks(runnableCompletion);
                handlerVideo.removeCallbacks(runnableVideo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onBackPressed();
        }
    }

    /**
     * Asks the server to delete the video, using its own service instance. Both a non-success
     * response and a network failure show the same retry dialog, and the retry calls this method
     * again with the same id.
     */
    private void deleteVideo(final int id) {
        KhorshidService khorshidService = KhorshidApiUtils.getKhorshidService();
        khorshidService.deleteVideo("Token " + PrefUtils.getFromPrefs(VideoDetailActivity.this, "__USER_TOKEN__", ""), id).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("RES", String.valueOf(response));
                if (response.isSuccessful()) {
                    // Leaving goes through onBackPressed so the runnables are removed. If the
                    // video is playing, it is paused first so this call leaves the screen.
                    if (videoStatus == Status.PLAY)
                        Pause(videoView);
                    onBackPressed();

                } else {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(VideoDetailActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteVideo(id);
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
                Log.e("RES", String.valueOf(t));
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(VideoDetailActivity.this);
                customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteVideo(id);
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

    @Override
    protected void onPause() {
        try {
            videoView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handlerVideo.removeCallbacks(runnableVideo);
        super.onDestroy();
    }

    /**
     * Formats seconds as a clock string. For example, 3725 gives 1 hour, 125 seconds left, 2
     * minutes and 5 seconds, so "1:02:05". 65 gives "01:05", and 0 gives "00:00".
     */
    private String secondToMinutes(int timeInSecond) {
        String formattedTime = "";
        int hours = timeInSecond / 3600;
        int secondsLeft = timeInSecond - hours * 3600;
        int minutes = secondsLeft / 60;
        int seconds = secondsLeft - minutes * 60;

        // The hour part appears only when nonzero and is not padded. Minutes and seconds always
        // take two digits.
        if (hours != 0)
            formattedTime = formattedTime + hours + ":";
        if (minutes < 10)
            formattedTime = formattedTime + String.format("%02d", minutes) + ":";
        else
            formattedTime = formattedTime + minutes + ":";

        if (seconds < 10)
            formattedTime = formattedTime + String.format("%02d", seconds);
        else
            formattedTime = formattedTime + seconds;
        return formattedTime;
    }

    /**
     * The cast needs the application object to be App, whose showGlobalAd does the display.
     */
    public void showAd() {
        ((App)getApplicationContext()).showGlobalAd();
    }

    /**
     * Counts openings of this screen in the private preferences "magnetNum". The stored value is
     * read with a default of 1, then written back one higher with a synchronous commit. The ad
     * shows when the value read is a multiple of 7, so on a fresh install it first shows on the
     * seventh opening, then on the fourteenth, and so on.
     */
    public void checkMagnetNum() {
        int num = getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum", num + 1).commit();
        if (num % 7 == 0)
            showAd();
    }

}
