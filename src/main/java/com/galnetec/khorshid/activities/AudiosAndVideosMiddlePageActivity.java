/*
 * Shows a media page that is either a person's grouped audio lists or a single subcategory's audio
 * list, chosen by intent extras, and plays the chosen audio through a shared player. Lists come
 * from the Khorshid service over Retrofit and are cached in Paper under keys built from a resource
 * string plus the ids. A cached copy is rendered at once and the network result is stored behind
 * it. Two recyclers form a two-level view: showPersonAudios swaps the group list for an item list,
 * and onBackPressed swaps it back, restoring scroll position, app bar state and poster. Playback
 * state is shared with the App object and with preference keys, so the mini player bar can be
 * rebuilt when the activity is created again.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.AudioAndVideoInsideItemMiddlePageAdapter;
import com.galnetec.khorshid.adapters.AudioAndVideoPersonMaddahiSubCategoryAdapter;
import com.galnetec.khorshid.adapters.AudioAndVideoPersonSubCategoryAdapter;
import com.galnetec.khorshid.interfaces.BackPressed;
import com.galnetec.khorshid.interfaces.GetPermission;
import com.galnetec.khorshid.interfaces.PlayAudio;
import com.galnetec.khorshid.interfaces.ShowPersonAudios;
import com.galnetec.khorshid.models.contentInfo.Audio;
import com.galnetec.khorshid.models.contentInfo.ContentInfoRes;
import com.galnetec.khorshid.models.contentInfo.ContentPersonResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.player.JcAudio;
import com.galnetec.khorshid.player.JcPlayerView;
import com.galnetec.khorshid.player.JcStatus;
import com.galnetec.khorshid.utils.AppBarStateChangeListener;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AudiosAndVideosMiddlePageActivity extends AppCompatActivity implements PlayAudio, BackPressed, ShowPersonAudios, GetPermission {

    /**
     * Loaded once in onCreate and reused by the header title, the category labels, the mini player
     * texts and the full player title.
     */
    Typeface iransans, iransansBold;
    RecyclerView subcategoryRecycler, itemRecycler;
    ImageView poster, playPause, jcPoster;
    /**
     * True when the intent opens a subcategory; then the item list is the root view and back press
     * leaves the activity instead of returning to a group list.
     */
    boolean isSubCat = false;
    /**
     * Photo of the person from the last person-audio load; onBackPressed puts it back into the
     * banner when leaving the item list, or falls back to the intent poster while it is still
     * empty.
     */
    String parentPoster = "";

    NestedScrollView scrollView;
    TextView categoryTitle, categorySubtitle;
    int categoryId;
    private Dialog loading;
    KhorshidService khorshidService;
    JcPlayerView jcplayerView;
    RelativeLayout jcBig;
    TextView jcTitle, jcSubtitle;
    ArrayList<JcAudio> jcAudios;
    /**
     * Path of the audio last started by playAudio; a call with the same path toggles pause and
     * continue instead of restarting.
     */
    String lastPath = "";
    TextView title;
    AppBarLayout appBarLayout;
    /**
     * Scroll offsets of the group list, saved by showPersonAudios just before it scrolls to the
     * top and restored by onBackPressed.
     */
    int x = 0, y = 0;
    /**
     * App bar state of the group list, updated by the offset listener only while the item list is
     * hidden, so entering the item list does not overwrite it.
     */
    boolean expandState = true;
    /**
     * Item position waiting for a permission answer; onRequestPermissionsResult clicks it in the
     * item adapter once the first permission is granted.
     */
    int currentPosition;
    /**
     * Runs the delayed start of a new track; its queue is cleared before each post so only the
     * latest request starts.
     */
    private final Handler playHandler = new Handler();
    /**
     * Divider currently attached by showPersonAudios, kept so the next call can remove it before
     * adding a new one.
     */
    private DividerItemDecoration itemDivider;

    /**
     * Builds the views, restores the mini player from App and preferences, then loads content
     * along one of three paths picked from the intent extras.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_and_video_middle_page);
        // Runs on every creation, so the stored counter counts how many times this page has been
        // opened.
        checkMagnetNum();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created here but only shown by the fetch methods, and only when they have no cached data
        // to display.
        loading = Utilities.showLoadingDialog(this);
        subcategoryRecycler = findViewById(R.id.sub_category_recycler);
        subcategoryRecycler.setNestedScrollingEnabled(false);
        itemRecycler = findViewById(R.id.item_recycler);
        itemRecycler.setNestedScrollingEnabled(false);

        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");

        scrollView = findViewById(R.id.scroll);

        title = findViewById(R.id.title);
        title.setTypeface(iransansBold);
        title.setVisibility(View.GONE);
        if (getIntent().hasExtra("title"))
            title.setText(getIntent().getStringExtra("title"));

        // Defaults to 0 when the extra is missing; only the person-audio path passes it on to the
        // service.
        categoryId = getIntent().getIntExtra("category_id", 0);

        appBarLayout = findViewById(R.id.app_bar);
        // The collapsed title replaces the header text only when the app bar is fully collapsed
        // and is hidden again once it is fully expanded.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.e("STATE", String.valueOf(state));
                if (state == State.COLLAPSED) {
                    title.setVisibility(View.VISIBLE);
                    if (itemRecycler.getVisibility() != View.VISIBLE)
                        expandState = false;
                }
                else if (state == State.EXPANDED) {
                    title.setVisibility(View.GONE);
                    if (itemRecycler.getVisibility() != View.VISIBLE)
                        expandState = true;
                }
            }
        });

        categorySubtitle = findViewById(R.id.category_subtitle);
        categoryTitle = findViewById(R.id.category_title);
        categoryTitle.setTypeface(iransans);
        categorySubtitle.setTypeface(iransans);
        // Without an origin_url extra the header labels keep their layout state until
        // showPersonAudios fills them.
        if (getIntent().hasExtra("origin_url")) {
            categorySubtitle.setText("منبع: " + getIntent().getStringExtra("origin_url"));
            categoryTitle.setText(getIntent().getStringExtra("title"));

            // Turns the web address inside the subtitle into a clickable link, coloured to match
            // the page.
            Linkify.addLinks(categorySubtitle, Linkify.WEB_URLS);
            categorySubtitle.setLinkTextColor(Color.parseColor("#eaca92"));

            categoryTitle.setVisibility(View.VISIBLE);
            categorySubtitle.setVisibility(View.VISIBLE);
        }

        ImageView back = findViewById(R.id.back_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        poster = findViewById(R.id.banner_image);
        // A large banner can exhaust memory; the error is caught so the page still opens with
        // whatever the banner already shows.
        try {
            Picasso.get().load(getIntent().getStringExtra("poster")).placeholder(R.mipmap.person_place_holder).into(poster);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        khorshidService = KhorshidApiUtils.getKhorshidService();

        jcplayerView = findViewById(R.id.jcplayer);

        // Seeded with the audio App remembers, so the player view can attach to a track started
        // from another screen.
        jcAudios = new ArrayList<>();
        App app = (App) getApplication();

        if (app.getJcAudio() != null)
            jcAudios.add(app.getJcAudio());

        playPause = findViewById(R.id.play_icon);

        jcBig = findViewById(R.id.jc_big);
        // The bar appears only if a player service exists and reports playing. The stored length
        // is a string with default "0", parsed to set the progress bar maximum before the playlist
        // is attached.
        if (app.getJcPlayerService() != null && app.getJcPlayerService().getIsPlaying()){
            jcBig.setVisibility(View.VISIBLE);
            jcplayerView.setProgressMax(Integer.parseInt(PrefUtils.getFromPrefs(this, "__AUDIO_LENGHT__", "0")));
            jcplayerView.initPlaylist(jcAudios, app.getJcPlayerService());
            if (!jcplayerView.isPlaying())
                playPause.setImageResource(R.mipmap.play_icon_blue);
            else
                playPause.setImageResource(R.mipmap.pause_icon_blue);
        }
        else
            jcBig.setVisibility(View.GONE);

        // Lets the player view route its own back action into backPressed, which runs this
        // activity's layered back handling.
        jcplayerView.setBackPressed(this);

        // Three entry modes: a eulogy subcategory lists persons, any other subcategory lists
        // audios directly, and the default loads a person's audio groups for categoryId. The id
        // defaults differ per mode when the extra is missing.
        isSubCat = getIntent().getBooleanExtra("isSubCat", false);
        // A eulogy ("maddahi") subcategory lists the persons of that content first.
        if (isSubCat && getIntent().getBooleanExtra("isMaddahi", false))
            getContentPersons(getIntent().getIntExtra("id", 0));
        else if (isSubCat)
            getContentInfo(getIntent().getIntExtra("id", 0x0000000e));
        else
            getPersonAudios(getIntent().getIntExtra("id", 0x0000003d), categoryId);

        // Tapping the mini bar opens the full player view; the first back press closes it again.
        jcBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jcplayerView.setVisibility(View.VISIBLE);
            }
        });

        jcTitle = findViewById(R.id.jc_title);
        // Title, subtitle and poster of the mini bar come from preferences written when a track
        // starts, so they survive leaving and reopening the page.
        jcTitle.setText(PrefUtils.getFromPrefs(this, "__AUDIO_TITLE__", ""));
        jcTitle.setTypeface(iransans);

        jcSubtitle = findViewById(R.id.jc_subtitle);
        // An empty stored subtitle hides the second line instead of leaving a blank row.
        if (PrefUtils.getFromPrefs(this, "__AUDIO_SUBTITLE__", "").equals(""))
            jcSubtitle.setVisibility(View.GONE);
        else
            jcSubtitle.setVisibility(View.VISIBLE);
        jcSubtitle.setText(PrefUtils.getFromPrefs(this, "__AUDIO_SUBTITLE__", ""));
        jcSubtitle.setTypeface(iransans);

        jcPoster = findViewById(R.id.image);
        if (!PrefUtils.getFromPrefs(this, "__POSTER_URL__", "").equals(""))
            Picasso.get().load(PrefUtils.getFromPrefs(this, "__POSTER_URL__", "")).placeholder(R.mipmap.person_place_holder).into(jcPoster);

        // Toggles playback from the mini bar: playing pauses, paused continues, and any other
        // state sends pause and shows the play icon so the button is never left showing pause for
        // a stopped player.
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (jcplayerView != null) {
                        if (jcplayerView.isPlaying()) {
                            playPause.setImageResource(R.mipmap.play_icon_blue);
                            jcplayerView.pause();
                        }
                        else if (jcplayerView.isPaused()){
                            jcplayerView.continueAudio();
                            playPause.setImageResource(R.mipmap.pause_icon_blue);
                        }
                        else {
                            jcplayerView.pause();
                            playPause.setImageResource(R.mipmap.play_icon_blue);
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads a person's audio groups into the group list. The cache key joins the resource string,
     * id and categoryId with no separator, for example id 12 and category 3 give the string
     * followed by "123". A cached list is drawn at once without the spinner; the network request
     * is made either way and its result replaces the cache.
     */
    private void getPersonAudios(final int id, final int categoryId) {
        if (Paper.book().contains(getResources().getString(R.string.MediaPersonAudio) + String.valueOf(id) + String.valueOf(categoryId))) {
            try {
                final List<ContentInfoRes> contentInfoRes = Paper.book().read(getResources().getString(R.string.MediaPersonAudio) + String.valueOf(id) + String.valueOf(categoryId), new ArrayList());
                // The first entry supplies the banner photo; an empty cached list throws here and
                // the catch below leaves the page without a group list.
                Picasso.get().load(contentInfoRes.get(0).getVocalistPhoto()).placeholder(R.mipmap.person_place_holder).into(poster);
                parentPoster = contentInfoRes.get(0).getVocalistPhoto();

                subcategoryRecycler.setVisibility(View.VISIBLE);
                subcategoryRecycler.setLayoutManager(new LinearLayoutManager(this));
                AudioAndVideoPersonSubCategoryAdapter itemAdapter = new AudioAndVideoPersonSubCategoryAdapter(this, contentInfoRes, this);
                itemAdapter.setShowPersonAudios(this);
                subcategoryRecycler.setAdapter(itemAdapter);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                // The spinner is shown only when nothing is cached; a BadTokenException from
                // showing it on a closing window is swallowed.
                loading.show();
            }
            catch (WindowManager.BadTokenException e){
                e.printStackTrace();
            }
        }
        KhorshidApiUtils.getKhorshidService().getPersonAudio(id, categoryId).enqueue(new retrofit2.Callback<ContentInfoRes[]>() {
            @Override
            public void onResponse(Call<ContentInfoRes[]> call, Response<ContentInfoRes[]> response) {
                if (response.isSuccessful()) {
                    // An empty array changes nothing on screen, but the spinner is still dismissed
                    // below.
                    if (response.body().length > 0) {
                        Log.e("PERSENRES", String.valueOf(response));
                        final List<ContentInfoRes> contentInfoRes = new ArrayList<>();
                        contentInfoRes.addAll(Arrays.asList(response.body()));

                        Picasso.get().load(contentInfoRes.get(0).getVocalistPhoto()).placeholder(R.mipmap.person_place_holder).into(poster);
                        parentPoster = contentInfoRes.get(0).getVocalistPhoto();

                        try {
                            // The adapter is built only when no cache existed before this
                            // response, so a page already drawn from cache is not rebuilt; the
                            // fresh list is stored and used on the next visit.
                            if (!Paper.book().contains(getResources().getString(R.string.MediaPersonAudio) + String.valueOf(id) + String.valueOf(categoryId))) {
                                subcategoryRecycler.setVisibility(View.VISIBLE);
                                subcategoryRecycler.setLayoutManager(new LinearLayoutManager(AudiosAndVideosMiddlePageActivity.this));
                                AudioAndVideoPersonSubCategoryAdapter itemAdapter = new AudioAndVideoPersonSubCategoryAdapter(AudiosAndVideosMiddlePageActivity.this, contentInfoRes, AudiosAndVideosMiddlePageActivity.this);
                                itemAdapter.setShowPersonAudios(AudiosAndVideosMiddlePageActivity.this);
                                subcategoryRecycler.setAdapter(itemAdapter);
                            }

                            // The old entry is removed before the new list is written, so the key
                            // holds only the latest response.
                            if (Paper.book().contains(getResources().getString(R.string.MediaPersonAudio) + String.valueOf(id) + String.valueOf(categoryId)))
                                Paper.book().delete(getResources().getString(R.string.MediaPersonAudio) + String.valueOf(id) + String.valueOf(categoryId));
                            Paper.book().write(getResources().getString(R.string.MediaPersonAudio) + String.valueOf(id) + String.valueOf(categoryId), contentInfoRes);
                        }
                        catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached for every response, successful or not, so the spinner never stays up
                // after an answer arrives.
                try {
                    loading.dismiss();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                    // An OutOfMemoryError from this callback is reported to the user with a short
                    // toast instead of crashing the page.
                    Toast.makeText(AudiosAndVideosMiddlePageActivity.this, "حافظه کافی برای دسترسی به این بخش ندارید.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ContentInfoRes[]> call, Throwable t) {
                Log.e("PERSENRES", String.valueOf(t));
                try {
                    // The error dialog appears only when nothing is cached; with a cached list the
                    // user keeps it and the failure is only logged.
                    if (!Paper.book().contains(getResources().getString(R.string.MediaPersonAudio) + String.valueOf(id) + String.valueOf(categoryId))) {
                        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(AudiosAndVideosMiddlePageActivity.this);
                        customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                        customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry runs the whole method again, which may show the spinner
                                // and sends a new request with the same id and category.
                                getPersonAudios(id, categoryId);
                                customAlertDialog.close();
                            }
                        });
                        customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customAlertDialog.close();
                                onBackPressed();
                            }
                        });
                        customAlertDialog.showDialog();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                try {
                    loading.dismiss();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the persons of a eulogy subcategory into the group list using the maddahi adapter.
     * There is no cache here, so the spinner is shown on every call.
     */
    private void getContentPersons(final int id) {
        try {
            loading.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        KhorshidApiUtils.getKhorshidService().getPersonsContentInfo(id).enqueue(new retrofit2.Callback<ContentPersonResponse[]>() {
            @Override
            public void onResponse(Call<ContentPersonResponse[]> call, Response<ContentPersonResponse[]> response) {
                loading.dismiss();
                // An unsuccessful response or a null body leaves the group list hidden and shows
                // no dialog; only the spinner is dismissed.
                if (response.isSuccessful() && response.body() != null) {
                    subcategoryRecycler.setVisibility(View.VISIBLE);
                    subcategoryRecycler.setLayoutManager(new LinearLayoutManager(AudiosAndVideosMiddlePageActivity.this));
                    AudioAndVideoPersonMaddahiSubCategoryAdapter adapter = new AudioAndVideoPersonMaddahiSubCategoryAdapter(AudiosAndVideosMiddlePageActivity.this, Arrays.asList(response.body()), AudiosAndVideosMiddlePageActivity.this);
                    adapter.setShowPersonAudios(AudiosAndVideosMiddlePageActivity.this);
                    subcategoryRecycler.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<ContentPersonResponse[]> call, Throwable t) {
                loading.dismiss();
                // Unlike the cached loaders, a failure here shows the retry dialog every time
                // because there is nothing else to display.
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(AudiosAndVideosMiddlePageActivity.this);
                customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContentPersons(id);
                        customAlertDialog.close();
                    }
                });
                customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customAlertDialog.close();
                        onBackPressed();
                    }
                });
                customAlertDialog.showDialog();
            }
        });
    }

    /**
     * Loads one subcategory's audios straight into the item list, with the same cache-then-network
     * pattern as getPersonAudios but keyed by the subcategory id alone.
     */
    private void getContentInfo(final int category_id) {
        // One divider serves both the cached render and the network render of this call.
        final DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_item_media));

        KhorshidService khorshidService = KhorshidApiUtils.getKhorshidService();
        if (Paper.book().contains(getResources().getString(R.string.MediaSubCatList) + String.valueOf(category_id))) {
            ContentInfoRes infoRes = Paper.book().read(getResources().getString(R.string.MediaSubCatList) + String.valueOf(category_id), new ContentInfoRes());
            Picasso.get().load(infoRes.getPoster()).placeholder(R.mipmap.person_place_holder).into(poster);
            itemRecycler.addItemDecoration(divider);
            itemRecycler.setVisibility(View.VISIBLE);
            itemRecycler.setLayoutManager(new LinearLayoutManager(this));
            itemRecycler.setAdapter(new AudioAndVideoInsideItemMiddlePageAdapter(this, infoRes.getAudios(), this, infoRes.getTitle(), this));
            // The list starts at the top with the app bar expanded, matching what showPersonAudios
            // does for a person's group.
            scrollView.scrollTo(0, 0);
            appBarLayout.setExpanded(true);
        }
        else {
            try {
                loading.show();
            }
            catch (WindowManager.BadTokenException e){
                e.printStackTrace();
            }
        }
        khorshidService.getContentInfo(category_id).enqueue(new retrofit2.Callback<ContentInfoRes>() {
            @Override
            public void onResponse(Call<ContentInfoRes> call, Response<ContentInfoRes> response) {
                if (response.isSuccessful()) {
                    Log.e("TITLE", String.valueOf(response));

                    // The banner is refreshed from the network even when the list itself was drawn
                    // from cache.
                    Picasso.get().load(response.body().getPoster()).placeholder(R.mipmap.person_place_holder).into(poster);

                    try {
                        // As in getPersonAudios, a cached render is kept and only the stored copy
                        // is replaced by the response.
                        if (!Paper.book().contains(getResources().getString(R.string.MediaSubCatList) + String.valueOf(category_id))) {
                            itemRecycler.addItemDecoration(divider);
                            itemRecycler.setVisibility(View.VISIBLE);
                            itemRecycler.setLayoutManager(new LinearLayoutManager(AudiosAndVideosMiddlePageActivity.this));
                            itemRecycler.setAdapter(new AudioAndVideoInsideItemMiddlePageAdapter(AudiosAndVideosMiddlePageActivity.this, response.body().getAudios(), AudiosAndVideosMiddlePageActivity.this, response.body().getTitle(), AudiosAndVideosMiddlePageActivity.this));
                            scrollView.scrollTo(0, 0);
                            appBarLayout.setExpanded(true);
                        }
                        if (Paper.book().contains(getResources().getString(R.string.MediaSubCatList) + String.valueOf(category_id)))
                            Paper.book().delete(getResources().getString(R.string.MediaSubCatList) + String.valueOf(category_id));
                        Paper.book().write(getResources().getString(R.string.MediaSubCatList) + String.valueOf(category_id), response.body());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    loading.dismiss();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ContentInfoRes> call, Throwable t) {
                // A failed request stays silent while a cached list is on screen; the retry dialog
                // shows only when nothing could be drawn.
                if (!Paper.book().contains(getResources().getString(R.string.MediaSubCatList) + String.valueOf(category_id))) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(AudiosAndVideosMiddlePageActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getContentInfo(category_id);
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customAlertDialog.close();
                            onBackPressed();
                        }
                    });

                    customAlertDialog.showDialog();
                }
                try {
                    loading.dismiss();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests made without an item position are ignored by this screen.
     */
    @Override
    public void getPermission(ArrayList<String> permissions) {}

    /**
     * Starts a new track when the path differs from lastPath, otherwise toggles the current one.
     * The poster preference is written at once, before the delayed start.
     */
    @Override
    public void playAudio(final String path, final String photo, final String title, final String subTitle, final String category) {
        PrefUtils.saveToPrefs(this, "__POSTER_URL__", photo);
        final App app = (App) getApplication();
        try {
            if (!lastPath.equals(path)) {
                // The player view is handed a fresh empty playlist before the new audio is queued.
                jcAudios = new ArrayList<>();
                jcplayerView.initPlaylist(jcAudios, app.getJcPlayerService());
                // Playback starts 500 ms later. lastPath is only set inside this block, so a
                // repeat call with the same path before then takes this branch again and replaces
                // the pending start.
                playHandler.removeCallbacksAndMessages(null);
                playHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playPause.setImageResource(R.mipmap.pause_icon_blue);
                        PrefUtils.saveToPrefs(AudiosAndVideosMiddlePageActivity.this, "__AUDIO_TITLE__", title);
                        PrefUtils.saveToPrefs(AudiosAndVideosMiddlePageActivity.this, "__AUDIO_SUBTITLE__", subTitle);
                        PrefUtils.saveToPrefs(AudiosAndVideosMiddlePageActivity.this, "__POSTER_URL__", photo);

                        // The previous player service is torn down before the new audio is built
                        // and played, so only one track plays.
                        app.destroyJCService();

                        final JcAudio audio = JcAudio.createFromFilePath(title, path);
                        app.setJcAudio(audio);

                        try {
                            jcplayerView.playAudio(audio);
                            jcplayerView.createNotification(R.mipmap.ic_launcher);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                        jcBig.setVisibility(View.VISIBLE);
                        // The full player shows the subtitle and the category on two lines, split
                        // with the platform line separator.
                        jcplayerView.setTitle(subTitle + System.getProperty("line.separator") + category, iransans);
                        // Set after the play attempt, even if playAudio threw and was caught, so
                        // the next tap on the same path toggles rather than restarts.
                        lastPath = path;

                        jcTitle.setText(title);
                        if (subTitle.equals(""))
                            jcSubtitle.setVisibility(View.GONE);
                        else
                            jcSubtitle.setVisibility(View.VISIBLE);
                        jcSubtitle.setText(subTitle);
                        playPause.setImageResource(R.mipmap.pause_icon_blue);
                        Picasso.get().load(photo).placeholder(R.mipmap.person_place_holder).into(jcPoster);

                        // A new listener is registered for each started track; it keeps the mini
                        // bar icon and the item rows in step with the player, and on completion
                        // asks the item adapter to play the next entry if it is downloaded.
                        jcplayerView.registerStatusListener(new JcPlayerView.JcPlayerViewStatusListener() {
                            @Override
                            public void onPausedStatus(JcStatus jcStatus) {
                                Log.e("PAUSE", "2");
                                playPause.setImageResource(R.mipmap.play_icon_blue);
                                // The adapter calls apply only when the item list holds the audio
                                // adapter; with the group list showing, only the icon changes.
                                if (itemRecycler.getAdapter() instanceof AudioAndVideoInsideItemMiddlePageAdapter)
                                    ((AudioAndVideoInsideItemMiddlePageAdapter) itemRecycler.getAdapter()).pauseAll();
                            }

                            @Override
                            public void onContinueAudioStatus(JcStatus jcStatus) {
                                playPause.setImageResource(R.mipmap.pause_icon_blue);
                                if (itemRecycler.getAdapter() instanceof AudioAndVideoInsideItemMiddlePageAdapter)
                                    ((AudioAndVideoInsideItemMiddlePageAdapter) itemRecycler.getAdapter()).playLast();
                            }

                            @Override
                            public void onPlayingStatus(JcStatus jcStatus) {
                                playPause.setImageResource(R.mipmap.pause_icon_blue);
                            }

                            @Override
                            public void onTimeChangedStatus(JcStatus jcStatus) {

                            }

                            @Override
                            public void onCompletedAudioStatus(JcStatus jcStatus) {
                                if (itemRecycler.getAdapter() instanceof AudioAndVideoInsideItemMiddlePageAdapter)
                                    ((AudioAndVideoInsideItemMiddlePageAdapter) itemRecycler.getAdapter()).playNextIfDownloaded();
                            }

                            @Override
                            public void onPreparedAudioStatus(JcStatus jcStatus) {

                            }
                        });
                    }
                }, 500);
            }
            else {
                // Same path as the last started track: a paused player resumes and the adapter
                // marks its last row as playing; in any other state the tap pauses and clears all
                // playing rows.
                if (lastPath.equals(path) && jcplayerView.isPaused()){
                    jcplayerView.continueAudio();
                    playPause.setImageResource(R.mipmap.pause_icon_blue);
                    if (itemRecycler.getAdapter() instanceof AudioAndVideoInsideItemMiddlePageAdapter)
                        ((AudioAndVideoInsideItemMiddlePageAdapter) itemRecycler.getAdapter()).playLast();
                }
                else {
                    jcplayerView.pause();
                    playPause.setImageResource(R.mipmap.play_icon_blue);
                    if (itemRecycler.getAdapter() instanceof AudioAndVideoInsideItemMiddlePageAdapter)
                        ((AudioAndVideoInsideItemMiddlePageAdapter) itemRecycler.getAdapter()).pauseAll();
                }
            }
        }
        catch (IllegalStateException e){
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back press works in layers: first it closes the full player, then, outside subcategory mode,
     * it returns from the item list to the group list, and only after that leaves the activity.
     */
    @Override
    public void onBackPressed() {
        Log.e("RESUME", "back");
        try {
            if (jcplayerView.getVisibility() == View.VISIBLE)
                jcplayerView.setVisibility(View.GONE);
            else if (itemRecycler.getVisibility() == View.VISIBLE && !isSubCat) {
                itemRecycler.setVisibility(View.GONE);
                subcategoryRecycler.setVisibility(View.VISIBLE);
                // Restores the offsets saved by showPersonAudios and the app bar state recorded
                // while the group list was showing.
                scrollView.scrollTo(x, y);
                appBarLayout.setExpanded(expandState);
                // Before any person photo has been stored the intent poster is shown again;
                // otherwise the person's photo replaces the poster of the group that was open.
                if (parentPoster != null && parentPoster.equals(""))
                    Picasso.get().load(getIntent().getStringExtra("poster")).placeholder(R.mipmap.person_place_holder).into(poster);
                else
                    Picasso.get().load(parentPoster).placeholder(R.mipmap.person_place_holder).into(poster);
            }
            else
                super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the player view; it runs the same layered back handling as the system back
     * key.
     */
    @Override
    public void backPressed() {
        onBackPressed();
    }

    /**
     * Only hides the mini bar when the player service is gone; showing it again happens when a new
     * track starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        App app = (App) getApplication();

        if (app.getJcPlayerService() == null)
            jcBig.setVisibility(View.GONE);
    }

    /**
     * Switches from the group list to the item list for one group: fills the header, swaps the
     * banner, attaches a new audio adapter and scrolls to the top.
     */
    @Override
    public void showPersonAudios(List<Audio> audios, String title, String posterUrl, String originUrl) {
        categoryTitle.setText(title);
        categorySubtitle.setText("منبع : " + originUrl);

        Linkify.addLinks(categorySubtitle, Linkify.WEB_URLS);
        categorySubtitle.setLinkTextColor(Color.parseColor("#eaca92"));

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_item_media));

        Picasso.get().load(posterUrl).placeholder(R.mipmap.person_place_holder).into(poster);
        categoryTitle.setVisibility(View.VISIBLE);
        categorySubtitle.setVisibility(View.VISIBLE);
        itemRecycler.setVisibility(View.VISIBLE);
        subcategoryRecycler.setVisibility(View.GONE);
        // Removing the last divider before adding the new one keeps repeated group openings from
        // stacking dividers.
        if (itemDivider != null)
            itemRecycler.removeItemDecoration(itemDivider);
        itemDivider = divider;
        itemRecycler.addItemDecoration(divider);
        itemRecycler.setLayoutManager(new LinearLayoutManager(this));
        itemRecycler.setAdapter(new AudioAndVideoInsideItemMiddlePageAdapter(this, audios, this, title, this));

        // The group list offsets must be read before scrolling to the top, or onBackPressed would
        // restore the top instead of the user's place.
        x = scrollView.getScrollX();
        y = scrollView.getScrollY();
        scrollView.scrollTo(0, 0);
        appBarLayout.setExpanded(true);
    }

    /**
     * Requests the listed permissions under code 101 on API 23 and above and remembers which item
     * asked; below API 23 no request is made and nothing is clicked from here.
     */
    @Override
    public void getPermission(ArrayList<String> permissions, int currentPosition) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), 101);
        }
        this.currentPosition = currentPosition;
    }

    /**
     * Only the first grant result is checked; if it is granted, the stored item is clicked again
     * so the action that needed the permission continues.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    ((AudioAndVideoInsideItemMiddlePageAdapter) itemRecycler.getAdapter()).clickItem(currentPosition);
                break;
        }
    }

    /**
     * Delegates to the App object so every screen shares the same ad.
     */
    public void showAd() {
        ((App) getApplicationContext()).showGlobalAd();
    }

    // Shows the global ad on every seventh opening
    public void checkMagnetNum() {
        // A missing counter reads as 1, so the first opening reads 1 and stores 2; the ad fires
        // when the value read is 7, 14 and so on.
        int magnetNum = getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);

        // commit writes synchronously, so the incremented count is stored before the ad check
        // runs.
        getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum", magnetNum + 1).commit();

        if (magnetNum % 7 == 0)
            showAd();
    }
}
