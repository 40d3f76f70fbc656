/*
 * Runs the download queue for one content type ("quran" unless setType gives another value, which
 * selects the mafatih adapter). On view creation it reads the in-progress, paused and queued rows
 * from the download-queue database, fills the in-progress panel, and starts, resumes or waits on
 * the head item through PRDownloader. download() starts a job. Its completion callback unzips the
 * archive, marks the row "done" and calls downloadNext() to take the next queued row; its error
 * path retries the item and, after the last try, deletes the row. The pause and delete buttons
 * switch the head row between "in_progress" and "pause", or remove it, and keep the database
 * status and the downloader in step. The title, panel, progress view and adapter are registered
 * with Utilities, and the callbacks read them back from there; downloadQueueItems, downloadID and
 * retry are shared between the click handlers and the download callbacks.
 */
package com.galnetec.khorshid.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.Status;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.MafatihDownloadManagerFragmentAdapter;
import com.galnetec.khorshid.adapters.QuranDownloadManagerFragmentAdapter;
import com.galnetec.khorshid.models.DownloadQueueItem;
import com.galnetec.khorshid.models.sql.DatabaseHandlerDownloadQueue;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("ValidFragment")
public class QuranDownloadManagerQueueFragment extends Fragment {
    Typeface iransans;
    Typeface iransansBold;
    SlidingTabLayout slidingTabLayout;
    ViewPager viewPager;
    TextView title1, size;
    ImageView pause, remove;
    RelativeLayout inProgress;
    CircleProgressView circleProgressView;
    QuranDownloadManagerFragmentAdapter quranDownloadManagerFragmentAdapter;
    MafatihDownloadManagerFragmentAdapter mafatihDownloadManagerFragmentAdapter;
    /**
     * Read in onViewCreated for every query and branch, so setType must be called before the view
     * is created. Any value other than "quran" selects the mafatih adapter and treats the item
     * size as a whole number of megabytes.
     */
    private String type = "quran";
    /**
     * Two tab titles; onViewCreated selects the last one, index 1, with getTabCount() - 1.
     */
    String[] mTitles = {"دانلود شده‌ها", "در صف دانلود"};
    /**
     * The head of the queue as shown in the panel. It holds the in-progress rows, or the paused
     * rows when none is in progress. Index 0 is the item that the pause and delete buttons act on.
     */
    List<DownloadQueueItem> downloadQueueItems;
    DatabaseHandlerDownloadQueue databaseHandlerDownloadQueue;
    String directory;
    /**
     * Id returned by the most recent PRDownloader.download call. It is written into the row right
     * after the job starts and again when the job completes.
     */
    int downloadID;
    /**
     * Retries already used for the current item. onError retries while this is below 2, so an item
     * gets at most three attempts; downloadNext resets it to 0.
     */
    int retry = 0;

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initialises the downloader on each view creation, before any getStatus, resume or
        // download call below.
        downloaderConfig();
        iransans = Typeface.createFromAsset(getActivity().getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getActivity().getAssets(), "iransans_bold.ttf");
        pause = (ImageView) view.findViewById(R.id.pause_icon);
        remove = (ImageView) view.findViewById(R.id.delete_icon);
        // The same folder that download() writes into and onDownloadComplete unzips from. Slashes
        // are stripped from the resource, so it forms a single path segment under external
        // storage.
        directory = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator +
                getResources().getString(R.string.app_download_folder).replace("/", "");
        // The handler is given this already-open database through onOpen before it is queried.
        SQLiteDatabase db = getActivity().openOrCreateDatabase(getResources().getString(R.string.khorshid_download_DB_name), Context.MODE_PRIVATE, null);
        databaseHandlerDownloadQueue = new DatabaseHandlerDownloadQueue(getActivity());
        databaseHandlerDownloadQueue.onOpen(db);
        downloadQueueItems = databaseHandlerDownloadQueue.getInProgressDownloads(type);
        // Queued rows are loaded separately. They are used only when nothing is in progress or
        // paused, to start the first one.
        List<DownloadQueueItem> downloadQueueItems1 = databaseHandlerDownloadQueue.getInQueueDownloads(type);
        // With nothing in progress, paused rows become the head. The button then shows the resume
        // icon and delete becomes visible; delete is offered only for a paused item.
        if (downloadQueueItems.size() == 0) {
            downloadQueueItems = databaseHandlerDownloadQueue.getPausedDownloads(type);
            pause.setImageResource(R.mipmap.downloas_size_icon);
            remove.setVisibility(View.VISIBLE);
        }
        inProgress = (RelativeLayout) view.findViewById(R.id.in_progress_layout);
        RelativeLayout total = (RelativeLayout) view.findViewById(R.id.total_layout);
        title1 = (TextView) view.findViewById(R.id.title1);
        title1.setTypeface(iransans);
        circleProgressView = (CircleProgressView) view.findViewById(R.id.item_download_progress);
        TextView totalTitle = (TextView) view.findViewById(R.id.title_2);
        totalTitle.setTypeface(iransans);
        TextView totalSizeTitle = (TextView) view.findViewById(R.id.total_size_title);
        totalSizeTitle.setTypeface(iransansBold);
        size = (TextView) view.findViewById(R.id.size);
        size.setTypeface(iransans);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts on the head list as last loaded, either at view creation or by the latest
                // pause click; it does nothing when that list is empty.
                if (downloadQueueItems.size() > 0) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity());

                    customAlertDialog.setMessage(getActivity().getString(R.string.download_manager_delete_messege));
                    customAlertDialog.setPositiveButton(getActivity().getString(R.string.download_manager_delete_messege_yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customAlertDialog.close();
                            // The confirm callback opens its own database and handler instead of
                            // using the field.
                            SQLiteDatabase db = getActivity().openOrCreateDatabase(getActivity().getResources().getString(R.string.khorshid_download_DB_name), Context.MODE_PRIVATE, null);
                            DatabaseHandlerDownloadQueue databaseHandlerDownloadQueue = new DatabaseHandlerDownloadQueue(getActivity());
                            databaseHandlerDownloadQueue.onOpen(db);
                            // The downloader job is cancelled before its row is deleted.
                            // downloadNext then starts the first queued row, or hides the panel if
                            // none is left.
                            PRDownloader.cancel(downloadQueueItems.get(0).getDownloadId());
                            databaseHandlerDownloadQueue.deleteItem(downloadQueueItems.get(0).getUrl());
                            downloadNext();
                        }
                    });
                    customAlertDialog.setNegativeButton(getActivity().getString(R.string.download_manager_delete_messege_no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customAlertDialog.close();
                        }
                    });

                    customAlertDialog.showDialog();
                }
            }
        });
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloaded on each click, so the toggle follows the current database state rather
                // than the list read at creation.
                downloadQueueItems = databaseHandlerDownloadQueue.getInProgressDownloads(type);
                    if (downloadQueueItems.size() == 0)
                        downloadQueueItems = databaseHandlerDownloadQueue.getPausedDownloads(type);
                if (downloadQueueItems.size() > 0) {
                    // An "in_progress" head is paused; any other status, in practice "pause", is
                    // resumed.
                    if (downloadQueueItems.get(0).getStatus().equals("in_progress")) {
                        DownloadQueueItem downloadQueueItem = downloadQueueItems.get(0);
                        // The row is saved as "pause" before the downloader job is paused, and the
                        // icons switch to resume plus delete.
                        downloadQueueItem.setStatus("pause");
                        databaseHandlerDownloadQueue.updateItem(downloadQueueItem);
                        PRDownloader.pause(downloadQueueItems.get(0).getDownloadId());
                        pause.setImageResource(R.mipmap.downloas_size_icon);
                        remove.setVisibility(View.VISIBLE);
                    } else {
                        DownloadQueueItem downloadQueueItem = downloadQueueItems.get(0);
                        downloadQueueItem.setStatus("in_progress");
                        databaseHandlerDownloadQueue.updateItem(downloadQueueItem);
                        // The downloader no longer knows this id, so start the download again
                        if (PRDownloader.getStatus(downloadQueueItems.get(0).getDownloadId()).toString().equals("UNKNOWN")) {
                            // download() creates a new job and stores its new id in the row,
                            // replacing the id the downloader no longer knows.
                            download(downloadQueueItems.get(0));
                        } else {
                            PRDownloader.resume(downloadQueueItems.get(0).getDownloadId());
                        }
                        // Once resumed, the pause icon returns and delete is hidden again, the
                        // reverse of the pause branch.
                        pause.setImageResource(R.mipmap.ic_pause_for_video);
                        remove.setVisibility(View.GONE);
                    }
                }
            }
        });

        iransans = Typeface.createFromAsset(getActivity().getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getActivity().getAssets(), "iransans_bold.ttf");
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);

        if (type.equals("quran")) {
            // Both adapters are built in "queue" mode with the same two tab titles.
            quranDownloadManagerFragmentAdapter = new QuranDownloadManagerFragmentAdapter(getChildFragmentManager(), getActivity(), "queue", mTitles);
            viewPager.setAdapter(quranDownloadManagerFragmentAdapter);
        } else {
            mafatihDownloadManagerFragmentAdapter = new MafatihDownloadManagerFragmentAdapter(getChildFragmentManager(), getActivity(), "queue", mTitles);
            viewPager.setAdapter(mafatihDownloadManagerFragmentAdapter);
        }

        slidingTabLayout.setViewPager(viewPager, mTitles);
        // With two titles this selects index 1, the second tab.
        viewPager.setCurrentItem(slidingTabLayout.getTabCount() - 1);

        final App application = (App) getActivity().getApplication();
        // The progress view, title, panel and adapter are registered with Utilities; downloadNext
        // and the progress listener read them back from there instead of from this fragment's
        // fields.
        Utilities.setCircleProgressView(circleProgressView);
        Utilities.setTextView(title1);

        // Both adapter kinds go through the same setter; downloadNext casts the stored adapter
        // back according to type.
        if (type.equals("quran"))
            Utilities.setQuranDownloadManagerFragmentAdapter(quranDownloadManagerFragmentAdapter);
        else
            Utilities.setQuranDownloadManagerFragmentAdapter(mafatihDownloadManagerFragmentAdapter);
        Utilities.setRelativeLayout(inProgress);
        // With no in-progress or paused head, a queued download starts only when the App flag
        // isStartDownload is set. The flag is cleared afterwards, so a later view creation does
        // not start another one.
        if (downloadQueueItems.size() == 0) {
            if (!application.isStartDownload()) {
                inProgress.setVisibility(View.GONE);
            } else {
                if (downloadQueueItems1.size() > 0) {
                    download(downloadQueueItems1.get(0));
                    title1.setText(downloadQueueItems1.get(0).getName() + " " + downloadQueueItems1.get(0).getGhari());
                    if (type.equals("quran")) {
                        // Quran sizes are bytes shown as megabytes with at most one decimal:
                        // 23,456,789 / 1,000,000 = 23.456789, which formats as "23.5".
                        DecimalFormat df = new DecimalFormat("#.#");
                        size.setText(" حجم محتوا: " +
                                Utilities.toPersianNumber(String.valueOf(df.format((double) downloadQueueItems1.get(0).getSize() / 1000000))) +
                                " مگابایت");
                    } else {
                        // Mafatih sizes are shown as stored megabytes, and a size of 0 is shown as
                        // 1.
                        size.setText(Utilities.toPersianNumber(" حجم محتوا: " + downloadQueueItems1.get(0).getSize() + " مگابایت"));
                        if (downloadQueueItems1.get(0).getSize() == 0)
                            size.setText(" حجم محتوا: " + Utilities.toPersianNumber(String.valueOf(1)) + " مگابایت");
                    }
                    circleProgressView.setMaxValue(100);

                    pause.setImageResource(R.mipmap.ic_pause_for_video);
                    remove.setVisibility(View.GONE);
                } else {
                    inProgress.setVisibility(View.GONE);
                }
                application.setStartDownload(false);
            }
        } else {
            // An in-progress or paused head already exists, so its name and size fill the panel
            // instead of a queued row's.
            title1.setText(downloadQueueItems.get(0).getName() + " " + downloadQueueItems.get(0).getGhari());
            if (type.equals("quran")) {
                DecimalFormat df = new DecimalFormat("#.#");
                size.setText(" حجم محتوا: " +
                        Utilities.toPersianNumber(String.valueOf(df.format((double) downloadQueueItems.get(0).getSize() / 1000000))) +
                        " مگابایت");
            } else {
                size.setText(" حجم محتوا: " + Utilities.toPersianNumber(downloadQueueItems.get(0).getSize() + " مگابایت"));
                if (downloadQueueItems.get(0).getSize() == 0)
                    size.setText(" حجم محتوا: " + Utilities.toPersianNumber(String.valueOf(1)) + " مگابایت");
            }
            circleProgressView.setMaxValue(100);

            Log.e("DOWN", String.valueOf(downloadQueueItems.get(0).getDownloadId()));
            Log.e("DOWN", downloadQueueItems.get(0).getUrl());
            Status status = PRDownloader.getStatus(downloadQueueItems.get(0).getDownloadId());
            // A new job is started only when the downloader no longer knows the stored id and the
            // row is not paused. A paused row waits for the pause button to resume it.
            if (status.toString().equals("UNKNOWN") && !downloadQueueItems.get(0).getStatus().equals("pause"))
                download(downloadQueueItems.get(0));
            Log.e("DOWN", status.toString());
        }

        // The empty-queue message is shown only when both lists are empty; otherwise the summary
        // layout is hidden.
        if (downloadQueueItems1.size() == 0 && downloadQueueItems.size() == 0) {
            totalTitle.setText("آیتمی در صف دانلود وجود ندارد.");
        } else {
            total.setVisibility(View.GONE);
        }
        // Applies the regular typeface to each tab title view.
        for (int i = 0; i < slidingTabLayout.getTabCount(); i++) {
            TextView textView = (TextView) slidingTabLayout.getTitleView(i);
            textView.setTypeface(iransans);
        }
    }

    /**
     * Called after a completed, deleted or finally failed item. It starts the first "in queue" row
     * and refreshes the panel, or hides the panel when the queue is empty. The retry counter is
     * reset first so the new item gets its own three attempts.
     */
    void downloadNext() {
        retry = 0;
        List<DownloadQueueItem> downloadQueueItems = databaseHandlerDownloadQueue.getInQueueDownloads(type);
        if (downloadQueueItems.size() > 0) {
            pause.setImageResource(R.mipmap.ic_pause_for_video);
            remove.setVisibility(View.GONE);
            download(downloadQueueItems.get(0));
            // The title view is read back from Utilities, the one registered at view creation.
            title1 = Utilities.getTextView();
            title1.setText(downloadQueueItems.get(0).getName() + " " + downloadQueueItems.get(0).getGhari());
            if (type.equals("quran")) {
                DecimalFormat df = new DecimalFormat("#.#");
                size.setText(" حجم محتوا: " +
                        Utilities.toPersianNumber(String.valueOf(df.format((double) downloadQueueItems.get(0).getSize() / 1000000))) +
                        " مگابایت");
                // Sizes under 50,000 bytes format as "0" (for example 30,000 / 1,000,000 = 0.03,
                // which rounds to "0"), so they are shown as 1 megabyte.
                if (String.valueOf(df.format((double) downloadQueueItems.get(0).getSize() / 1000000)).equals("0"))
                    size.setText(" حجم محتوا: " + Utilities.toPersianNumber(String.valueOf(1)) + " مگابایت");
            } else {
                size.setText(" حجم محتوا: " + Utilities.toPersianNumber(downloadQueueItems.get(0).getSize() + " مگابایت"));
                if (downloadQueueItems.get(0).getSize() == 0)
                    size.setText(" حجم محتوا: " + Utilities.toPersianNumber(String.valueOf(1)) + " مگابایت");
            }
            circleProgressView.setMaxValue(100);
            // The ring is reset to 0 of 100 until the first progress callback rescales it.
            circleProgressView.setValue(0);
        } else {
            // The panel is read back from Utilities before being hidden.
            inProgress = Utilities.getRelativeLayout();
            inProgress.setVisibility(View.GONE);
        }
        // The stored adapter is cast back by type and refreshed so both tabs show the new state.
        // Any exception here is only logged, so the queue keeps going.
        try {
            if (type.equals("quran")) {
                quranDownloadManagerFragmentAdapter = (QuranDownloadManagerFragmentAdapter) Utilities.getQuranDownloadManagerFragmentAdapter();
                quranDownloadManagerFragmentAdapter.updateData();
            } else {
                mafatihDownloadManagerFragmentAdapter = (MafatihDownloadManagerFragmentAdapter) Utilities.getQuranDownloadManagerFragmentAdapter();
                mafatihDownloadManagerFragmentAdapter.updateData();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quran_download_manager_queue, container, false);
        return rootView;
    }

    private void downloaderConfig() {
        // 30,000 ms read and connect timeouts, with the downloader's database support turned on.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(getActivity(), config);
    }

    /**
     * The file name is the URL's last path segment, for example ".../12.zip" becomes "12.zip",
     * saved into the download folder. PRDownloader.download returns the id at once; the listeners
     * run later.
     */
    void download(final DownloadQueueItem downloadQueueItem) {
        final String url = downloadQueueItem.getUrl();
        Log.e("URL", url);
        try {
            downloadID = PRDownloader.download(url, Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator +
                    getResources().getString(R.string.app_download_folder).replace("/", ""),
                    url.substring(url.lastIndexOf("/") + 1))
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
                            Log.e("PROGRESS", String.valueOf(progress.currentBytes / 1000000));
                            Log.e("PROGRESS", String.valueOf(progress.totalBytes / 1000000));
                            try {
                                // The progress view is fetched from Utilities on each callback; if
                                // that throws, the field is used instead. Values are whole
                                // megabytes: 5,500,000 of 12,000,000 bytes gives value 5 of max
                                // 12.
                                circleProgressView = Utilities.getCircleProgressView();
                                circleProgressView.setMaxValue(progress.totalBytes / 1000000);
                                circleProgressView.setValue(progress.currentBytes / 1000000);
                            } catch (Exception exp) {
                                exp.printStackTrace();
                                circleProgressView.setMaxValue(progress.totalBytes / 1000000);
                                circleProgressView.setValue(progress.currentBytes / 1000000);
                            }
                        }
                    }).start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            try {
                                // The archive is unpacked into the download folder and then
                                // deleted. The folder named after the file without its extension,
                                // "12" for "12.zip", is passed to renameDataInFolder.
                                Utilities.unzip(new File(directory + "/" + url.substring(url.lastIndexOf("/") + 1)), new File(directory));

                                File file = new File(directory + "/" + url.substring(url.lastIndexOf("/") + 1));

                                file.delete();
                                String quranID = url.substring(url.lastIndexOf("/") + 1);
                                Utilities.renameDataInFolder(directory + "/" + quranID.substring(0, quranID.lastIndexOf(".")));

                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed unpack is handled as a failed download: tried again,
                                // then taken out of the queue with an error message.
                                onError(null);
                                return;
                            }
                            // The row is marked "done" only after unpacking succeeded; then
                            // downloadNext moves the queue forward.
                            downloadQueueItem.setStatus("done");
                            downloadQueueItem.setDownloadId(downloadID);
                            databaseHandlerDownloadQueue.updateItem(downloadQueueItem);
                            downloadNext();
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            // Logs the error as JSON, then resets the ring and cancels all
                            // downloader jobs before retrying or giving up.
                            Log.e("PROGRESS", new Gson().toJson(error));
                            circleProgressView.setValue(0);
                            PRDownloader.cancelAll();
                            // The same item is retried while retry is below 2: two retries after
                            // the first failure.
                            if(retry < 2){
                                retry ++;
                                download(downloadQueueItem);
                            }else {
                                try {
                                    // After the final failure the row is deleted on a newly opened
                                    // database and the queue advances. Any exception in this step
                                    // is only logged.
                                    SQLiteDatabase db = getActivity().openOrCreateDatabase(getActivity().getResources().getString(R.string.khorshid_download_DB_name), Context.MODE_PRIVATE, null);
                                    DatabaseHandlerDownloadQueue databaseHandlerDownloadQueue = new DatabaseHandlerDownloadQueue(getActivity());
                                    databaseHandlerDownloadQueue.onOpen(db);
                                    databaseHandlerDownloadQueue.deleteItem(downloadQueueItem.getUrl());
                                    downloadNext();

                                    Toast.makeText(getActivity(), "بروز خطا در سرور، لطفا مجدد تلاش کنید.", Toast.LENGTH_SHORT).show();
                                    // downloadNext has already started the next queued item, if
                                    // any, and set the icons.
                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }
                            }
                        }
                    });

            // Runs right after start() returns, so the row is "in_progress" with the new id before
            // any callback fires. If building or starting the job throws, the exception is only
            // logged and the row keeps its previous status and id.
            downloadQueueItem.setStatus("in_progress");
            downloadQueueItem.setDownloadId(downloadID);
            databaseHandlerDownloadQueue.updateItem(downloadQueueItem);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
