/*
 * Shows a list of ringtone entries in a RecyclerView and lets each row play a preview, download
 * the audio file into the public Downloads folder, and either set it as the device ringtone or
 * open the dialer with an operator code. The adapter builds one ExoPlayer in its constructor on
 * API 16 and above and uses a MediaPlayer below that. The view holder's click handler drives
 * playback, downloading and ringtone setting. The list's isPlaying and downloaded flags, together
 * with the current id kept in SingletonFactory, decide which buttons onBindViewHolder shows, so
 * each action changes those flags and then calls notifyDataSetChanged. A finished download saves
 * the whole list as JSON in preferences.
 */
package com.galnetec.khorshid.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.gson.Gson;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.fragments.RingtoneListFragment;
import com.galnetec.khorshid.interfaces.GetPermission;
import com.galnetec.khorshid.models.RingtoneListResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.SingletonFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static android.content.ContentValues.TAG;

/**
 * Registers itself on the player as an ExoPlayer.EventListener, but every player callback below is
 * empty, so player events change nothing in the list.
 */
public class RingtoneListAdapter extends RecyclerView.Adapter<RingtoneListAdapter.RingtoneListViewHolder> implements
        ExoPlayer.EventListener {

    /**
     * The list reference passed in is kept, not copied, so flag changes made here and the JSON
     * saved after a download act on the caller's list.
     */
    private List<RingtoneListResponse> ringtoneList;
    private Context ctx;
    private RingtoneListFragment ringtoneListFragment;
    private Typeface iransans;
    private Typeface iransansBold;
    private KhorshidService khorshidService;
    /**
     * Receives the names of the missing storage permissions together with the row position that
     * asked for them.
     */
    GetPermission getPermission;
    public Activity activity;
    public Handler mainHandler;
    public DefaultRenderersFactory renderersFactory;
    public DefaultBandwidthMeter bandwidthMeter;
    public AdaptiveTrackSelection.Factory trackSelectionFactory;
    public DefaultTrackSelector trackSelector;
    public DefaultLoadControl loadControl;
    /**
     * The single preview player for all rows. It stays null below API 16, where mediaPlayer is
     * used instead, or if creating it threw.
     */
    public SimpleExoPlayer player;
    public DefaultDataSourceFactory dataSourceFactory;
    public ExtractorMediaSource mediaSource;
    public DefaultExtractorsFactory extractorsFactory;
    /**
     * Fallback player below API 16. Each preview releases the previous instance and builds a new
     * one.
     */
    public MediaPlayer mediaPlayer;
    public boolean firstPlay = true;
    /**
     * Public Downloads path, computed once per adapter. downloadSound writes here and setRingtone
     * reads from here.
     */
    String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    public RingtoneListAdapter(List<RingtoneListResponse> ringtoneList, RingtoneListFragment ringtoneListFragment, Context ctx, Activity activity,
                               GetPermission getPermission) {
        this.ringtoneList = ringtoneList;
        this.ringtoneListFragment = ringtoneListFragment;
        this.ctx = ctx;
        this.getPermission = getPermission;
        this.activity = activity;
        // Typefaces load only when a context is given; otherwise they stay null when the holders
        // apply them.
        if (ctx != null) {
            iransans = Typeface.createFromAsset(ctx.getAssets(), "iransans.ttf");
            iransansBold = Typeface.createFromAsset(ctx.getAssets(), "iransans_bold.ttf");
        }
        PRDownloader.initialize(ctx);
        // The database option lets PRDownloader keep download state between runs. Both timeouts
        // are 30_000 ms, that is 30 seconds.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .build();
        PRDownloader.initialize(ctx, config);
        renderersFactory = new DefaultRenderersFactory(ctx);

        bandwidthMeter = new DefaultBandwidthMeter();
        trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        loadControl = new DefaultLoadControl();
        // The player is created only on API 16 and above, matching the same SDK checks in
        // playAudio and pauseAudio. A failure is only logged.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            try {
                player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
                player.addListener(this);
            } catch (Exception e) {
                Log.e(TAG, "RingtoneListAdapter: " + e);
            }
        }
        // The second argument is the user agent string. The factory is reused for every media
        // source that playAudio builds.
        dataSourceFactory = new DefaultDataSourceFactory(ctx, "ExoplayerDemo");
        extractorsFactory = new DefaultExtractorsFactory();

    }

    /**
     * Pauses playback and clears every row's playing flag only when b is true and t is false. For
     * example, (false, true) pauses and redraws, while (true, true) or (false, false) only log.
     */
    public void changeViewPager(boolean t, boolean b) {
        Log.e(TAG, "changeViewPager: " + firstPlay);
        if (b && !t) {
            pauseAudio();
            for (int i = 0; i < ringtoneList.size(); i++) {
                ringtoneList.get(i).setIsPlaying(false);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RingtoneListViewHolder holder, int position) {
        // Every visibility is set on each bind, because a recycled holder keeps the states it
        // showed for an earlier item.
        RingtoneListResponse ringtoneListResponse = ringtoneList.get(position);
        holder.title.setText(ringtoneListResponse.getTitle());
        holder.band.setText(ringtoneListResponse.getBand());
        if (ringtoneListResponse.getIsPishvaz()) {
            holder.ringtoneIcon.setVisibility(View.VISIBLE);
            // The operator is matched case-insensitively, so "MTN" and "mtn" both pick the first
            // icon. Any other value leaves the image unchanged.
            switch (ringtoneListResponse.getOperator().toLowerCase()) {
                case "mtn":
                    holder.ringtoneIcon.setImageResource(R.drawable.irancell);
                    break;
                case "mci":
                    holder.ringtoneIcon.setImageResource(R.drawable.hamrahaval);
                    break;
                default:
                    break;
            }
        } else {
            holder.ringtoneIcon.setVisibility(View.GONE);
        }
        // A downloaded row swaps the download button for the set button.
        if (ringtoneListResponse.getDownloaded()) {
            holder.downloadBtn.setVisibility(View.GONE);
            holder.setBtn.setVisibility(View.VISIBLE);
        } else {
            holder.downloadBtn.setVisibility(View.VISIBLE);
            holder.setBtn.setVisibility(View.GONE);
        }
        // Only the row whose id matches the id stored by playAudio can show the pause button, and
        // only while its flag is true. Every other row is forced to not playing as it binds, so
        // stale flags are cleared.
        if (SingletonFactory.getCurrentId() == ringtoneListResponse.getId()) {
            if (ringtoneListResponse.getIsPlaying()) {
                ringtoneListResponse.setIsPlaying(true);
                holder.playBtn.setVisibility(View.GONE);
                holder.pauseBtn.setVisibility(View.VISIBLE);
            } else {
                ringtoneListResponse.setIsPlaying(false);
                holder.playBtn.setVisibility(View.VISIBLE);
                holder.pauseBtn.setVisibility(View.GONE);
            }
        } else {
            ringtoneListResponse.setIsPlaying(false);
            holder.playBtn.setVisibility(View.VISIBLE);
            holder.pauseBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return ringtoneList.size();
    }

    @Override
    public RingtoneListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ringtone, parent, false);
        khorshidService = KhorshidApiUtils.getKhorshidService();
        return new RingtoneListViewHolder(v);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Holds one cell's views. Clicks on the four buttons and on the row itself all go to onClick;
     * a row click matches no case and only refreshes the list.
     */
    public class RingtoneListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title;
        private TextView band;
        public String url;
        private ImageView playBtn;
        private ImageView pauseBtn;
        private ImageView downloadBtn;
        private ImageView setBtn;
        private ImageView ringtoneIcon;

        RingtoneListViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            title = itemView.findViewById(R.id.ringtoneName);
            band = itemView.findViewById(R.id.ringtoneDesc);
            playBtn = itemView.findViewById(R.id.playRingtone);
            pauseBtn = itemView.findViewById(R.id.pauseRingtone);
            downloadBtn = itemView.findViewById(R.id.downloadRingtone);
            setBtn = itemView.findViewById(R.id.setRingtone);
            ringtoneIcon = itemView.findViewById(R.id.ringtoneType);
            title.setTypeface(iransansBold);
            band.setTypeface(iransans);
            // The set and pause buttons start hidden until onBindViewHolder applies the real
            // state.
            setBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.GONE);
            playBtn.setOnClickListener(this);
            pauseBtn.setOnClickListener(this);
            setBtn.setOnClickListener(this);
            downloadBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Gson gson = new Gson();
            int id = getAdapterPosition(); //gets item position
            if (id != RecyclerView.NO_POSITION && id < ringtoneList.size()) // Check if an item was deleted, but the user clicked it before the UI removed it
            {

                // Every branch runs inside the try, so any exception is logged and the list is
                // still refreshed after the switch.
                RingtoneListResponse ringtoneListResponse = ringtoneList.get(id);
                try {
                    switch (view.getId()) {
                        // Clearing every flag first keeps at most one row marked as playing. This
                        // row's flag is set before playback, so the refresh after the switch shows
                        // its pause button.
                        case R.id.playRingtone:
                            for (int i = 0; i < ringtoneList.size(); i++) {
                                ringtoneList.get(i).setIsPlaying(false);
                            }
                            ringtoneList.get(id).setIsPlaying(true);
                            playAudio(ringtoneListResponse.getUrl(), ringtoneListResponse.getId());
                            break;

                        case R.id.pauseRingtone:
                            for (int i = 0; i < ringtoneList.size(); i++) {
                                ringtoneList.get(i).setIsPlaying(false);
                            }

                            pauseAudio();
                            notifyDataSetChanged();
                            break;

                        case R.id.downloadRingtone:
                            Log.e(TAG, "onClick: " + ringtoneListResponse);

                            // In Java && binds tighter than ||, so the download starts when both
                            // permissions are granted, or on any device below API 16.
                            if (ContextCompat.checkSelfPermission(ctx,
                                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(ctx,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                    || android.os.Build.VERSION.SDK_INT < 16) {
                                // We have permission to run Download
                                downloadSound(ringtoneListResponse.getUrl(), ringtoneListResponse.getId());
                            } else {
                                if (android.os.Build.VERSION.SDK_INT >= 16) {
                                    ArrayList<String> permissionArray = new ArrayList<>();
                                    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        // We do not have this permission. Let's add it to the array so we can request it in one go.
                                        permissionArray.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                                    }
                                    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        // We do not have this permission. Let's add it to the array so we can request it in one go.
                                        permissionArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    }
                                    // Passes only the missing permissions and this row's position.
                                    // The download does not start on this click.
                                    getPermission.getPermission(permissionArray, getAdapterPosition());
                                }
                            }
                            break;

                        case R.id.setRingtone:
                            // Rows with the pishvaz flag are never set locally; they open the
                            // dialer with the operator code instead.
                            if (ringtoneListResponse.getIsPishvaz()) {
                                String ussdCode = ringtoneListResponse.getCode();
                                // In a tel: URI an unescaped # would be read as the start of a
                                // fragment, so it is encoded. For example, "*123#" becomes
                                // "*123%23".
                                if (ussdCode.contains("#"))
                                    ussdCode = ussdCode.replace("#", "%23");
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                callIntent.setData(Uri.parse("tel:" + ussdCode));
                                ctx.startActivity(callIntent);
                            } else {
                                // Check if we have write permission
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    // From API 23 (M), writing system settings needs a separate
                                    // user grant. Without it, the settings screen opens with
                                    // request code 200 and nothing is set on this click, so the
                                    // user must tap again after granting.
                                    boolean canWrite = Settings.System.canWrite(activity.getApplicationContext());
                                    if (!canWrite) {
                                        Log.e(TAG, "not permisssioooooon");
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                                        activity.startActivityForResult(intent, 200);
                                    } else {
                                        String url = ringtoneListResponse.getUrl();
                                        // The file name is the URL's last path segment. For
                                        // example, a URL ending in "/tones/a.mp3" gives "a.mp3",
                                        // the name downloadSound saved it under.
                                        setRingtone(url.substring(url.lastIndexOf("/") + 1));
                                    }
                                } else {
                                    String url = ringtoneListResponse.getUrl();
                                    setRingtone(url.substring(url.lastIndexOf("/") + 1));
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onClick: " + e);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Plays the local Downloads copy if a file named after the URL's last segment exists, and
         * otherwise streams the URL. For example, for a URL ending in "/x.mp3" with
         * Downloads/x.mp3 present, the local path is used.
         */
        private void playAudio(String url, int id) {
            if (isFilePresent(url.substring(url.lastIndexOf("/") + 1))) {
                Log.e(TAG, "playAudio: play from downloads");
                url = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + url.substring(url.lastIndexOf("/") + 1);
            }
            mainHandler = new Handler();
            // The handler is bound to the calling thread's looper, and no event listener is passed
            // for the source.
            mediaSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, mainHandler, null);
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                // Preparing a new source replaces the previous one and starts from the beginning,
                // so only one preview plays and a resume after pause restarts the clip. The id is
                // recorded so onBindViewHolder can match it to a row.
                player.prepare(mediaSource);
                SingletonFactory.setCurrentId(id);
                // Starting playback 10 ms later in a posted runnable lets prepare be issued before
                // play-when-ready is set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        player.setPlayWhenReady(true);
                    }
                }, 10);
            } else {
                if (mediaPlayer != null) {
                    // Releasing the old player frees its resources before the next one is built.
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepare(); // might take long! (for buffering, etc)
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves the file under the URL's last path segment in the Downloads folder, the same name that
     * isFilePresent and setRingtone look for. Only start, completion and errors have effects; the
     * pause, cancel and progress listeners are empty.
     */
    private void downloadSound(String url, final int id) {
        String music_directory = url.substring(url.lastIndexOf("/") + 1);
        PRDownloader.download(url, directory, music_directory)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        try {
                            // The toast is wrapped in try, so a failure to show it is logged and
                            // does not stop the download.
                            Toast.makeText(ctx, "در حال دانلود فایل...", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.e(TAG, "onStartOrResume: " + e);
                        }
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Entries are matched by id, not by position, so every entry with that id
                        // in the current list is marked downloaded.
                        for (int i = 0; i < ringtoneList.size(); i++) {
                            if (ringtoneList.get(i).getId() == id) {
                                ringtoneList.get(i).setDownloaded(true);
                            }
                        }
                        Gson gson = new Gson();
                        // The whole list, including its current playing flags, is stored as JSON
                        // under this key. The refresh then shows the set button.
                        PrefUtils.saveToPrefs(ctx, "__RINGTONE_ITEMS__", gson.toJson(ringtoneList));
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Only connection errors show a retry dialog; any other error ends
                        // silently.
                        if (error.isConnectionError()) {
                            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ctx);
                            customAlertDialog.setMessage("لطفا مجددا تلاش کنید!");
                            customAlertDialog.setPositiveButton(ctx.getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customAlertDialog.close();
                                }
                            });
                            customAlertDialog.showDialog();
                        }
                    }
                });
    }

    /**
     * Starts the download for the row at position directly, with no permission check. position
     * must be a valid index into the list.
     */
    public void clickItem(int position) {
        downloadSound(ringtoneList.get(position).getUrl(), ringtoneList.get(position).getId());
        notifyDataSetChanged();
    }

    /**
     * Registers Downloads/fileName in MediaStore as a ringtone-only audio entry and makes it the
     * default phone ringtone. On API 23 and above, onClick calls this only after the
     * write-settings grant is confirmed.
     */
    public void setRingtone(String fileName) {
        Log.e(TAG, "setRingtone: hereeeeeeeeeeeeeeeeeeeeeee");
        final String path = directory + "/" + fileName;
        File k = new File(path);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Log.e("TAG", "the absolute path of the file is :" + k.getAbsolutePath());
        // Chooses the audio content table (internal or external) that matches the file's path.
        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
        // Deleting any existing row with the same DATA path before inserting means repeated sets
        // of one file leave a single MediaStore row.
        activity.getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()});
        Uri uri = activity.getContentResolver().insert(newUri, values);
        System.out.println("uri==" + newUri);
        Log.e("TAG", "the ringtone uri is :" + uri);
        // Points the system default ringtone at the newly inserted row's URI.
        RingtoneManager.setActualDefaultRingtoneUri(activity.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, uri);
        Toast.makeText(ctx, "به عنوان زنگ موبایل تنظیم شد", Toast.LENGTH_SHORT).show();
    }

    /**
     * Below API 16 it pauses only if a MediaPlayer was created. Above that it just clears
     * play-when-ready, and the next play re-prepares the source from the start.
     */
    private void pauseAudio() {
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            player.setPlayWhenReady(false);
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Checks only whether a file with this name exists in Downloads. The file's content and size
     * are not examined.
     */
    public boolean isFilePresent(String fileName) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName;
        File file = new File(path);
        return file.exists();
    }
}
