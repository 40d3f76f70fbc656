/*
 * Shows the text rows of one category and plays a reciter's audio for them, one file per row. Rows
 * come from the local SQLite database by category id or, for the "daily" type, from the
 * getDailyParts service, and that response is cached in Paper. The reciter list comes from
 * getMafatihAudios. The chosen reciter's userName names the folder userName__categoryId, whose
 * sorted file names fill finalAudios. An empty finalAudios turns a play tap into a download offer.
 * A play tap goes to audioHandler, which highlights a row and hands one file to playAudio, and
 * playAudio's completion listener calls audioHandler with the next index. playCursor tracks
 * adapter rows, while item and currentAye track audio files, and rows without text have no file.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.GhariAdapter;
import com.galnetec.khorshid.adapters.MafatihInsidePartAdapter;
import com.galnetec.khorshid.interfaces.ChooseGhari;
import com.galnetec.khorshid.models.Aye;
import com.galnetec.khorshid.models.DailyRes;
import com.galnetec.khorshid.models.DownloadQueueItem;
import com.galnetec.khorshid.models.Ghari;
import com.galnetec.khorshid.models.PersonResponse;
import com.galnetec.khorshid.models.sql.DatabaseHandlerDownloadQueue;
import com.galnetec.khorshid.models.sql.DatabaseHandlerMafatihBab;
import com.galnetec.khorshid.models.sql.DatabaseHandlerMafatihInside;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.CustomThreeChoicesAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.SeekBarDialog;
import com.galnetec.khorshid.utils.Utilities;
import com.takusemba.spotlight.SimpleTarget;
import com.takusemba.spotlight.Spotlight;
import com.warkiz.widget.IndicatorSeekBar;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.paperdb.Paper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MafatihInsidePageActivity extends AppCompatActivity implements ChooseGhari {


    /**
     * Paging flags for the daily lists. isLoading is set before a getDailyParts request and
     * cleared on a successful response. isLastPage is set once a response holds fewer than
     * pageSize elements. The scroll listener checks both before raising offset.
     */
    boolean isLoading = false;
    boolean isLastPage = false;
    boolean hasBesm = true;
    /**
     * A daily response shorter than this marks the last page. The scroll listener only counts a
     * page turn once the list holds at least this many rows.
     */
    int pageSize = 40;
    String type = "";
    /**
     * Index into finalAudios of the file last handed to audioHandler, not an adapter row. It goes
     * back to 0 when playback runs past the last file.
     */
    int currentAye = 0;

    ImageView searchIcon, bookmarkIcon, settingIcon, backIcon, tafsirIcon;
    RelativeLayout bottomBar, quranBackground;
    TextView title;
    RecyclerView ayeRecycler;

    int categoryIdMafatih;

    LinearLayoutManager layoutManager;
    MafatihInsidePartAdapter mafatihInsidePartAdapter;


    //player icons
    ImageView playIcon;

    //audio player stuff
    MediaPlayer mediaPlayer;
    ImageView micIcon;
    RelativeLayout soundLayout;
    GhariAdapter ghariAdapter;
    RecyclerView soundRecycler;
    /**
     * Playback position in milliseconds, saved when a pause tap stops the player. playAudio's
     * prepared listener seeks to it when resume is true.
     */
    int currentSec;
    /**
     * resume is copied from audioHandler's argument so playAudio's prepared listener can read it.
     * isFinishedAudio is set once the last file has played, so the next play tap starts again from
     * the first file.
     */
    boolean resume = false, isFinishedAudio = false;
    /**
     * Adapter row being highlighted. It can run ahead of the audio index because getPlayCursor
     * skips rows with no text.
     */
    int playCursor = 0;
    /**
     * File names found in the current reciter's folder, in the order Utilities.sortAudios gives.
     * Position n is played for the n-th row that has text. An empty list means nothing is
     * downloaded for this reciter and category.
     */
    List<String> finalAudios = new ArrayList<>();
    /**
     * userName names the reciter's download folder and zip. userNameFarsi is the display name used
     * in the download dialog and queue entry. Both stay empty until a reciter is chosen.
     */
    String userName = "", userNameFarsi = "";
    Ghari selectedGhari;
    /**
     * Page counter, raised by the scroll listener when the end of the list is on screen.
     */
    int offset = 0;
    private Dialog loading;

    Typeface farsiFont;
    Typeface iransansBold;
    /**
     * Read in onCreate from the __MAFATIH_INSIDE_FIRST_LUNCH__ preference, which is stored as a
     * string. It is true only until showHint has run once.
     */
    public boolean isFirstLunch;

    /**
     * Set when a reciter is picked from an existing download folder or from the saved preference.
     * It is never reset, so only the first reciter with a downloaded folder is auto-selected.
     */
    boolean hasGhari = false;
    /**
     * Tracks whether the quick setting tooltip is open. The tooltip's dismiss listener clears it.
     */
    boolean popUpIsShowing = false;
    SimpleTooltip quickSetting;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mafatih_inside_page);

        // Counts each creation of this screen and may show an ad; see checkMagnetNum.
        checkMagnetNum();
        loading = Utilities.showLoadingDialog(this);


        // Logs a content view under the class name after its last dot, e.g.
        // activities.MafatihInsidePageActivity gives MafatihInsidePageActivity.
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1)));

        farsiFont = Typeface.createFromAsset(this.getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(this.getAssets(), "iransans_bold.ttf");


        // The category id drives every lookup here: database rows, reciter list, daily parts and
        // the audio folder name. A missing extra falls back to 1211.
        categoryIdMafatih = getIntent().getIntExtra("category_id", 1211);
        quranBackground = findViewById(R.id.quran_background);
        bottomBar = findViewById(R.id.bottom_bar);

        SQLiteDatabase baseDB = openOrCreateDatabase(getResources().getString(R.string.khorshid_DB_name), MODE_PRIVATE, null);
        DatabaseHandlerMafatihBab handlerMafatihBab = new DatabaseHandlerMafatihBab(this);
        handlerMafatihBab.onOpen(baseDB);
        // Only categories the database marks as having voice show the audio bar at once and look
        // for already downloaded files. userName is still empty at this point, so the lookup uses
        // a folder name with an empty reciter prefix. The reciter response can show the bar later.
        if (handlerMafatihBab.hasVoice(categoryIdMafatih)) {
            bottomBar.setVisibility(View.VISIBLE);
            getAudioList();
        }


        title = findViewById(R.id.title);
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        } else type = "none";

        try {
            title.setText(getIntent().getStringExtra("subtitle"));
        } catch (NullPointerException e) {
            Log.e("DATA RECEIVED", "null");
        }
        title.setTypeface(iransansBold);


        ayeRecycler = findViewById(R.id.ayeRecycler);
        mafatihInsidePartAdapter = new MafatihInsidePartAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        ayeRecycler.setLayoutManager(layoutManager);
        ayeRecycler.setAdapter(mafatihInsidePartAdapter);


        ayeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Detects that the last row is on screen: visible count plus first visible
                // position reaches the item count. Example: 40 rows, first visible 32 and 8
                // visible gives 40 >= 40. With no load running and more pages left, offset is then
                // raised.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                if (!isLoading && !isLastPage) {
                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                        // A negative first position means no row is laid out. Lists shorter than
                        // pageSize are treated as complete.
                        if (pastVisibleItems >= 0 && totalItemCount >= pageSize) {
                            offset++;

                        }
                    }
                }


            }
        });


        // The daily type loads rows from the server. Every other type reads rows from the local
        // database and fetches the reciter list.
        if (type.equals("daily")) {
            getDailyList(getIntent().getIntExtra("category_id", 1211));

        } else
            getAyeList(getIntent().getIntExtra("category_id", 1211));

        Log.e("HERE", String.valueOf(getIntent().getIntExtra("category_id", 1211)));

        ImageView closeAudioLayout = findViewById(R.id.close_audio);

        // The close icon and the exit button share the same hide behaviour. The back key also
        // closes an open panel; see onBackPressed.
        closeAudioLayout.setOnClickListener(new CloseSoundListener(this));


        Button exitAudio = findViewById(R.id.exit);
        exitAudio.setTypeface(farsiFont);
        exitAudio.setOnClickListener(new CloseSoundListener(this));


        TextView chooseGhariTitleText = findViewById(R.id.choose_ghari_title);
        chooseGhariTitleText.setTypeface(farsiFont);


        soundLayout = findViewById(R.id.audio_layout);
        soundRecycler = findViewById(R.id.sound_recycler);
        soundRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));

        micIcon = findViewById(R.id.mic_icon);

        micIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The reciter panel opens only with a network connection, because the reciters and
                // their downloads come from the server. Without a connection an error dialog is
                // shown instead.
                if (!Utilities.isNetworkAvailable(MafatihInsidePageActivity.this)) {
                    final CustomAlertDialog networkErrorDialog = new CustomAlertDialog(MafatihInsidePageActivity.this);
                    networkErrorDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    networkErrorDialog.setPositiveButton(getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            networkErrorDialog.close();
                        }
                    });

                    networkErrorDialog.showDialog();

                } else
                    soundLayout.setVisibility(View.VISIBLE);

            }
        });


        // The preference defaults to the string "true", so the spotlight hint shows on the first
        // visit. showHint then stores "false".
        isFirstLunch = Boolean.valueOf(PrefUtils.getFromPrefs(this, "__MAFATIH_INSIDE_FIRST_LUNCH__", "true"));

        if (isFirstLunch)
            showHint();


        playIcon = findViewById(R.id.play_icon);

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Audio lives on external storage, so both storage permissions are required.
                    // READ_EXTERNAL_STORAGE did not exist below API 16, so the check is bypassed
                    // there.
                    if ((ContextCompat.checkSelfPermission(MafatihInsidePageActivity.this,
                            READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(MafatihInsidePageActivity.this,
                            WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) || Build.VERSION.SDK_INT < 16) {


                        // Pausing saves the position, then stops and releases the player and
                        // replaces it with a fresh idle one. The next tap therefore takes the
                        // start branch, and the resume branch below seeks back to currentSec.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                            currentSec = mediaPlayer.getCurrentPosition();
                            Log.e("PLAYICON", "PLAY");
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = new MediaPlayer();
                            playIcon.setImageResource(R.mipmap.play_icon);
                            //let the screen turn off again while paused
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


                        } else {
                            Log.e("PLAYICON", "PAUSE");
                            playIcon.setImageResource(R.mipmap.pause_icon);
                            try {


                                // After the last file has finished, playback restarts from file 0
                                // and row 0 instead of the visible position.
                                if (isFinishedAudio) {
                                    //playback finished before, start again from the first item
                                    playCursor = 0;
                                    isFinishedAudio = false;
                                    audioHandler(0, false);

                                } else if (currentAye > 0
                                        && currentAye < layoutManager.findLastVisibleItemPosition()
                                        && currentAye > layoutManager.findFirstVisibleItemPosition()) {

                                    // If the last played file index lies strictly between the
                                    // first and last visible row positions, that file resumes from
                                    // currentSec instead of starting at the top of the screen.
                                    playCursor = currentAye;
                                    audioHandler(currentAye, true);

                                } else {

                                    // Otherwise playback starts at the first visible row. Rows
                                    // with null or empty text have no audio file, so they are
                                    // subtracted to get the file index. Example: first visible row
                                    // 5 with 2 text-less rows before it plays finalAudios[3],
                                    // while playCursor stays 5.
                                    int besmAyeCorrection = 0;

                                    for (int i = 0; i < layoutManager.findFirstVisibleItemPosition(); i++) {
                                        if (mafatihInsidePartAdapter.getAyeList().get(i).getAye() == null ||
                                                mafatihInsidePartAdapter.getAyeList().get(i).getAye().equals("")) {
                                            besmAyeCorrection++;
                                        }
                                    }

                                    playCursor = layoutManager.findFirstVisibleItemPosition();
                                    audioHandler((layoutManager.findFirstVisibleItemPosition() - besmAyeCorrection), false);

                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    } else if (Build.VERSION.SDK_INT >= 16) {
                        // At most one permission is requested per tap: READ first, and WRITE only
                        // once READ is granted. Runtime requests exist only from API 23. Code 101
                        // is answered in onRequestPermissionsResult, which taps play again.
                        List<String> permissionsNeeded = new ArrayList<>();

                        if (ContextCompat.checkSelfPermission(MafatihInsidePageActivity.this,
                                READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            permissionsNeeded.add(READ_EXTERNAL_STORAGE);
                        } else if (ContextCompat.checkSelfPermission(MafatihInsidePageActivity.this,
                                WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            permissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
                        }
                        if (Build.VERSION.SDK_INT >= 23)
                            requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                                    101);
                    }
                } catch (IllegalStateException err) {
                    err.printStackTrace();
                }

            }
        });

        searchIcon = findViewById(R.id.search_icon);

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        bookmarkIcon = findViewById(R.id.bookmark_icon);

        bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        settingIcon = findViewById(R.id.setting_icon);

        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A tap while the flag is set only clears it instead of opening a second tooltip.
                // The tooltip's dismiss listener also clears it.
                if (popUpIsShowing) popUpIsShowing = false;
                else setQuickSetting(view);

            }
        });


        backIcon = findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Applies the stored day or night background. The quick setting mode toggle changes the
        // same preference and colour while the screen is open.
        if (PrefUtils.getFromPrefs(this, "__MODE_TYPE__", "normal").equals("normal")) {
            quranBackground.setBackgroundColor(getResources().getColor(R.color.colorMainBackground));

        } else {

            quranBackground.setBackgroundColor(getResources().getColor(R.color.colorBackgroundNightMode));

        }

    }

    public void showHint() {

        // Stored as a string before the spotlight starts, so the hint appears only once even if it
        // is dismissed early.
        PrefUtils.saveToPrefs(MafatihInsidePageActivity.this, "__MAFATIH_INSIDE_FIRST_LUNCH__", "false");

        // Posting to micIcon runs the spotlight on a later pass of the UI thread, after onCreate
        // has returned, so the icon has a position for setPoint to aim at.
        micIcon.post(new Runnable() {

            @Override
            public void run() {


                SimpleTarget simpleTarget = new SimpleTarget.Builder(MafatihInsidePageActivity.this)
                        .setPoint(micIcon)// position of you anchor
                        .setRadius(100f)// radius of the Target
                        .setTitle("انتخاب مداح")
                        .setDescription("برای پخش صوت ادعیه و زیارات با نوای مداح مورد علاقه خود می‌توانید از این بخش استفاده نمایید. " +
                                "با کلیک لیستی از مداحان نمایش داده خواهد شد که می‌توانید از بین آنها انتخاب نمایید.")// description
                        .build();

                Spotlight.with(MafatihInsidePageActivity.this)
                        .setOverlayColor(ContextCompat.getColor(MafatihInsidePageActivity.this, R.color.background))// background overlay color
                        .setDuration(1000L)// duration of Spotlight emerging and disappearing in ms
                        .setAnimation(new DecelerateInterpolator(2f))// animation of Spotlight
                        .setTargets(simpleTarget)// set targets
                        .setClosedOnTouchedOutside(true)// set if target is closed when touched outside
                        .start(); // start Spotlight
            }
        });


    }

    /**
     * Sets up PRDownloader with 30 second read and connect timeouts and its download database
     * enabled. It is called just before each download started from the audio dialog, so it must
     * stay ahead of PRDownloader.download.
     */
    private void downloaderConfig() {

        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(this, config);

    }


    /**
     * Plays the file at index item of finalAudios and highlights its row. With no files at all it
     * plays nothing and offers a download instead, or shows a network error when there is no
     * connection. Past the last index it clears every highlight, stops the player and sets
     * isFinishedAudio.
     */
    private void audioHandler(final int item, boolean resume) {

        //no downloaded audio for this category: offer to download it
        if (finalAudios.size() == 0) {

            // The play tap has already shown the pause icon, so it is switched back before any
            // dialog appears.
            playIcon.setImageResource(R.mipmap.play_icon);
            if (!Utilities.isNetworkAvailable(MafatihInsidePageActivity.this)) {
                final CustomAlertDialog networkErrorDialog = new CustomAlertDialog(MafatihInsidePageActivity.this);
                networkErrorDialog.setMessage(getResources().getString(R.string.network_error_messege));
                networkErrorDialog.setPositiveButton(getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        networkErrorDialog.close();
                    }
                });

                networkErrorDialog.showDialog();

                return;
            }

            Log.e("here", "1");

            // Three choices: open the download manager screen for this category and reciter,
            // download the zip right here, or cancel.
            final CustomThreeChoicesAlertDialog customAlertDialog = new CustomThreeChoicesAlertDialog(this);
            customAlertDialog.setMessage(getResources().getString(R.string.no_data_error_messege_mafatih));
            customAlertDialog.setThirdButton(getResources().getString(R.string.no_data_error_messege_third), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customAlertDialog.close();

                    // The selected reciter is passed to the download manager as Gson JSON, along
                    // with the category id and a flag marking this as the Mafatih section.
                    Intent toQuranDownloadManager = new Intent(MafatihInsidePageActivity.this, QuranDownloadManagerInsideActivity.class);
                    toQuranDownloadManager.putExtra("is_mafatih", true);
                    toQuranDownloadManager.putExtra("selected_id", categoryIdMafatih);
                    toQuranDownloadManager.putExtra("ghari", new Gson().toJson(selectedGhari));
                    startActivity(toQuranDownloadManager);
                }
            });

            customAlertDialog.setPositiveButton(getResources().getString(R.string.no_data_error_messege_ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    downloaderConfig();
                    customAlertDialog.close();

                    final SeekBarDialog downloadingDialog = new SeekBarDialog(MafatihInsidePageActivity.this);
                    // The dialog message is the page title on one line and the reciter's display
                    // name on the next.
                    downloadingDialog.setMessage(title.getText().toString() + System.getProperty("line.separator") + " مداح " + userNameFarsi);

                    // The zip URL is the stored CDN base URL, or a built-in default, followed by
                    // userName__categoryId.zip. The same stem names the folder the zip unpacks to.
                    String downloadUrl = PrefUtils.getFromPrefs(MafatihInsidePageActivity.this, "__CURRENT_CDN_BASE_URL__",
                            "https://storage.example/contentpool/app/") + userName + "__" + categoryIdMafatih + ".zip";
                    Log.e("url", downloadUrl);
                    // Extraction target: the download folder resource appended to external storage
                    // exactly as it is.
                    final String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                            getResources().getString(R.string.app_download_folder);

                    // The download queue table lives in its own database. The entry is built now
                    // but written only after a successful unzip.
                    SQLiteDatabase downloadsDB = openOrCreateDatabase(getResources().getString(R.string.khorshid_download_DB_name), MODE_PRIVATE, null);
                    final DatabaseHandlerDownloadQueue queueDB = new DatabaseHandlerDownloadQueue(MafatihInsidePageActivity.this);
                    queueDB.onOpen(downloadsDB);

                    final DownloadQueueItem queueItem = new DownloadQueueItem();
                    queueItem.setGhari(userNameFarsi);
                    queueItem.setStatus("done");
                    queueItem.setName(title.getText().toString());
                    queueItem.setUrl(downloadUrl);

                    // The download directory is the folder resource with every '/' removed. The
                    // file name is the last URL segment, userName__categoryId.zip, which is the
                    // name onDownloadComplete looks for under folderPath.
                    final int downloadId = PRDownloader.download(downloadUrl, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                            getResources().getString(R.string.app_download_folder).replace("/", ""), downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1))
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

                                    // Sizes are shown in whole megabytes by integer division. For
                                    // example, 25,400,000 bytes gives 25, and a file under
                                    // 1,000,000 bytes shows 0.
                                    Log.e("PROGRESS", String.valueOf(progress.currentBytes / 1000000));
                                    Log.e("PROGRESS", String.valueOf(progress.totalBytes / 1000000));


                                    downloadingDialog.setSeekbar(progress.totalBytes / 1000000);
                                    downloadingDialog.updateSeekbar(progress.currentBytes / 1000000);

                                }
                            })
                            .start(new OnDownloadListener() {
                                @Override
                                public void onDownloadComplete() {

                                    //unzip file after download file is complete

                                    try {
                                        // Unpacks the zip beside itself, deletes the archive, lets
                                        // Utilities.renameDataInFolder adjust the extracted files,
                                        // then records the download. An IOException skips the
                                        // record, but the dialog still closes and the list is
                                        // still reloaded.
                                        Utilities.unzip(new File(String.valueOf(folderPath + "/" + userName + "__" + categoryIdMafatih + ".zip")),
                                                new File(String.valueOf(folderPath)));

                                        new File(String.valueOf(folderPath + "/" + userName + "__" + categoryIdMafatih + ".zip")).delete();
                                        Utilities.renameDataInFolder(String.valueOf(folderPath + "/" + userName + "__" + categoryIdMafatih));

                                        queueDB.addDownload(queueItem, "mafatih");
                                        queueDB.updateItem(queueItem);
                                    } catch (IOException e) {
                                        e.printStackTrace();

                                    }
                                    downloadingDialog.close();
                                    // Reloads finalAudios from the new folder so the next play tap
                                    // finds the files.
                                    getAudioList();
                                }

                                @Override
                                public void onError(com.downloader.Error error) {

                                    Log.e("PROGRESS", new Gson().toJson(error));
                                    downloadingDialog.close();
                                    final CustomAlertDialog downloadErrorDialog = new CustomAlertDialog(MafatihInsidePageActivity.this);
                                    downloadErrorDialog.setMessage(getResources().getString(R.string.network_error_messege));
                                    downloadErrorDialog.setPositiveButton(getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            downloadErrorDialog.close();
                                        }
                                    });
                                    downloadErrorDialog.showDialog();
                                }
                            });


                    final int finalDownloadId = downloadId;
                    downloadingDialog.setCancelButton("انصراف", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Cancel stops the transfer by its PRDownloader id and closes the
                            // progress dialog.
                            PRDownloader.cancel(finalDownloadId);
                            downloadingDialog.close();
                        }
                    });

                    downloadingDialog.showDialog();


                }
            });

            customAlertDialog.setNegativeButton(getResources().getString(R.string.no_data_error_messege_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customAlertDialog.close();
                }
            });

            customAlertDialog.showDialog();


            return;

        }


        // Kept in the field rather than passed on, because playAudio's prepared listener reads
        // this.resume.
        this.resume = resume;
        try {

            currentAye = item;

            ayeRecycler.smoothScrollToPosition(item + 1);

            // An index at or past the file count means the last file has finished. Highlights are
            // cleared, the player is stopped and currentAye returns to 0. The code below then asks
            // finalAudios for that index and gets IndexOutOfBoundsException. The outer catch
            // absorbs it, so nothing more plays.
            if (item >= finalAudios.size()) {

                //it means this is the last aye
                //finish adapter function and reset aye

                try {
                    for (int i = 0; i < mafatihInsidePartAdapter.ayeList.size(); i++) {
                        mafatihInsidePartAdapter.ayeList.get(i).setPlaying(false);
                    }

                    if (mediaPlayer != null)
                        mediaPlayer.stop();
                    playIcon.setImageResource(R.mipmap.play_icon);
                    currentAye = 0;
                    isFinishedAudio = true;

                } catch (IllegalStateException err) {
                    err.printStackTrace();
                } catch (NullPointerException err) {
                    err.printStackTrace();
                }


            } else {

                Log.e("H", "H");
                // Only one row is marked as playing. getPlayCursor first moves playCursor past
                // rows with no text, so the highlight lands on a row that has audio.
                for (int i = 0; i < mafatihInsidePartAdapter.ayeList.size(); i++) {
                    mafatihInsidePartAdapter.ayeList.get(i).setPlaying(false);
                }
                mafatihInsidePartAdapter.ayeList.get(getPlayCursor()).setPlaying(true);
                mafatihInsidePartAdapter.notifyDataSetChanged();


            }

            // The folder resource, reciter username and category id are joined with no separator
            // added between the first two. getAudioList and getAyeList build the same path and
            // must stay in step with it.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    getResources().getString(R.string.app_download_folder) +
                    userName + "__" + categoryIdMafatih;


            // A missing folder or file leaves the row highlighted without starting any audio.
            if (new File(path).exists()) {

                File voice = new File(path + "/" + finalAudios.get(item));
                Log.e("PATH", voice.getAbsolutePath());

                if (voice.exists()) {
                    playAudio(voice.getAbsolutePath(), item);
                    Log.e("H", "1");
                }

            }


        } catch (IndexOutOfBoundsException err) {
            // Also catches getPlayCursor running past the end of the adapter list when no later
            // row has text.
            err.printStackTrace();
        }
    }


    /**
     * Same permission handling as the play icon, but starts from a given file index and sets
     * playCursor to that same index. A tap while playing stops and replaces the player without
     * saving currentSec.
     */
    private void continueAudio(int item) {

        if (ContextCompat.checkSelfPermission(MafatihInsidePageActivity.this,
                READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(MafatihInsidePageActivity.this,
                WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < 16) {

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                Log.e("PLAYICON", "PLAY");
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                playIcon.setImageResource(R.mipmap.play_icon);
            } else {
                Log.e("PLAYICON", "PAUSE");
                playIcon.setImageResource(R.mipmap.pause_icon);
                try {


                    playCursor = item;
                    audioHandler(item, false);

                } catch (Exception err) {
                    err.printStackTrace();
                }


            }
        } else if (Build.VERSION.SDK_INT >= 16) {
            List<String> permissionsNeeded = new ArrayList<>();

            if (ContextCompat.checkSelfPermission(MafatihInsidePageActivity.this,
                    READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(READ_EXTERNAL_STORAGE);
            } else if (ContextCompat.checkSelfPermission(MafatihInsidePageActivity.this,
                    WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
            }
            if (Build.VERSION.SDK_INT >= 23)
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                        101);
        }

    }


    /**
     * Rebuilds finalAudios from the folder of the current userName and category. A missing folder
     * leaves the list empty, which makes audioHandler offer a download. If listFiles returns null,
     * the loop throws inside the outer try and the list also stays empty. Called from onCreate,
     * onResume, chooseGhari, after a download and after the reciter list loads.
     */
    private void getAudioList() {

        finalAudios.clear();

        try {

            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    getResources().getString(R.string.app_download_folder) +
                    userName + "__" + categoryIdMafatih;

            Log.e("FILENAME", path);

            File directory = new File(path);

            if (directory.exists() && directory.isDirectory()) {

                for (File file : directory.listFiles()) {
                    try {
                        Log.e("FILENAME", file.getPath());
                        finalAudios.add(file.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            Log.e("FILENAME", new Gson().toJson(finalAudios));

            // File.listFiles gives no defined order, so Utilities.sortAudios sets the order that
            // maps file positions to rows. The field is replaced by the list it returns.
            finalAudios = Utilities.sortAudios(finalAudios);


            Log.e("FILENAME", new Gson().toJson(finalAudios));


        } catch (Exception err) {
            err.printStackTrace();
        }

    }


    /**
     * Plays one file. It pauses the app-wide JcPlayer service if that is playing, keeps the screen
     * on and remembers the reciter. It then swaps in a new MediaPlayer for path and chains to the
     * next file on completion. item is the file index used for that chaining.
     */
    private void playAudio(final String path, final int item) {

        try {
            // Pausing the app-wide player keeps two audio sources from sounding together. Any
            // failure there is only logged, so playback still goes ahead.
            App app = (App) getApplication();
            if (app.getJcPlayerService() != null) {
                if (app.getJcPlayerService().getIsPlaying() && app.getJcAudio() != null) {
                    app.getJcPlayerService().pause(app.getJcAudio());
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }


        //this line keeps the screen on while playing audios
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        try {


            // Saved on every play so getAyeList preselects this reciter on the next visit.
            PrefUtils.saveToPrefs(MafatihInsidePageActivity.this, "__MAFATIH_GHARI__", userName);


            Log.e("HERE", "here");
            Log.e("HERE", String.valueOf(currentSec));
            Log.e("HERE", String.valueOf(resume));

            // The previous player is stopped if needed and released before it is replaced, so only
            // one MediaPlayer holds audio resources.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                mediaPlayer.release();

            }

            mediaPlayer = new MediaPlayer();


            // prepare runs synchronously. An IOException is only logged and leaves the player
            // unprepared.
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
            } catch (IOException err) {
                err.printStackTrace();
            }

            // When resume is true, the position saved at pause is restored before start. Errors
            // are logged.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    try {
                        if (resume)
                            mediaPlayer.seekTo(currentSec);
                        mediaPlayer.start();

                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            });

            // Each finished file moves the row cursor on by one and requests the next file index.
            // Playback walks the list this way until audioHandler sees an index past the end.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {

                    playCursor++;
                    audioHandler(item + 1, false);


                }
            });

        } catch (IllegalStateException err) {
            err.printStackTrace();
        }

    }


    /**
     * Loads the category's rows from the local database and shows them, then fetches the reciters
     * that have audio for this category and picks one. The pick goes to the first reciter whose
     * folder exists, then to the reciter saved in __MAFATIH_GHARI__ if it is listed, and otherwise
     * to the first entry. Example: reciters a, b and c, with folders for b and c and c saved,
     * gives c.
     */
    private void getAyeList(final int item) {

        SQLiteDatabase baseDB = openOrCreateDatabase(getResources().getString(R.string.khorshid_DB_name), MODE_PRIVATE, null);
        DatabaseHandlerMafatihInside handlerMafatihInside = new DatabaseHandlerMafatihInside(this);
        handlerMafatihInside.onOpen(baseDB);
        final List<Aye> ayes = handlerMafatihInside.getSura(String.valueOf(item));

        // The title comes from the first row's parent name, so the category must have at least one
        // row or get(0) throws.
        title.setText(ayes.get(0).getParentName());

        mafatihInsidePartAdapter.setAyeList(ayes);
        mafatihInsidePartAdapter.notifyDataSetChanged();

        KhorshidApiUtils.getKhorshidService().getMafatihAudios(item).enqueue(new Callback<PersonResponse[]>() {
            @Override
            public void onResponse(Call<PersonResponse[]> call, Response<PersonResponse[]> response) {
                Log.e("RES", String.valueOf(response));

                // Only a successful, non-empty list shows the audio bar and replaces the reciter
                // adapter. A failed or empty answer leaves the screen as it was.
                if (response.isSuccessful() &&
                        response.body().length > 0) {
                    bottomBar.setVisibility(View.VISIBLE);

                    List<Ghari> ghariList = new ArrayList<>();

                    for (int i = 0; i < response.body().length; i++) {

                        Ghari ghari = new Ghari();
                        ghari.setUsername(response.body()[i].getUsername());
                        ghari.setImageUrl(response.body()[i].getPicture());
                        ghari.setName(response.body()[i].getName());
                        ghari.setPersonId(response.body()[i].getId());
                        // The file size arrives as a string. A value that is not an integer makes
                        // parseInt throw NumberFormatException.
                        if (response.body()[i].getFileSize() != null)
                            ghari.setFileSize(Integer.parseInt(response.body()[i].getFileSize()));


                        String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                                getResources().getString(R.string.app_download_folder) +
                                ghari.getUsername() + "__" + categoryIdMafatih;

                        // hasGhari limits this to the first reciter with an existing folder. Later
                        // reciters with downloads stay unselected.
                        if (new File(downloadPath).exists() && !hasGhari) {

                            userName = ghari.getUsername();
                            userNameFarsi = ghari.getName();
                            ghari.setSelected(true);
                            hasGhari = true;
                            selectedGhari = ghari;

                        } else
                            ghari.setSelected(false);

                        ghariList.add(ghari);

                    }

                    // The saved reciter overrides the earlier pick: every entry is unselected, the
                    // match is selected and its names are copied. An empty preference skips this
                    // step.
                    if (!PrefUtils.getFromPrefs(MafatihInsidePageActivity.this, "__MAFATIH_GHARI__", "").equals("")) {
                        for (int i = 0; i < ghariList.size(); i++) {
                            if (PrefUtils.getFromPrefs(MafatihInsidePageActivity.this, "__MAFATIH_GHARI__", "")
                                    .equals(ghariList.get(i).getUsername())) {

                                for (int j = 0; j < ghariList.size(); j++)
                                    ghariList.get(j).setSelected(false);

                                ghariList.get(i).setSelected(true);
                                selectedGhari = ghariList.get(i);
                                userName = ghariList.get(i).getUsername();
                                userNameFarsi = ghariList.get(i).getName();
                                hasGhari = true;

                            }

                        }

                    }

                    // With no downloaded or saved reciter, the first entry becomes the default; it
                    // exists because the list is non-empty. hasGhari stays false in this case.
                    if (!hasGhari) {
                        selectedGhari = ghariList.get(0);
                        userName = ghariList.get(0).getUsername();
                        userNameFarsi = ghariList.get(0).getName();
                        ghariList.get(0).setSelected(true);

                    }

                    // The adapter is given this activity as its ChooseGhari callback.
                    ghariAdapter = new GhariAdapter(MafatihInsidePageActivity.this, ghariList, false);
                    ghariAdapter.setMafatih(true);
                    ghariAdapter.setChooseGhari(MafatihInsidePageActivity.this);
                    ghariAdapter.setInSetting(false);
                    soundRecycler.setAdapter(ghariAdapter);

                    // Reloads the files now that userName points at the chosen reciter.
                    getAudioList();


                }
            }

            // A failed request is ignored, and the audio bar keeps whatever visibility onCreate
            // gave it.
            @Override
            public void onFailure(Call<PersonResponse[]> call, Throwable t) {
            }
        });


    }


    /**
     * Loads rows for the daily type from the server. With a part_num extra of 0 or more, one
     * request is made and only that element of the response becomes rows. Otherwise getDailyPart
     * adds rows for every element. Both paths cache the whole response in Paper under the daily
     * list key plus the category id.
     */
    private void getDailyList(final int item) {
        final List<DailyRes> savedList = Paper.book().read(getResources().getString(R.string.daily_amaal_list_inside) + String.valueOf(item), new ArrayList<DailyRes>());

        // part_num must be less than the number of elements in the response, or indexing body()[i]
        // throws.
        if (getIntent().getIntExtra("part_num", -1) >= 0) {
            final int i = getIntent().getIntExtra("part_num", -1);

            isLoading = true;

            KhorshidApiUtils.getKhorshidService().getDailyParts(item).enqueue(new Callback<DailyRes[]>() {
                @Override
                public void onResponse(Call<DailyRes[]> call, Response<DailyRes[]> response) {
                    try {
                        // dismiss throws IllegalArgumentException when the dialog's window is no
                        // longer attached, for example after the activity has gone. That exception
                        // is only logged.
                        loading.dismiss();
                    } catch (IllegalArgumentException err) {
                        err.printStackTrace();
                    }

                    Log.e("RES", String.valueOf(response));

                    if (response.isSuccessful() && response.body() != null) {
                        isLoading = false;
                        Log.e("RES", new Gson().toJson(response.body()));

                        // Fewer elements than pageSize (40) marks the last page; for example, 12
                        // elements sets isLastPage.
                        if (response.body().length < pageSize)
                            isLastPage = true;


                        // Each part becomes one row. The top and bottom descriptions are set when
                        // present, the text always, and the first translation becomes the subtitle
                        // when there is one.
                        for (int j = 0; j < response.body()[i].getPart().size(); j++) {

                            Aye aye = new Aye();

                            if (response.body()[i].getPart().get(j).getTopDescription() != null)
                                aye.setTopText(response.body()[i].getPart().get(j).getTopDescription());

                            aye.setAye(response.body()[i].getPart().get(j).getText());
                            if (response.body()[i].getPart().get(j).getTranslation().size() > 0) {
                                aye.setSubtitle(response.body()[i].getPart().get(j).getTranslation().get(0));
                            }
                            if (response.body()[i].getPart().get(j).getBottom_description() != null)
                                aye.setBottomText(response.body()[i].getPart().get(j).getBottom_description());

                            mafatihInsidePartAdapter.addItem(aye);


                        }

                        //cache in paper db
                        List<DailyRes> saveItem = new ArrayList<>();
                        // The full response, not only the chosen element, is written to Paper and
                        // replaces any earlier copy under that key.
                        Collections.addAll(saveItem, response.body());
                        Paper.book().write(getResources().getString(R.string.daily_amaal_list_inside) + String.valueOf(item), saveItem);


                    }


                }

                @Override
                public void onFailure(Call<DailyRes[]> call, Throwable t) {
                    // On failure the user can retry, which repeats the whole getDailyList call, or
                    // go back, which leaves the screen. The loading dialog is dismissed once the
                    // choice dialog is shown.
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(MafatihInsidePageActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getDailyList(item);
                            customAlertDialog.close();
                        }
                    });

                    customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                            onBackPressed();
                        }
                    });

                    customAlertDialog.showDialog();
                    Log.e("fail", String.valueOf(t));
                    try {
                        loading.dismiss();
                    } catch (IllegalArgumentException err) {
                        err.printStackTrace();
                    }
                }
            });


        } else {
            // isLoading is set here, and getDailyPart's success clears it.
            isLoading = true;

            getDailyPart(item);
        }

    }

    /**
     * Fetches every element of the category's daily parts and appends one row per part through
     * addItem, then caches the response. Its failure dialog retries this method itself.
     */
    void getDailyPart(final int item) {

        KhorshidApiUtils.getKhorshidService().getDailyParts(item).enqueue(new Callback<DailyRes[]>() {
            @Override
            public void onResponse(Call<DailyRes[]> call, Response<DailyRes[]> response) {
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException err) {
                    err.printStackTrace();
                }

                Log.e("RES", String.valueOf(response));

                // Rows are appended, not replaced, so repeated successful calls add to the list.
                if (response.isSuccessful() && response.body() != null) {
                    isLoading = false;
                    Log.e("RES", new Gson().toJson(response.body()));

                    if (response.body().length < pageSize)
                        isLastPage = true;

                    for (int i = 0; i < response.body().length; i++) {
                        for (int j = 0; j < response.body()[i].getPart().size(); j++) {

                            Aye aye = new Aye();

                            if (response.body()[i].getPart().get(j).getTopDescription() != null)
                                aye.setTopText(response.body()[i].getPart().get(j).getTopDescription());

                            aye.setAye(response.body()[i].getPart().get(j).getText());
                            if (response.body()[i].getPart().get(j).getTranslation().size() > 0) {
                                aye.setSubtitle(response.body()[i].getPart().get(j).getTranslation().get(0));
                            }
                            if (response.body()[i].getPart().get(j).getBottom_description() != null)
                                aye.setBottomText(response.body()[i].getPart().get(j).getBottom_description());

                            mafatihInsidePartAdapter.addItem(aye);


                        }
                    }

                    //cache in paper db
                    List<DailyRes> saveItem = new ArrayList<>();
                    Collections.addAll(saveItem, response.body());
                    Paper.book().write(getResources().getString(R.string.daily_amaal_list_inside) + String.valueOf(item), saveItem);


                }


            }

            @Override
            public void onFailure(Call<DailyRes[]> call, Throwable t) {
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(MafatihInsidePageActivity.this);
                customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDailyPart(item);
                        customAlertDialog.close();
                    }
                });

                customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customAlertDialog.close();
                        onBackPressed();
                    }
                });

                customAlertDialog.showDialog();
                Log.e("fail", String.valueOf(t));
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException err) {
                    err.printStackTrace();
                }
            }
        });
    }


    /**
     * Opens the quick setting tooltip under the tapped icon with three controls: translation
     * toggle, day or night mode, and font size. Each control writes its preference and refreshes
     * the adapter so the rows redraw with the new value. The advanced and tafsir sections are
     * hidden on this screen.
     */
    private void setQuickSetting(View view) {

        // Touches inside the tooltip do not close it, so several settings can be changed in a row.
        // Dismissing it clears popUpIsShowing.
        final SimpleTooltip quickSetting = new SimpleTooltip.Builder(this)
                .anchorView(view)
                .contentView(R.layout.quick_setting)
                .gravity(Gravity.BOTTOM)
                .dismissOnInsideTouch(false)
                .onDismissListener(new SimpleTooltip.OnDismissListener() {
                    @Override
                    public void onDismiss(SimpleTooltip tooltip) {
                        popUpIsShowing = false;
                    }
                })
                .animated(false)
                .showArrow(false)
                .transparentOverlay(true)
                .build();
        quickSetting.show();

        popUpIsShowing = true;


        final ImageView translateImage = quickSetting.findViewById(R.id.translate_image);
        final TextView translateText = quickSetting.findViewById(R.id.translate_text);

        // The icon and label show the state a tap switches to. While translation is shown, the
        // disabled icon and the 'without translation' label appear.
        if (!PrefUtils.getFromPrefs(this, "__MAFATIH_FARSI_SHOW__", "true").equals("true")) {
            translateImage.setImageResource(R.mipmap.translate_icon);
            translateText.setText("با ترجمه");
        } else {
            translateImage.setImageResource(R.mipmap.translate_icon_disable);
            translateText.setText("بدون ترجمه");
        }

        quickSetting.findViewById(R.id.advanced_setting).setVisibility(View.INVISIBLE);
        quickSetting.findViewById(R.id.tafsir_type_layout).setVisibility(View.GONE);
        quickSetting.findViewById(R.id.translate_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips __MAFATIH_FARSI_SHOW__ between "true" and "false", with a missing value
                // counted as true.
                if (PrefUtils.getFromPrefs(MafatihInsidePageActivity.this, "__MAFATIH_FARSI_SHOW__", "true").equals("true")) {

                    translateImage.setImageResource(R.mipmap.translate_icon);
                    translateText.setText("با ترجمه");
                    PrefUtils.saveToPrefs(MafatihInsidePageActivity.this, "__MAFATIH_FARSI_SHOW__", "false");

                } else {

                    translateImage.setImageResource(R.mipmap.translate_icon_disable);
                    translateText.setText("بدون ترجمه");
                    PrefUtils.saveToPrefs(MafatihInsidePageActivity.this, "__MAFATIH_FARSI_SHOW__", "true");

                }

                mafatihInsidePartAdapter.notifyDataSetChanged();
            }
        });

        final ImageView modeImage = quickSetting.findViewById(R.id.mode_image);
        final TextView modeText = quickSetting.findViewById(R.id.mode_text);

        // Same pattern for mode: night mode offers normal mode, and normal mode offers night.
        if (PrefUtils.getFromPrefs(this, "__MODE_TYPE__", "normal").equals("night")) {

            modeImage.setImageResource(R.mipmap.normal_mode_icon);
            modeText.setText("عادی");
        } else {

            modeImage.setImageResource(R.mipmap.night_mode_icon);
            modeText.setText("شب");
        }

        quickSetting.findViewById(R.id.mode_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The views are looked up inside the clicked mode layout instead of reusing
                // modeImage and modeText.
                ImageView modeSettingImage = view.findViewById(R.id.mode_image);
                TextView modeSettingText = view.findViewById(R.id.mode_text);

                // The background colour changes at once, and the adapter redraws the rows for the
                // new mode.
                if (PrefUtils.getFromPrefs(MafatihInsidePageActivity.this, "__MODE_TYPE__", "normal").equals("normal")) {

                    PrefUtils.saveToPrefs(MafatihInsidePageActivity.this, "__MODE_TYPE__", "night");
                    quranBackground.setBackgroundColor(getResources().getColor(R.color.colorBackgroundNightMode));
                    mafatihInsidePartAdapter.notifyDataSetChanged();

                    modeSettingImage.setImageResource(R.mipmap.normal_mode_icon);
                    modeSettingText.setText("عادی");

                } else {

                    PrefUtils.saveToPrefs(MafatihInsidePageActivity.this, "__MODE_TYPE__", "normal");
                    quranBackground.setBackgroundColor(getResources().getColor(R.color.colorMainBackground));
                    mafatihInsidePartAdapter.notifyDataSetChanged();
                    modeSettingImage.setImageResource(R.mipmap.night_mode_icon);
                    modeSettingText.setText("شب");

                }

            }
        });


        IndicatorSeekBar zoomSeekBar = quickSetting.findViewById(R.id.zoom_seek_bar);

        // The stored size defaults to 18, and the bar allows 9 to 28.
        float text = Float.valueOf(PrefUtils.getFromPrefs(this, "__MAFATIH_FONT_SIZE__", "18"));
        zoomSeekBar.setMin(9f);
        zoomSeekBar.setMax(28f);
        zoomSeekBar.setProgress(text);
        zoomSeekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {

                // Saved on every change as the integer progress in string form. For example, 22
                // stores "22", which Float.valueOf reads back as 22.0 the next time the tooltip
                // opens.
                PrefUtils.saveToPrefs(MafatihInsidePageActivity.this, "__MAFATIH_FONT_SIZE__", String.valueOf(progress));
                PrefUtils.saveToPrefs(MafatihInsidePageActivity.this, "__MAFATIH_FONT_SIZE__", String.valueOf(progress));

                Log.e("PROGRESS", String.valueOf(progress));

                mafatihInsidePartAdapter.notifyDataSetChanged();

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });


    }

    /**
     * ChooseGhari callback, registered on GhariAdapter in getAyeList. The selected entry, or the
     * last one if several are marked, becomes the reciter and its files are reloaded. The
     * preference itself is saved only when playAudio runs.
     */
    @Override
    public void chooseGhari() {

        List<Ghari> ghariList = ghariAdapter.getGhariList();
        for (int i = 0; i < ghariList.size(); i++) {
            if (ghariList.get(i).isSelected()) {

                userName = ghariList.get(i).getUsername();
                userNameFarsi = ghariList.get(i).getName();
                selectedGhari = ghariList.get(i);
                getAudioList();
            }
        }


    }

    /**
     * The first back press only closes an open reciter panel. The next one stops and releases the
     * player, empties finalAudios and leaves.
     */
    @Override
    public void onBackPressed() {
        Log.e("BACK", "PRESS");

        try {
            if (soundLayout.getVisibility() == View.VISIBLE) {
                soundLayout.setVisibility(View.GONE);
            } else {
                if (mediaPlayer != null) {

                    mediaPlayer.stop();
                    mediaPlayer.release();
                    finalAudios.clear();
                    Log.e("BACK", "STOP");

                }

                super.onBackPressed();
            }
        } catch (IllegalStateException err) {

            // If stopping the player throws IllegalStateException, the screen still closes.
            err.printStackTrace();
            super.onBackPressed();

        }


    }


    /**
     * Code 101 comes from the play icon and from continueAudio. When the first requested
     * permission is granted, the play tap is repeated. That tap starts playback or requests the
     * next missing permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    playIcon.performClick();
                }
                return;
        }
    }


    /**
     * Also runs after onCreate and when returning from the download manager, so files downloaded
     * there are picked up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAudioList();

    }


    /**
     * Moves playCursor forward past rows whose text is null or empty and returns the first row
     * that has text, updating playCursor as it goes. Example: playCursor 0 with row 0 empty and
     * row 1 filled returns 1 and leaves playCursor at 1. If no filled row is at or after it,
     * IndexOutOfBoundsException is thrown.
     */
    public int getPlayCursor() {
        if (mafatihInsidePartAdapter.getAyeList().get(playCursor).getAye() != null &&
                !mafatihInsidePartAdapter.getAyeList().get(playCursor).getAye().equals("")) {
            return playCursor;
        } else {
            playCursor++;
            return getPlayCursor();
        }
    }

    //ADS


    public void showAd() {
        // Ad display is left to the application object.
        App globalVariable = (App) getApplicationContext();
        globalVariable.showGlobalAd();
    }

    /**
     * Counts openings of this screen in the magnetNum preferences and shows an ad when the count
     * read before the increment is a multiple of 7.
     */
    public void checkMagnetNum() {
        // The count starts at 1, so the first opening reads 1 and stores 2, and the 7th, 14th and
        // later multiples show the ad. commit writes synchronously.
        int magNum = getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", MODE_PRIVATE).edit()
                .putInt("magnetNum", magNum + 1)
                .commit();


        if (magNum % 7 == 0
                ) {
            showAd();
        }

    }


}
