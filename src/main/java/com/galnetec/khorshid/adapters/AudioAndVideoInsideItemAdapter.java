/*
 * Shows a list of audio and video items in a RecyclerView and lets each row download its file,
 * follow the download's progress, and play it from local storage. Per-row state lives on the
 * InsideItem models themselves (downloading, progress, max value, playing); every download
 * callback and click changes those flags and then asks the adapter to rebind, and onBindViewHolder
 * turns the flags into an icon and a progress ring. Downloads go through PRDownloader into one
 * folder on external storage, and rows are matched to a download by the file name after the URL's
 * last slash. Audio playback goes out through the PlayAudio callback, while local clips and videos
 * and live streams open player activities. The field lastPlayed, shared by clickItem,
 * playNextIfDownloaded, playLast and the row click handler, remembers the last row started, with
 * -1 meaning none yet.
 */
package com.galnetec.khorshid.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.ExoVideoPlayerActivity;
import com.galnetec.khorshid.activities.VideoPlayerActivity;
import com.galnetec.khorshid.interfaces.GetPermission;
import com.galnetec.khorshid.interfaces.PlayAudio;
import com.galnetec.khorshid.models.InsideItem;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioAndVideoInsideItemAdapter extends RecyclerView.Adapter<AudioAndVideoInsideItemAdapter.AudioAndVideoInsideItemViewHolder> {
    /**
     * Holds the caller's list itself, since the constructor assigns the passed list, so addItem
     * and the flag changes here are visible to whoever else holds that list.
     */
    public List<InsideItem> insideItems = new ArrayList<>();
    Context context;
    /**
     * When true, rows use the full item layout and never show a date.
     */
    boolean isAzan;
    MediaPlayer mediaPlayer;
    /**
     * Chooses layouts and behaviour; "live" rows only show an image and title and open a stream,
     * while "clip" and "video" rows play a downloaded file in a video activity.
     */
    String contentType;
    Typeface farsiFont;
    Typeface iransansBold;
    PlayAudio playAudio;
    GetPermission getPermission;
    /**
     * Folder that every existence check looks in; download() builds the same path inline, and the
     * two must stay equal or finished files will not be found.
     */
    String directory;
    String category = "";
    Activity activity;
    /**
     * Overwritten by each download() call; pauseDownload looks ids up in downloadIds instead.
     */
    int downloadID;
    /**
     * Download id of the most recent download() call for each url.
     */
    private final Map<String, Integer> downloadIds = new HashMap<>();
    /**
     * Index of the row most recently started; playNextIfDownloaded steps from it and playLast
     * restores its playing flag.
     */
    int lastPlayed = -1;
    public AudioAndVideoInsideItemAdapter(Context context, List<InsideItem> insideItems, PlayAudio playAudio,String category, GetPermission getPermission, boolean isAzan,String contentType ) {
        this.context = context;
        this.farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        this.iransansBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
        this.contentType = contentType;
        this.insideItems = insideItems;
        // External storage root plus the download folder name from resources with any slashes
        // removed, so the name gives exactly one path segment.
        directory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getResources().getString(R.string.app_download_folder).replace("/", "");
        // Re-initialises PRDownloader on each construction of the adapter, before any row can call
        // download().
        downloaderConfig();
        this.playAudio = playAudio;
        this.category = category;
        this.getPermission = getPermission;
        this.isAzan = isAzan;
        Log.e("isAZAN", String.valueOf(isAzan));
    }

    @Override
    public int getItemCount() {
        return insideItems.size();
    }

    /**
     * Appends to the shared list without notifying the RecyclerView; the caller must notify it
     * after adding.
     */
    public void addItem(final InsideItem insideItem) {
        insideItems.add(insideItem);
    }

    @NonNull
    @Override
    public AudioAndVideoInsideItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
         Log.e("isAZAN1", String.valueOf(isAzan));
         View view ;
        // "live" is checked first, so an azan adapter with live content still gets the live
        // layout.
        if(contentType.equals("live")){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_audio_and_video_person_sub_category, viewGroup, false);
        } else if (isAzan || contentType.equals("clip") || contentType.equals("video")){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_audio_and_video_inside_category_item, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_audio_and_video_inside_category_middle_item, viewGroup, false);

        }
        // The view holder looks up different view ids depending on contentType, so it must match
        // the layout picked above.
        return new AudioAndVideoInsideItemViewHolder(view);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final AudioAndVideoInsideItemViewHolder audioAndVideoInsideItemViewHolder, final int position) {
        Log.i("hhh", "kha");
        if (insideItems.get(position).getAudio() != null) {
            Log.i("hhh", String.valueOf(insideItems.get(position).getAudio().getUrl()));
        }
        // Live rows only need a title and poster taken from the video; all other rows read every
        // field through getAudio().
        if(!contentType.equals("live")) {
            // Video-only items are shown through the audio fields
            if (insideItems.get(position).getAudio() == null) {
                // Copies the video into the audio slot on the model itself, so later binds,
                // downloads and clicks on this row all work through getAudio() alone.
                insideItems.get(position).setAudio(insideItems.get(position).getVideo());
            }
            // A failure while formatting the date is caught here so the title, size and icon below
            // are still bound.
            try {
                audioAndVideoInsideItemViewHolder.itemDate.setTypeface(farsiFont);
                if (!isAzan && insideItems.get(position).getAudio().getCreated_at() != null) {
                    audioAndVideoInsideItemViewHolder.itemDate.setVisibility(View.VISIBLE);
                    // Keeps only the part of the formatted date before the first "|" and converts
                    // its digits to Persian numerals.
                    audioAndVideoInsideItemViewHolder.itemDate.setText(Utilities.toPersianNumber(Utilities.getDate(insideItems.get(position).getAudio().getCreated_at(), false).substring(0, Utilities.getDate(insideItems.get(position).getAudio().getCreated_at(), false).indexOf("|"))));
                } else {
                    audioAndVideoInsideItemViewHolder.itemDate.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            audioAndVideoInsideItemViewHolder.title.setText(insideItems.get(position).getAudio().getTitle());
            audioAndVideoInsideItemViewHolder.title.setTypeface(farsiFont);
            audioAndVideoInsideItemViewHolder.subtitle.setText(insideItems.get(position).getAudio().getVocalist());
            audioAndVideoInsideItemViewHolder.subtitle.setTypeface(iransansBold);
            Picasso.get().load(insideItems.get(position).getAudio().getPoster()).into(audioAndVideoInsideItemViewHolder.image);
            // Size is shown as a whole number followed by a megabyte label; the fractional part is
            // cut off by intValue().
            audioAndVideoInsideItemViewHolder.itemSize.setText(Utilities.toPersianNumber(String.valueOf(insideItems.get(position).getAudio().getSize().intValue())) + " مگابایت");
            audioAndVideoInsideItemViewHolder.itemSize.setTypeface(farsiFont);
            // Length is cut to whole minutes the same way.
            audioAndVideoInsideItemViewHolder.itemTime.setText(Utilities.toPersianNumber(String.valueOf(insideItems.get(position).getAudio().getLength().intValue())) + " دقیقه");
            audioAndVideoInsideItemViewHolder.itemTime.setTypeface(farsiFont);
            String name = insideItems.get(position).getAudio().getUrl().substring(insideItems.get(position).getAudio().getUrl().lastIndexOf("/") + 1);
            // Local copy is looked up under the URL's file name with its extension replaced by
            // ".kh"; for example ".../song.mp3" becomes "song.kh" in the download folder.
            File file = new File(directory, String.valueOf(name.substring(0, name.lastIndexOf(".")) + ".kh"));
            // Order sets priority: playing shows pause, then downloading shows the progress ring
            // and a cross, then an existing local file shows play, otherwise the download icon.
            if (insideItems.get(position).isPlaying()) {
                audioAndVideoInsideItemViewHolder.circleProgressView.setVisibility(View.GONE);
                audioAndVideoInsideItemViewHolder.itemDownloadOption.setImageResource(R.drawable.pause_icon_circle);
            } else if (insideItems.get(position).isDownloading()) {
                Log.e("Max", String.valueOf(insideItems.get(position).getMaxValue()));
                Log.e("MAx PR", String.valueOf(insideItems.get(position).getProgress()));
                // Ring limit and value come from the model, where clickItem and the row click set
                // the limit to the item's size and the progress listener writes whole megabytes.
                audioAndVideoInsideItemViewHolder.circleProgressView.setMaxValue((float) insideItems.get(position).getMaxValue());
                audioAndVideoInsideItemViewHolder.circleProgressView.setValue((float) insideItems.get(position).getProgress());
                audioAndVideoInsideItemViewHolder.circleProgressView.setVisibility(View.VISIBLE);
                audioAndVideoInsideItemViewHolder.itemDownloadOption.setImageResource(R.mipmap.cross_icon);
            } else if (file.exists()) {
                audioAndVideoInsideItemViewHolder.circleProgressView.setVisibility(View.GONE);
                audioAndVideoInsideItemViewHolder.itemDownloadOption.setImageResource(R.mipmap.play_icon_circle);
            } else {
                audioAndVideoInsideItemViewHolder.circleProgressView.setVisibility(View.GONE);
                audioAndVideoInsideItemViewHolder.itemDownloadOption.setImageResource(R.mipmap.download_icon_gray);
            }
        }else {
            audioAndVideoInsideItemViewHolder.title.setText(insideItems.get(position).getVideo().getTitle());
            Picasso.get().load(insideItems.get(position).getVideo().getPoster()).into( audioAndVideoInsideItemViewHolder.image);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Both timeouts are 30,000 ms, and the library's database is switched on so it keeps records
     * of its downloads.
     */
    private void downloaderConfig() {
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(context, config);
    }


    /**
     * Saves the file under its original name, the part of the URL after the last slash; playback
     * checks instead look for the ".kh" name, so a finished file is found only after the
     * completion step below.
     */
    void download(final String url) {
        Log.e("URL", url);
        downloadID = PRDownloader.download(
                url,
                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getResources().getString(R.string.app_download_folder).replace("/", ""),
                url.substring(url.lastIndexOf("/") + 1))
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        try {
                            Log.e("DOWN", String.valueOf(progress.currentBytes));
                            // Every row whose URL ends in the same file name is updated, so
                            // duplicate items share one download's progress.
                            for (int i = 0; i < insideItems.size(); i++) {
                                if (url.substring(url.lastIndexOf("/") + 1).equals(insideItems.get(i).getAudio().getUrl().substring(insideItems.get(i).getAudio().getUrl().lastIndexOf("/") + 1))) {
                                    Log.e("DOWN", String.valueOf(progress.currentBytes));
                                    // The cast to int happens before the division, then bytes are
                                    // divided by 1,000,000 into whole megabytes; for example
                                    // 12,500,000 bytes gives 12.
                                    insideItems.get(i).setProgress((int) progress.currentBytes / 1_000_000);

                                    notifyItemChanged(i);
                                }
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            // On running out of memory while updating rows, the user is told
                            // through a dialog with a single OK button that only closes it.
                            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                            customAlertDialog.setMessage(context.getResources().getString(R.string.memory_error_messege));
                            customAlertDialog.setPositiveButton(context.getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customAlertDialog.close();
                                }
                            });
                            customAlertDialog.showDialog();
                        }
                    }

                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        try {
                            // Rows are matched by file name again, the same way as in the progress
                            // listener.
                            for (int i = 0; i < insideItems.size(); i++) {
                                Log.e(url.substring(url.lastIndexOf("/") + 1), insideItems.get(i).getAudio().getUrl().substring(insideItems.get(i).getAudio().getUrl().lastIndexOf("/") + 1));
                                if (url.substring(url.lastIndexOf("/") + 1).equals(insideItems.get(i).getAudio().getUrl().substring(insideItems.get(i).getAudio().getUrl().lastIndexOf("/") + 1))) {
                                    insideItems.get(i).setDownloading(false);
                                    // Sets the progress to the item's size so the ring reads as
                                    // full.
                                    insideItems.get(i).setProgress(insideItems.get(i).getAudio().getSize().intValue());
                                    String name = insideItems.get(i).getAudio().getUrl().substring(insideItems.get(i).getAudio().getUrl().lastIndexOf("/") + 1);
                                    Log.e("PATH", directory + "/" + name);
                                    File file = new File(directory, String.valueOf(name));
                                    Log.e("PATH", file.getAbsolutePath());
                                    // The downloaded file with its original name is handed to
                                    // Utilities.renameDataIn; if it is not there, the row is put
                                    // back into the downloading state with progress 0.
                                    if (file.exists()) {

                                        Utilities.renameDataIn(file.getAbsolutePath());
                                        Log.e("H", "exist");
                                    } else {
                                        insideItems.get(i).setDownloading(true);
                                        insideItems.get(i).setMaxValue(insideItems.get(i).getAudio().getSize().intValue());
                                        insideItems.get(i).setProgress(0);
                                        Log.e("H", "2");
                                    }
                                    // Rebinds only the matched row; its icon is chosen from the
                                    // flags just set and from whether the ".kh" file now exists.
                                    notifyItemChanged(i);

                                }
                            }

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                            customAlertDialog.setMessage(context.getResources().getString(R.string.memory_error_messege));
                            customAlertDialog.setPositiveButton(context.getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customAlertDialog.close();
                                }
                            });
                            customAlertDialog.showDialog();
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Only connection errors show the retry dialog; other errors just clear
                        // the flags below.
                        if (error.isConnectionError()) {
                            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                            customAlertDialog.setMessage(context.getString(R.string.network_error_messege));
                            customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    download(url);
                                    markDownloading(url, true);
                                    notifyDataSetChanged();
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
                        // Any error clears the downloading flag on the rows of this URL. The retry
                        // button calls download(url) again for the same URL.
                        markDownloading(url, false);
                        notifyDataSetChanged();

                    }
                });
        // Stored after start() so pauseDownload can find the id by URL; a second download of the
        // same URL replaces the earlier id.
        downloadIds.put(url, downloadID);
    }

    /**
     * Sets or clears the downloading flag on every row whose URL has the same file name, skipping
     * rows without an audio or URL.
     */
    private void markDownloading(String url, boolean downloading) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        for (int i = 0; i < insideItems.size(); i++) {
            InsideItem item = insideItems.get(i);
            if (item.getAudio() != null && item.getAudio().getUrl() != null
                    && fileName.equals(item.getAudio().getUrl().substring(item.getAudio().getUrl().lastIndexOf("/") + 1))) {
                item.setDownloading(downloading);
            }
        }
    }


    /**
     * Cancels the download that download() last started for this url.
     */
    void pauseDownload(String url) {
        Integer id = downloadIds.get(url);
        if (id != null) {
            PRDownloader.cancel(id);
        }
    }


    /**
     * Clears only the playing flags shown by the rows; lastPlayed is kept so playLast can restore
     * the icon.
     */
    public void pauseAll() {
        Log.e("PAUSE","ALL");
        for (int i = 0; i < insideItems.size(); i++) {
            insideItems.get(i).setPlaying(false);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Does nothing until some row has been started; otherwise it marks that row playing again and
     * rebinds.
     */
    public void playLast() {
        if (lastPlayed >= 0){
            insideItems.get(lastPlayed).setPlaying(true);
        this.notifyDataSetChanged();}
    }

    /**
     * Same flow as tapping a row's option icon, but with no permission check and always through
     * PlayAudio, even for clips and videos.
     */
    public void clickItem(int position){
        if (!insideItems.get(position).isDownloading()) {
            String name = insideItems.get(position).getAudio().getUrl().substring(insideItems.get(position).getAudio().getUrl().lastIndexOf("/") + 1);
            Log.e("PATH", directory + "/" + name.substring(0, name.lastIndexOf(".")) + ".kh");
            File file = new File(directory, String.valueOf(name.substring(0, name.lastIndexOf(".")) + ".kh"));
            Log.e("PATH", file.getAbsolutePath());
            // A local ".kh" copy means play; no copy means start the download; a row already
            // downloading is cancelled instead.
            if (file.exists()) {
                for (int i = 0; i < insideItems.size(); i++) {
                    insideItems.get(i).setPlaying(false);
                }
                // Every row was just cleared, so the clicked row always ends up marked playing
                // whether it is new or the same as lastPlayed; only a new row moves lastPlayed.
                if (lastPlayed != position) {
                    insideItems.get(position).setPlaying(true);
                    lastPlayed = position;
                } else if (lastPlayed == position && !insideItems.get(position).isPlaying()) {
                    insideItems.get(position).setPlaying(true);
                }
                // Passes the local file path with poster, title, vocalist and the adapter's
                // category to the PlayAudio callback.
                playAudio.playAudio(file.getAbsolutePath(), insideItems.get( position).getAudio().getPoster(), insideItems.get( position).getAudio().getTitle(), insideItems.get(position).getAudio().getVocalist(),  category);
                Log.e("H", "1");

            } else {
                download(insideItems.get( position).getAudio().getUrl());
                insideItems.get(position).setDownloading(true);
                // Ring limit is the item's size, which the progress listener fills in whole
                // megabytes.
                insideItems.get(position).setMaxValue(insideItems.get(position).getAudio().getSize().intValue());
                Log.e("H", "2");
            }
        }else {
            // Clears the flag before cancelling, so the rebind below shows the download or play
            // icon straight away.
            insideItems.get(position).setDownloading(false);
            pauseDownload(insideItems.get(position).getAudio().getUrl());
        }
        this.notifyDataSetChanged();
    }

    /**
     * Tries only the single row after lastPlayed; with lastPlayed -1 that is row 0, and if that
     * row is downloading or not yet stored locally nothing plays and lastPlayed stays the same.
     */
    public void playNextIfDownloaded(){
            int lastPlayedTemp = lastPlayed + 1;
            // Stops at the end of the list; for example with 5 rows and lastPlayed 4 the next
            // index 5 fails this test and only the rebind runs.
            if (lastPlayedTemp < insideItems.size() && !insideItems.get(lastPlayedTemp).isDownloading() ) {
                String name = insideItems.get(lastPlayedTemp).getAudio().getUrl().substring(insideItems.get(lastPlayedTemp).getAudio().getUrl().lastIndexOf("/") + 1);
                Log.e("PATH", directory + "/" + name.substring(0, name.lastIndexOf(".")) + ".kh");
                File file = new File(directory, String.valueOf(name.substring(0, name.lastIndexOf(".")) + ".kh"));
                Log.e("PATH", file.getAbsolutePath());
                if (file.exists()) {
                    for (int i = 0; i < insideItems.size(); i++) {
                        insideItems.get(i).setPlaying(false);
                    }
                    if (lastPlayed != lastPlayedTemp) {
                        insideItems.get(lastPlayedTemp).setPlaying(true);
                        lastPlayed = lastPlayedTemp;
                    } else if (lastPlayed == lastPlayedTemp && !insideItems.get(lastPlayedTemp).isPlaying()) {
                        insideItems.get(lastPlayedTemp).setPlaying(true);
                    }
                    playAudio.playAudio(file.getAbsolutePath(), insideItems.get(lastPlayedTemp).getAudio().getPoster(), insideItems.get(lastPlayedTemp).getAudio().getTitle(), insideItems.get(lastPlayedTemp).getAudio().getVocalist(), category);
                    Log.e("H", "1");
                }
            }
        // Rebinds every row in all cases so the icons match the current flags.
        this.notifyDataSetChanged();
    }

    /**
     * Binds the views of one row and handles its clicks; which ids it looks up depends on
     * contentType, matching the layout chosen in onCreateViewHolder.
     */
    public class AudioAndVideoInsideItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView title;
        TextView subtitle;
        TextView itemTime;
        TextView itemSize;
        TextView itemDate;
        ImageView itemDownloadOption;
        CircleProgressView circleProgressView;

        AudioAndVideoInsideItemViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            if(!contentType.equals("live")){
                title = itemView.findViewById(R.id.item_title);
                subtitle = itemView.findViewById(R.id.item_subtitle);
                itemTime = itemView.findViewById(R.id.item_time);
                itemSize = itemView.findViewById(R.id.item_size);
                itemDate = itemView.findViewById(R.id.item_date);
                itemDownloadOption = itemView.findViewById(R.id.item_image_option);
                circleProgressView = itemView.findViewById(R.id.item_download_progress);
                // The option icon and the whole row share this listener; onClick tells them apart
                // by view id.
                itemDownloadOption.setOnClickListener(this);
            }else {
                title = itemView.findViewById(R.id.title);
            }
            // For live rows the whole row is the only click target and opens the stream.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            try {
                if(!contentType.equals("live")) {
                    // Only a click whose view id matches the option icon's id goes further for
                    // non-live rows.
                    if (view.getId() == itemDownloadOption.getId()) {
                        // Acts only when both storage permissions are granted, or on versions
                        // before Jelly Bean where the runtime check is skipped.
                        if (
                                ((ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                                        (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
                                        || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        ) {


                            if (view.getId() == itemDownloadOption.getId()) {
                                // A position of -1 means the row has no current adapter position,
                                // so the play or download branch is skipped.
                                if (getAdapterPosition() != -1 &&!insideItems.get( getAdapterPosition()).isDownloading()) {
                                    String name = insideItems.get(getAdapterPosition()).getAudio().getUrl().substring(insideItems.get(getAdapterPosition()).getAudio().getUrl().lastIndexOf("/") + 1);
                                    Log.e("PATH", directory + "/" + name.substring(0, name.lastIndexOf(".")) + ".kh");
                                    File file = new File(directory, String.valueOf(name.substring(0, name.lastIndexOf(".")) + ".kh"));
                                    Log.e("PATH", file.getAbsolutePath());
                                    if (file.exists()) {
                                        // Clips and videos open the player activity on the local
                                        // ".kh" file; audio is played through the PlayAudio
                                        // callback as in clickItem.
                                        if (contentType.equals("clip") || contentType.equals("video")) {

                                            Intent intent = new Intent(context, VideoPlayerActivity.class);
                                            intent.putExtra("video_path", file.getAbsolutePath());
                                            context.startActivity(intent);
                                        } else {
                                            for (int i = 0; i < insideItems.size(); i++) {
                                                insideItems.get(i).setPlaying(false);
                                            }
                                            if (lastPlayed != getAdapterPosition()) {
                                                insideItems.get(getAdapterPosition()).setPlaying(true);
                                                lastPlayed = getAdapterPosition();
                                            }else if(lastPlayed == getAdapterPosition() && !insideItems.get( getAdapterPosition()).isPlaying()){
                                                insideItems.get( getAdapterPosition()).setPlaying(true);
                                            }

                                            playAudio.playAudio(file.getAbsolutePath(), insideItems.get( getAdapterPosition()).getAudio().getPoster(), insideItems.get(getAdapterPosition()).getAudio().getTitle(), insideItems.get(getAdapterPosition()).getAudio().getVocalist(), category);

                                        }
                                        Log.e("H", "1");
                                    } else {
                                        // Starts the download, marks the row downloading and sets
                                        // the ring's limit to the item's size; the rebind below
                                        // shows the cross icon and ring.
                                        download(insideItems.get(getAdapterPosition()).getAudio().getUrl());
                                        insideItems.get(getAdapterPosition()).setDownloading(true);
                                        insideItems.get(getAdapterPosition()).setMaxValue(insideItems.get(getAdapterPosition()).getAudio().getSize().intValue());
                                        Log.e("H", "2");
                                    }
                                } else {
                                    // Tapping a row that is downloading cancels its download
                                    // through pauseDownload.
                                    insideItems.get(getAdapterPosition()).setDownloading(false);
                                    pauseDownload(insideItems.get(getAdapterPosition()).getAudio().getUrl());
                                }


                            }
                            notifyDataSetChanged();

                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {


                            // Adds only the first missing permission, read before write, and hands
                            // it with the row's position to GetPermission.
                            ArrayList<String> permissionList = new ArrayList<>();
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                            getPermission.getPermission(permissionList, getAdapterPosition());
                        }
                    }
                }else {
                    // Live rows pass the remote video URL, not a local file, to the stream player
                    // activity.
                    Intent intent = new Intent(context, ExoVideoPlayerActivity.class);
                    intent.putExtra("video_path", insideItems.get( getAdapterPosition()).getVideo().getUrl());
                    context.startActivity(intent);
                }

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }


        }
    }

}
