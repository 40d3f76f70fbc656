/*
 * Drives a RecyclerView list of Audio items in which each row is first downloaded into a folder on
 * external storage and, once a local .kh copy exists, played through the PlayAudio callback.
 * onBindViewHolder picks each row's icon from the item's playing and downloading flags and from
 * whether its .kh file is on disk, so clicks, download callbacks and the playback methods all work
 * by changing those flags and then asking the adapter to redraw. Downloads go through
 * PRDownloader, whose progress, completion and connection-error callbacks find the matching row by
 * the last path segment of its URL. lastPlayed links the click handlers with playLast and
 * playNextIfDownloaded. A tap acts only when storage permissions are granted; otherwise the
 * missing permission is handed to the GetPermission callback.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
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
import com.galnetec.khorshid.interfaces.GetPermission;
import com.galnetec.khorshid.interfaces.PlayAudio;
import com.galnetec.khorshid.models.contentInfo.Audio;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioAndVideoInsideItemMiddlePageAdapter extends
        RecyclerView.Adapter<AudioAndVideoInsideItemMiddlePageAdapter
                .AudioAndVideoInsideItemViewHolder> {

    MediaPlayer mediaPlayer;

    /**
     * Index of the row most recently started by a click or by playNextIfDownloaded, or -1 until
     * then, in which case playNextIfDownloaded starts looking at row 0.
     */
    int lastPlayed = -1;
    /**
     * The constructor stores the caller's list object itself, so the playing, downloading and
     * progress flags set here change the caller's Audio objects too.
     */
    public List<Audio> insideItems = new ArrayList<>();
    Context context;
    Typeface farsiFont, farsiFontBold;
    PlayAudio playAudio;
    /**
     * Forwarded unchanged as the last argument of every playAudio call.
     */
    String category = "";
    /**
     * Folder for both downloaded files and .kh files, built once in the constructor; download()
     * builds the same path again inline, so the two rules must be kept in step.
     */
    String directory;
    GetPermission getPermission;
    /**
     * Counter shared by every running download's progress callback, so the throttle in onProgress
     * counts callbacks from all active downloads together.
     */
    int update = 0;

    public AudioAndVideoInsideItemMiddlePageAdapter(Context context, List<Audio> insideItems,
                                                    PlayAudio playAudio,
                                                    String category, GetPermission getPermission) {
        this.context = context;
        // Fonts are loaded from assets once per adapter and reused by every row.
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
        this.insideItems = insideItems;
        // Slashes are stripped from the folder resource, so a value written with leading or
        // trailing slashes still names one folder directly under the external storage root.
        directory = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + context.getResources().getString(R.string.app_download_folder)
                .replace("/", "");
        // Initializes PRDownloader with this adapter's context every time an adapter is built;
        // this has to happen before download() is ever called.
        downloaderConfig();
        this.playAudio = playAudio;
        this.category = category;
        this.getPermission = getPermission;
    }

    @Override
    public int getItemCount() {
        return insideItems.size();
    }

    @Override
    public AudioAndVideoInsideItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .cell_audio_and_video_inside_category_middle_item, parent, false);
        return new AudioAndVideoInsideItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AudioAndVideoInsideItemViewHolder holder, final int position) {
        // Any exception while binding is only printed, leaving the row with whatever was set
        // before it; for example, a URL file name without a dot makes the subSequence call below
        // throw.
        try {
            holder.title.setText(insideItems.get(position).getTitle());
            holder.title.setTypeface(farsiFontBold);

            holder.subtitle.setText(String.valueOf(insideItems.get(position).getVocalist()));
            holder.subtitle.setTypeface(farsiFont);
            // The vocalist text is filled but hidden, and the poster is loaded but kept invisible,
            // so neither shows in the row.
            holder.subtitle.setVisibility(View.GONE);

            Picasso.get().load(insideItems.get(position).getPoster()).into(holder.image);
            holder.image.setVisibility(View.INVISIBLE);

            // Size and length are truncated with intValue before conversion to Persian digits, so
            // a size of 4.9 is shown as 4 megabytes.
            holder.itemSize.setText(
                    Utilities.toPersianNumber(String.valueOf(insideItems.get(position).getSize
                            ().intValue()))
                            + " مگابایت");
            holder.itemSize.setTypeface(farsiFont);

            holder.itemTime.setText(
                    Utilities.toPersianNumber(String.valueOf(insideItems.get(position).getLength().intValue()))
                            + " "
                            + "دقیقه");
            holder.itemTime.setTypeface(farsiFont);

            // Example: an audio URL ending in /media/track1.mp3 gives fileName track1.mp3 and the
            // local file track1.kh in directory; onClick, clickItem and playNextIfDownloaded
            // repeat the same rule.
            final String fileName = insideItems.get(position).getAudioUrl().substring(insideItems
                    .get(position).getAudioUrl().lastIndexOf("/") + 1);

            File file = new File(directory, (String) fileName.subSequence(0, fileName.lastIndexOf(".")) + ".kh");

            // Row state precedence: playing shows the pause icon, then a running download shows
            // the progress ring with a cross icon, then an existing .kh file shows the play icon,
            // and otherwise the download icon.
            if (insideItems.get(position).isPlaying()) {
                holder.circleProgressView.setVisibility(View.GONE);
                holder.itemDownloadOption.setImageResource(R.drawable.pause_icon_circle);
            } else {

                if (!insideItems.get(position).isDownloading()) {
                    if (file.exists()) {
                        holder.circleProgressView.setVisibility(View.GONE);
                        holder.itemDownloadOption.setImageResource(R.mipmap.play_icon_circle);
                    } else {
                        holder.circleProgressView.setVisibility(View.GONE);
                        holder.itemDownloadOption.setImageResource(R.mipmap.download_icon_gray);
                    }
                } else if (insideItems.get(position).isDownloading()) {

                    // The ring's maximum is the size in megabytes and its value is the stored
                    // progress, which onProgress keeps in the same unit; a 12 MB item with
                    // 6,000,000 bytes received stores 6 and draws half full.
                    holder.circleProgressView.setMaxValue(insideItems.get(position).getSize
                            ().intValue());
                    holder.circleProgressView.setValue((float) insideItems.get(position).getProgress
                            ());

                    holder.circleProgressView.setVisibility(View.VISIBLE);
                    holder.itemDownloadOption.setImageResource(R.mipmap.cross_icon);

                    Log.e("Max", String.valueOf(insideItems.get(position).getSize()));
                    Log.e("MAx PR", String.valueOf(insideItems.get(position).getProgress()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Id of the most recently started download, overwritten on each download() call and recorded
     * in downloadIDs.
     */
    private int downloadID;
    /**
     * Maps each requested URL string to the id of its latest download for pauseDownload; a retry
     * of the same URL replaces the older id.
     */
    private Map<String, Integer> downloadIDs = new HashMap<>();

    private void downloaderConfig() {
        // Thirty-second read and connect timeouts; the database option makes PRDownloader keep
        // download records so an unfinished download can be resumed.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(context, config);
    }

    private void download(final String url) {
        // The target folder is rebuilt here with the same rule as directory, and the file keeps
        // the URL's last path segment rather than the .kh name; start() returns the id stored at
        // the end of this method.
        downloadID = PRDownloader.download(url, android.os.Environment
                .getExternalStorageDirectory().getAbsolutePath() + File.separator + context
                .getResources().getString(R.string.app_download_folder).replace
                        ("/", ""), url.substring(url.lastIndexOf("/") + 1))
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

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

                        try {
                            // Trace: over six callbacks update climbs from 1 to 6, the seventh
                            // sees 6 > 5, resets it to 0 and refreshes the row, so only every
                            // seventh callback causes a redraw.
                            if (update > 5) {
                                update = 0;
                                // Only the first row whose URL ends in the same file name is
                                // updated; later rows with that name keep their old progress.
                                for (int i = 0; i < insideItems.size(); i++) {
                                    if (url.substring(url.lastIndexOf("/") + 1).equals
                                            (insideItems.get(i).getAudioUrl
                                                    ().substring(insideItems.get(i)
                                                    .getAudioUrl().lastIndexOf("/") + 1))) {
                                        // Whole megabytes: 3,500,000 bytes received becomes 3,
                                        // matching the size unit the ring uses as its maximum.
                                        insideItems.get(i).setProgress((int) progress
                                                .currentBytes / 1000000);

                                        notifyItemChanged(i);
                                        break;
                                    }
                                }
                            } else {
                                update++;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            CustomAlertDialog customAlertDialog
                                    = new CustomAlertDialog(context);
                            customAlertDialog.setMessage(context.getResources()
                                    .getString(R.string.memory_error_messege));
                            customAlertDialog.setPositiveButton(context.getResources()
                                    .getString(R.string.network_error_ok), new View
                                    .OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customAlertDialog.close();
                                }
                            });
                            customAlertDialog.showDialog();
                        }
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        try {
                            for (int i = 0; i < insideItems.size(); i++) {
                                if (url.substring(url.lastIndexOf("/") + 1).equals
                                        (insideItems.get(i).getAudioUrl
                                                ().substring(insideItems.get(i)
                                                .getAudioUrl
                                                        ().lastIndexOf("/") + 1))) {

                                    // Downloading is cleared and progress set to the full size
                                    // before the file check; the else branch below may undo both.
                                    insideItems.get(i).setDownloading(false);
                                    insideItems.get(i).setProgress(insideItems.get(i).getSize().intValue());

                                    String fileName = insideItems.get(i).getAudioUrl()
                                            .substring(insideItems.get(i).getAudioUrl()
                                                    .lastIndexOf("/") + 1);

                                    // Looks for the file under its downloaded name with the
                                    // original extension, not the .kh name that binding and the
                                    // click handlers test.
                                    File file = new File(directory, String.valueOf(fileName));
                                    if (file.exists()) {
                                        // The downloaded path is handed to Utilities.renameDataIn;
                                        // the row becomes a play row only when the next bind finds
                                        // a .kh file with the same base name.
                                        Utilities.renameDataIn(file.getAbsolutePath());
                                        Log.e("H", "exist");
                                    } else {
                                        // If the downloaded file is missing, the row goes back to
                                        // the downloading state with zero progress, so it shows
                                        // the ring and cross icon and a tap cancels rather than
                                        // restarts.
                                        insideItems.get(i).setDownloading(true);
                                        insideItems.get(i).setProgress(0);
                                        Log.e("H", "2");
                                    }
                                    notifyItemChanged(i);
                                    break;
                                }
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            CustomAlertDialog customAlertDialog
                                    = new CustomAlertDialog(context);
                            customAlertDialog.setMessage(context.getResources()
                                    .getString(R.string.memory_error_messege));
                            customAlertDialog.setPositiveButton(context.getResources()
                                    .getString(R.string.network_error_ok), new View
                                    .OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customAlertDialog.close();
                                }
                            });
                            customAlertDialog.showDialog();
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Only connection errors get a dialog and a state reset; any other error
                        // leaves the row flagged as downloading with its last progress.
                        if (error.isConnectionError()) {
                            final CustomAlertDialog customAlertDialog = new CustomAlertDialog
                                    (context);
                            customAlertDialog.setMessage(context.getString(R.string
                                    .network_error_messege));
                            customAlertDialog.setPositiveButton("تلاش مجدد", new
                                    View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Retry starts a new download of the same URL and
                                            // replaces downloadID. Its rows are flagged as
                                            // downloading again.
                                            download(url);
                                            for (int i = 0; i < insideItems.size(); i++) {
                                                if (url.substring(url.lastIndexOf("/") + 1).equals
                                                        (insideItems.get(i).getAudioUrl().substring(insideItems
                                                                .get(i).getAudioUrl().lastIndexOf("/") + 1))) {
                                                    insideItems.get(i).setDownloading(true);
                                                }
                                            }
                                            // The whole list is redrawn because more than one row
                                            // may share the same file name.
                                            notifyDataSetChanged();
                                            customAlertDialog.close();
                                        }
                                    });
                            // The negative button only closes the dialog; the rows were already
                            // reset by the loop below.
                            customAlertDialog.setNegativeButton("بازگشت", new View
                                    .OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customAlertDialog.close();
                                }
                            });
                            customAlertDialog.showDialog();

                            // Only the failed item's downloading flag is cleared, and the whole
                            // list is redrawn.
                            for (int i = 0; i < insideItems.size(); i++) {
                                if (url.substring(url.lastIndexOf("/") + 1).equals
                                        (insideItems.get(i).getAudioUrl().substring(insideItems
                                                .get(i).getAudioUrl().lastIndexOf("/") + 1))) {
                                    insideItems.get(i).setDownloading(false);
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
        // Stored after start() under the exact URL string, so pauseDownload finds it only when it
        // is given the same string.
        downloadIDs.put(url, downloadID);
    }

    /**
     * Cancels the download id that download() stored last for the URL passed in.
     */
    private void pauseDownload(String url) {
        // A URL that never went through download() has no entry, and then nothing happens.
        Integer id = downloadIDs.get(url);
        if (id != null) {
            PRDownloader.cancel(id);
        }
    }

    public void pauseAll() {
        Log.e("PAUSE", "ALL2");
        // Starts at 0, so when no row was playing it is row 0 that gets redrawn.
        int currentIndex = 0;
        for (int i = 0; i < insideItems.size(); i++) {
            if (insideItems.get(i).isPlaying()) {
                currentIndex = i;
            }
            // Every row's playing flag is cleared, but only the last playing row found is redrawn;
            // any other row that was flagged keeps its old icon until it is rebound.
            insideItems.get(i).setPlaying(false);
        }
        notifyItemChanged(currentIndex);
    }

    public void playLast() {
        try {
            // While lastPlayed is still -1 the list lookup throws and the catch absorbs it, so no
            // row is flagged.
            insideItems.get(lastPlayed).setPlaying(true);
            this.notifyItemChanged(lastPlayed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner (non-static) so its click handler can use the adapter's list, directory, lastPlayed,
     * callbacks and download methods directly.
     */
    public class AudioAndVideoInsideItemViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        TextView title;
        TextView subtitle;
        TextView itemTime;
        TextView itemSize;
        TextView itemDate;
        ImageView image;
        ImageView itemDownloadOption;
        CircleProgressView circleProgressView;

        AudioAndVideoInsideItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_title);
            subtitle = (TextView) itemView.findViewById(R.id.item_subtitle);
            itemTime = (TextView) itemView.findViewById(R.id.item_time);
            itemSize = (TextView) itemView.findViewById(R.id.item_size);
            itemDate = (TextView) itemView.findViewById(R.id.item_date);
            image = (ImageView) itemView.findViewById(R.id.item_image);
            itemDownloadOption = (ImageView) itemView.findViewById(R.id.item_image_option);
            circleProgressView = (CircleProgressView) itemView.findViewById(R.id.item_download_progress);
            // Taps on the option icon drive play, download and cancel for this row.
            itemDownloadOption.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Operator precedence groups this as (read granted and write granted) or SDK below 16,
            // so on releases below 16 the permission results are not consulted.
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission
                    .READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, android.Manifest.permission
                    .WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < 16) {
                if (v.getId() == R.id.item_image_option || v.getId() == R.id.item_download_progress) {


                    Log.e("click", "1");
                    try {
                        // A row with no adapter position (-1) or a running download is cancelled;
                        // with -1 the get call throws, and the IndexOutOfBoundsException catch
                        // below absorbs it.
                        if (getAdapterPosition() == -1 || insideItems.get(getAdapterPosition())
                                .isDownloading()) {
                            Log.e("click", "3");
                            insideItems.get(getAdapterPosition()).setDownloading(false);
                            pauseDownload(insideItems.get(getAdapterPosition()).getAudioUrl());
                        } else {
                            Log.e("click", "2");

                            String fileName = insideItems.get(getAdapterPosition()).getAudioUrl()
                                    .substring(insideItems.get(getAdapterPosition())
                                            .getAudioUrl().lastIndexOf("/") + 1);

                            Log.e("PATH", directory + "/" + (String) fileName.subSequence
                                    (0, fileName.lastIndexOf(".")) + ".kh");
                            File file = new File(directory, (String) fileName.subSequence
                                    (0, fileName.lastIndexOf(".")) + ".kh");
                            Log.e("PATH", file.getAbsolutePath());
                            // Before the tapped row is flagged, every row still flagged playing is
                            // cleared and redrawn, so only one pause icon remains.
                            if (file.exists()) {
                                for (int i = 0; i < insideItems.size(); i++) {
                                    boolean status = insideItems.get(i).isPlaying();
                                    insideItems.get(i).setPlaying(false);
                                    if (status) {
                                        notifyItemChanged(i);
                                    }
                                }

                                // The tapped row is flagged playing, also when it equals
                                // lastPlayed. playAudio is called with its file.
                                insideItems.get(getAdapterPosition())
                                        .setPlaying(true);
                                if (lastPlayed != getAdapterPosition()) {
                                    lastPlayed = getAdapterPosition();
                                }
                                notifyItemChanged(getAdapterPosition());

                                // The vocalist argument here is an empty string, whereas clickItem
                                // and playNextIfDownloaded pass the item's vocalist.
                                playAudio.playAudio(file.getAbsolutePath(),
                                        insideItems.get(getAdapterPosition())
                                                .getPoster(),
                                        insideItems.get(getAdapterPosition())
                                                .getTitle(), "", category);
                            } else {
                                // The download starts and the row is flagged before the redraw, so
                                // the next bind shows the ring at the item's current stored
                                // progress.
                                download(insideItems.get(getAdapterPosition()).getAudioUrl());
                                insideItems.get(getAdapterPosition()).setDownloading(true);
                                notifyItemChanged(getAdapterPosition());
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            } else if (Build.VERSION.SDK_INT >= 16) {
                // Only the first missing permission is listed: read is checked first, and write is
                // added only when read is already granted.
                ArrayList<String> permissionNeedToAsk = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission
                        .READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionNeedToAsk.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                } else if (ContextCompat.checkSelfPermission(context, android.Manifest.permission
                        .WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionNeedToAsk.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // The tapped row's position is passed along with the permission list.
                getPermission.getPermission(permissionNeedToAsk, getAdapterPosition());
            }
        }
    }

    /**
     * Makes the same play, download or cancel choice as a tap, for a position given by the caller,
     * but with no permission check, with the vocalist passed to playAudio and with one
     * notifyDataSetChanged at the end; an out-of-range position throws to the caller.
     */
    public void clickItem(int position) {

        if (!insideItems.get(position).isDownloading()) {

            String fileName = insideItems.get(position).getAudioUrl()
                    .substring(insideItems.get(position)
                            .getAudioUrl().lastIndexOf("/") + 1);

            Log.e("PATH", directory + "/" + (String) fileName.subSequence
                    (0, fileName.lastIndexOf(".")) + ".kh");
            File file = new File(directory, (String) fileName.subSequence
                    (0, fileName.lastIndexOf(".")) + ".kh");
            Log.e("PATH", file.getAbsolutePath());
            if (file.exists()) {
                for (int i = 0; i < insideItems.size(); i++) {
                    insideItems.get(i).setPlaying(false);
                }

                // All flags were just cleared, so both branches leave the row flagged playing;
                // only the first branch also moves lastPlayed.
                if (lastPlayed != position) {
                    insideItems.get(position)
                            .setPlaying(true);
                    lastPlayed = position;
                } else if (lastPlayed == position && !insideItems.get(position).isPlaying()) {
                    insideItems.get(position)
                            .setPlaying(true);
                }

                playAudio.playAudio(file.getAbsolutePath(), insideItems.get(position)
                                .getPoster(),
                        insideItems.get(position)
                                .getTitle(), insideItems.get(position).getVocalist(),
                        category);

                Log.e("H", "1");
            } else {
                // A missing .kh file starts a download here, while a row that is already
                // downloading is cancelled in the outer else branch instead.
                download(insideItems.get(position).getAudioUrl());
                insideItems.get(position).setDownloading(true);
                Log.e("H", "2");
            }
        } else {
            insideItems.get(position).setDownloading(false);
            pauseDownload(insideItems.get(position).getAudioUrl());
        }
        notifyDataSetChanged();
    }

    /**
     * Moves to the row after lastPlayed only if it is not downloading and its .kh file exists;
     * otherwise nothing starts and lastPlayed stays, though the list is still redrawn. Example:
     * lastPlayed 2 in a three-row list gives position 3, which is out of range.
     */
    public void playNextIfDownloaded() {
        int position = lastPlayed + 1;
        if (position < insideItems.size()) {
            if (!insideItems.get(position).isDownloading()) {

                String fileName = insideItems.get(position).getAudioUrl()
                        .substring(insideItems.get(position)
                                .getAudioUrl().lastIndexOf("/") + 1);

                Log.e("PATH", directory + "/" + (String) fileName.subSequence
                        (0, fileName.lastIndexOf(".")) + ".kh");
                File file = new File(directory, (String) fileName.subSequence
                        (0, fileName.lastIndexOf(".")) + ".kh");
                Log.e("PATH", file.getAbsolutePath());
                if (file.exists()) {
                    for (int i = 0; i < insideItems.size(); i++) {
                        insideItems.get(i).setPlaying(false);
                    }

                    // position is always lastPlayed + 1 here, so the first branch runs and
                    // lastPlayed advances, letting repeated calls walk down the list one row at a
                    // time.
                    if (lastPlayed != position) {
                        insideItems.get(position)
                                .setPlaying(true);
                        lastPlayed = position;
                    } else if (lastPlayed == position && !insideItems.get(position).isPlaying()) {
                        insideItems.get(position)
                                .setPlaying(true);
                    }

                    playAudio.playAudio(file.getAbsolutePath(), insideItems.get(position)
                                    .getPoster(),
                            insideItems.get(position)
                                    .getTitle(), insideItems.get(position).getVocalist(),
                            category);

                    Log.e("H", "1");
                }
            }
        }
        notifyDataSetChanged();
    }
}
