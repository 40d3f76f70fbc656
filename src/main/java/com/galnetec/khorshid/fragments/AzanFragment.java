/*
 * Lets the user set up either azan playback or pre-prayer alerts, chosen by the "type" argument
 * that onCreate reads. Other values are laid out like "alert". onCreateView builds an ExoPlayer
 * for previews, restores switch states and the minutes-before seekbar from PrefUtils, and ties a
 * volume seekbar to the music stream. onViewCreated then calls getAzanAlarmList, which needs
 * storage permission, shows any sound list cached in Paper, and calls getAzanList to fetch a fresh
 * list from KhorshidService. The chosen sound's URL, poster and name are saved under mode-specific
 * preference keys, and the file is downloaded into Downloads for later use.
 */
package com.galnetec.khorshid.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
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
import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.ChooseSound;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.AzanAlarmListAdapter;
import com.galnetec.khorshid.interfaces.GetPermission;
import com.galnetec.khorshid.models.AzanSoundsResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the switch, seekbar, click, ChooseSound and ExoPlayer listener interfaces itself, so
 * one instance handles the prayer toggles, the minutes-before seekbar, the play and pause icons,
 * picks made in the sound list adapter, and player events. The ExoPlayer event callbacks further
 * down are all empty.
 */
public class AzanFragment extends Fragment implements
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, ChooseSound, ExoPlayer.EventListener {


    /**
     * Key under which newInstance stores the mode in the arguments Bundle and onCreate reads it
     * back. The parameter of newInstance with the same name shadows this field, which is why the
     * qualified AzanFragment.type is used there.
     */
    private static final String type = "type";
    //for azan
    public Switch Switch_sobh_azan, Switch_tolo_azan, Switch_zohr_azan, Switch_asr_azan, Switch_ghorob_azan, Switch_maghreb_azan,
            Switch_nimeshab_azan;
    /**
     * Both switch sets bind to the same seven layout ids. onCreateView fills only the set that
     * matches the mode, so the other set stays null for the fragment's life.
     */
    public Switch Switch_sobh_alarm, Switch_tolo_alarm, Switch_zohr_alarm, Switch_asr_alarm, Switch_ghorob_alarm, Switch_maghreb_alarm,
            Switch_nimeshab_alarm;
    /**
     * alertSeekbar holds the minutes-before offset and is saved through onProgressChanged.
     * soundSeekbar drives the music stream volume through the listener set in soundControls.
     */
    public SeekBar alertSeekbar, soundSeekbar;
    public TextView alertIndicator;
    public TextView azanTitle;
    public ImageView play_icon;
    public ImageView pause_icon;
    /**
     * Created in onCreateView and released and nulled in onDestroyView. It stays null if
     * newSimpleInstance throws.
     */
    public SimpleExoPlayer player;
    /**
     * Replaced by each playAudio call. onDestroyView clears its pending callbacks so the delayed
     * start cannot run after the player is released.
     */
    public Handler mainHandler;
    public ExtractorMediaSource mediaSource;
    public DefaultRenderersFactory renderersFactory;
    public DefaultTrackSelector trackSelector;
    public DefaultBandwidthMeter bandwidthMeter;
    public AdaptiveTrackSelection.Factory trackSelectionFactory;
    public DefaultLoadControl loadControl;
    public DefaultDataSourceFactory dataSourceFactory;
    public DefaultExtractorsFactory extractorsFactory;
    /**
     * URL of the sound currently selected for this mode, set from the cache, from the network
     * response or by choose, and handed to downloadSound. The play icon reads preferences instead
     * of this field.
     */
    public String soundUrl;
    public Activity activity;
    public Context context;
    public KhorshidService khorshidService;
    public RelativeLayout alertTimeBox;
    public ImageView arrow, roundedImageView;
    public Utilities utilities;
    /**
     * List behind the picker adapter. getAzanAlarmList replaces it with the cached copy, and
     * getAzanList replaces it with the filtered fresh list.
     */
    List<AzanSoundsResponse> soundList;
    /**
     * Most recently opened picker dialog. choose dismisses it after a pick.
     */
    AlertDialog alertDialog;
    AzanAlarmListAdapter soundListAdapter;
    /**
     * Stays empty when onCreate finds no arguments. An empty mode matches neither "azan" nor
     * "alert" in the branches that test for them.
     */
    private String mType = "";
    private Typeface iransans;
    /**
     * Created in onCreateView but shown only when no cached list exists for the mode. It is
     * dismissed when the fetch ends, whether it succeeds or fails.
     */
    private Dialog loading;
    private OnFragmentInteractionListener mListener;
    private View divider4;
    /**
     * Obtained in onCreateView before soundControls runs, because soundControls reads the stream
     * range from it.
     */
    private AudioManager audioManager = null;
    /**
     * Asked to request storage permissions when getAzanAlarmList finds them missing.
     */
    GetPermission getPermission;

    /**
     * Binds soundSeekbar to the music stream: the bar runs from 0 to the stream's maximum and
     * starts at the current volume. Progress is set before the listener is attached, so restoring
     * the position does not change the volume. Each later change calls setStreamVolume with
     * FLAG_PLAY_SOUND, which plays a short sound at the new level. Any exception is printed, and
     * the bar is left as far as setup got.
     */
    private void soundControls() {
        try {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            soundSeekbar.setMax(max);
            soundSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            soundSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC, progress,

                            AudioManager.FLAG_PLAY_SOUND);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The framework re-creates fragments through this constructor. Only the mode is kept in the
     * arguments; the GetPermission callback is the field set by newInstance or setGetPermission,
     * or by onAttach from the screen.
     */
    public AzanFragment() {
        //Required empty public constructor
    }

    /**
     * Absolute path of the shared Downloads folder, computed when the fragment object is
     * constructed. downloadSound saves both sound files into it.
     */
    String directory = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();


    /**
     * Builds a fragment for the given mode, "azan" or "alert". The mode goes into the arguments so
     * it survives re-creation, while the permission callback is held only in the field.
     */
    public static AzanFragment newInstance(String type, GetPermission getPermission) {

        AzanFragment fragment = new AzanFragment();
        fragment.setGetPermission(getPermission);
        Bundle args = new Bundle();
        args.putString(AzanFragment.type, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Forwards the uri to mListener when one is set. onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Starts a preview. It swaps the play icon for the pause icon and wraps the URL in an
     * ExtractorMediaSource built from the factories set up in onCreateView. It then prepares the
     * player with that source and sets playWhenReady on the handler 10 ms later rather than at
     * once. Each call makes a new handler and media source, so pressing play again prepares the
     * source anew and restarts the sound.
     */
    private void playAudio(String soundUrl) {
        Log.i("heee", soundUrl);
        play_icon.setVisibility(View.GONE);
        pause_icon.setVisibility(View.VISIBLE);

        mainHandler = new Handler();
        mediaSource = new ExtractorMediaSource(Uri.parse(soundUrl),
                dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        mainHandler.postDelayed(
                new Runnable() {
                    public void run() {
                        player.setPlayWhenReady(true);
                    }
                },
                10);
    }

    /**
     * Stops playback without releasing the player and swaps the icons back. player is null before
     * onCreateView and after onDestroyView, and the check turns the call into a no-op then. This
     * matters because setUserVisibleHint and onDetach reach here through changeViewPager.
     */
    private void pauseAudio() {
        if (player != null) {
            player.setPlayWhenReady(false);
            play_icon.setVisibility(View.VISIBLE);
            pause_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mType keeps its empty default, and the rest of the fragment treats it
        // as neither mode where it tests for one.
        if (getArguments() != null) {
            mType = getArguments().getString(type);
        }

    }

    /**
     * Order matters in this method. The player, data source and extractor factories must exist
     * before playAudio runs. The icons and picker views must be found before getAzanAlarmList uses
     * them from onViewCreated. audioManager must be set before the final call to soundControls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_azan, container, false);
        activity = getActivity();
        context = getContext();
        // Only built here; getAzanAlarmList shows it when there is nothing cached to display.
        loading = Utilities.showLoadingDialog(activity);
        khorshidService = KhorshidApiUtils.getKhorshidService();
        //for choose
        iransans = Typeface.createFromAsset(activity.getAssets(), "iransans.ttf");
        // ExoPlayer setup uses an adaptive track selector driven by a bandwidth meter, plus the
        // default load control. If newSimpleInstance throws, the error is logged and player stays
        // null.
        renderersFactory = new DefaultRenderersFactory(context);
        bandwidthMeter = new DefaultBandwidthMeter();
        trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        loadControl = new DefaultLoadControl();
        try {
            player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
            player.addListener(this);
        } catch (Exception e) {
            Log.e("ContentValues", "RingtoneListAdapter: " + e);
        }
        // The string is the user agent the data source factory sends with its requests.
        // extractorsFactory lets ExtractorMediaSource detect the container format of each sound
        // URL.
        dataSourceFactory = new DefaultDataSourceFactory(context, "ExoplayerDemo");
        extractorsFactory = new DefaultExtractorsFactory();
        //end for choose

        alertTimeBox = view.findViewById(R.id.alertTimeBox);
        alertSeekbar = view.findViewById(R.id.alertSeekbar);
        alertIndicator = view.findViewById(R.id.alertIndicator);
        // Restores the minutes-before offset saved by onProgressChanged, with "0" when nothing is
        // saved. The stored text passes through Utilities.toEnglishNumber before Integer.valueOf
        // parses it. The fragment's seekbar listener is attached later, and only in alert mode, so
        // this setProgress does not write the value back.
        alertSeekbar.setProgress(Integer.valueOf(
                Utilities.toEnglishNumber(
                        PrefUtils.getFromPrefs(
                                activity,
                                "__ALARM_BEFORE_TIME__",
                                "0"))).intValue());
        soundSeekbar = view.findViewById(R.id.soundSeekbar);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The label shows the stored offset plus 5, using the same +5 rule as onProgressChanged.
        // For example, a saved "10" displays as 15, formatted by toPersianNumber and followed by
        // the minutes-before text.
        String text = Utilities.toPersianNumber(String.valueOf(Integer.valueOf(
                Utilities.toPersianNumber(String.valueOf(
                        PrefUtils.getFromPrefs(
                                activity,
                                "__ALARM_BEFORE_TIME__",
                                "0")
                ))).intValue() + 5));
        alertIndicator.setText(text + " دقیقه قبل");
        // Placeholder position until the first seekbar change, when onProgressChanged centres the
        // label over the thumb.
        alertIndicator.setX(100);
        alertIndicator.setTypeface(iransans);

        play_icon = view.findViewById(R.id.play_sound_icon);

        // Both icons route to onClick, which tells them apart by view id.
        play_icon.setOnClickListener(this);
        pause_icon = view.findViewById(R.id.pause_sound_icon);
        pause_icon.setOnClickListener(this);


        //for ringtone
        roundedImageView = view.findViewById(R.id.roundedImageView);
        azanTitle = view.findViewById(R.id.azanTitle);
        // A typeface failure here is logged and the title keeps its default font.
        try {
            azanTitle.setTypeface(iransans);
        } catch (Exception e) {
            Log.e("ContentValues", "onCreateView: " + e);

        }
        arrow = view.findViewById(R.id.arrow);


        //end for ringtone


        if (mType.equals("azan")) {
            // Azan mode uses only four of the seven rows. sobh, zohr, asr and maqreb get the font,
            // the listener and a saved state. toloo, qoroob and nimeshab are hidden, together with
            // divider4 and the minutes-before box.
            Switch_sobh_azan = view.findViewById(R.id.sobh);
            Switch_tolo_azan = view.findViewById(R.id.toloo);
            Switch_zohr_azan = view.findViewById(R.id.zohr);
            Switch_asr_azan = view.findViewById(R.id.asr);
            Switch_ghorob_azan = view.findViewById(R.id.qoroob);
            Switch_maghreb_azan = view.findViewById(R.id.maqreb);
            Switch_nimeshab_azan = view.findViewById(R.id.nimeshab);
            divider4 = view.findViewById(R.id.divider4);

            Switch_sobh_azan.setTypeface(iransans);
            Switch_zohr_azan.setTypeface(iransans);
            Switch_asr_azan.setTypeface(iransans);
            Switch_maghreb_azan.setTypeface(iransans);

            Switch_sobh_azan.setOnCheckedChangeListener(this);
            Switch_zohr_azan.setOnCheckedChangeListener(this);
            Switch_asr_azan.setOnCheckedChangeListener(this);
            Switch_maghreb_azan.setOnCheckedChangeListener(this);

            // Each state is stored as the text "true" or "false" and parsed with Boolean.valueOf,
            // so a missing key reads as unchecked. The listeners are attached first, so a restored
            // true fires onCheckedChanged and writes the same value back.
            Switch_sobh_azan.setChecked(Boolean.valueOf(PrefUtils.getFromPrefs(activity, "__SWITCH_SOBH_AZAN__", "false")));
            Switch_zohr_azan.setChecked(Boolean.valueOf(PrefUtils.getFromPrefs(activity, "__SWITCH_ZOHR_AZAN__", "false")));
            Switch_asr_azan.setChecked(Boolean.valueOf(PrefUtils.getFromPrefs(activity, "__SWITCH_ASR_AZAN__", "false")));
            Switch_maghreb_azan.setChecked(Boolean.valueOf(PrefUtils.getFromPrefs(activity, "__SWITCH_MAQREB_AZAN__", "false")));

            Switch_tolo_azan.setVisibility(View.GONE);
            Switch_ghorob_azan.setVisibility(View.GONE);
            Switch_nimeshab_azan.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);
            alertTimeBox.setVisibility(View.GONE);
        } else {
            // Alert mode and any unrecognised mode use all seven rows and the seven _ALARM_ keys.
            Switch_sobh_alarm = view.findViewById(R.id.sobh);
            Switch_tolo_alarm = view.findViewById(R.id.toloo);
            Switch_zohr_alarm = view.findViewById(R.id.zohr);
            Switch_asr_alarm = view.findViewById(R.id.asr);
            Switch_ghorob_alarm = view.findViewById(R.id.qoroob);
            Switch_maghreb_alarm = view.findViewById(R.id.maqreb);
            Switch_nimeshab_alarm = view.findViewById(R.id.nimeshab);

            Switch_sobh_alarm.setTypeface(iransans);
            Switch_tolo_alarm.setTypeface(iransans);
            Switch_zohr_alarm.setTypeface(iransans);
            Switch_asr_alarm.setTypeface(iransans);
            Switch_ghorob_alarm.setTypeface(iransans);
            Switch_maghreb_alarm.setTypeface(iransans);
            Switch_nimeshab_alarm.setTypeface(iransans);

            Switch_sobh_alarm.setOnCheckedChangeListener(this);
            Switch_tolo_alarm.setOnCheckedChangeListener(this);
            Switch_zohr_alarm.setOnCheckedChangeListener(this);
            Switch_asr_alarm.setOnCheckedChangeListener(this);
            Switch_ghorob_alarm.setOnCheckedChangeListener(this);
            Switch_maghreb_alarm.setOnCheckedChangeListener(this);
            Switch_nimeshab_alarm.setOnCheckedChangeListener(this);

            Switch_sobh_alarm.setChecked(Boolean.valueOf(PrefUtils.getFromPrefs(activity, "__SWITCH_SOBH_ALARM__", "false")));
            Switch_tolo_alarm.setChecked(Boolean.valueOf(PrefUtils.getFromPrefs(activity, "__SWITCH_TOLOO_ALARM__", "false")));
            Switch_zohr_alarm.setChecked(Boolean.valueOf(PrefUtils.getFromPrefs(activity, "__SWITCH_ZOHR_ALARM__", "false")));
            Switch_asr_alarm.setChecked(Boolean.valueOf(PrefUtils.getFromPrefs(activity, "__SWITCH_ASR_ALARM__", "false")));
            Switch_ghorob_alarm.setChecked(Boolean.valueOf(PrefUtils.getFromPrefs(activity, "__SWITCH_QOROOB_ALARM__", "false")));
            Switch_maghreb_alarm.setChecked(Boolean.valueOf(PrefUtils.getFromPrefs(activity, "__SWITCH_MAQREB_ALARM__", "false")));
            Switch_nimeshab_alarm.setChecked(Boolean.valueOf(PrefUtils.getFromPrefs(activity, "__SWITCH_NIMESHAB_ALARM__", "false")));

            // The fragment listens to alertSeekbar only in this branch. In azan mode the box is
            // hidden and moves of the bar are not saved.
            alertSeekbar.setOnSeekBarChangeListener(this);
            alertTimeBox.setVisibility(View.VISIBLE);
        }
        // Runs last because it needs both soundSeekbar and audioManager assigned above.
        soundControls();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The activity and context fields used by getAzanAlarmList were set in onCreateView, which
        // runs before this method.
        super.onViewCreated(view, savedInstanceState);
        //download sound from API
        getAzanAlarmList(activity, context);
    }

    /**
     * Entry point for the sound picker. With storage permission, it first shows whatever list
     * Paper holds for this mode so the screen has data without the network, then always calls
     * getAzanList for a fresh list. Without permission it asks for one missing permission through
     * getPermission and fetches nothing. Nothing in this method runs it again once the permission
     * is granted.
     */
    public void getAzanAlarmList(Activity activity, Context context) {
        // The permission test is bypassed below API 16, where the runtime check on
        // READ_EXTERNAL_STORAGE does not apply.
        if ((ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                || Build.VERSION.SDK_INT < 16) {
            // The Paper key comes from the R.string.AzanList resource. getAzanList writes the list
            // under the same key.
            if (mType.equals("azan") && Paper.book().contains(activity.getResources().getString(R.string.AzanList))) {
                soundList = Paper.book().read(activity.getResources().getString(R.string.AzanList), new ArrayList<AzanSoundsResponse>());
                Log.i("get", String.valueOf(soundList));
                // When no sound has been chosen yet, entry 0 of the cached list becomes the
                // default and is saved to the three azan keys. This step relies on the list
                // holding at least one entry. Otherwise the saved URL, image and name are shown,
                // and entry 0 supplies values only for keys that are missing.
                if (PrefUtils.getFromPrefs(activity,
                        "__AZAN_SOUND_URL__",
                        null) == null) {
                    soundUrl = soundList.get(0).getSoundUrl();
                    Picasso.get().load(soundList.get(0).getPosterUl()).into(roundedImageView);
                    azanTitle.setText(soundList.get(0).getSoundName());
                    PrefUtils.saveToPrefs(activity,
                            "__AZAN_SOUND_URL__",
                            soundUrl);
                    PrefUtils.saveToPrefs(activity, "__AZAN_IMAGE__", soundList.get(0).getPosterUl());
                    PrefUtils.saveToPrefs(activity, "__AZAN_NAME__", soundList.get(0).getSoundName());
                } else {
                    soundUrl = PrefUtils.getFromPrefs(activity,
                            "__AZAN_SOUND_URL__", soundList.get(0).getSoundUrl());
                    Picasso.get().load(PrefUtils.getFromPrefs(activity, "__AZAN_IMAGE__", soundList.get(0).getPosterUl())).into(roundedImageView);
                    azanTitle.setText(PrefUtils.getFromPrefs(activity, "__AZAN_NAME__", soundList.get(0).getSoundName()));


                }
                // The adapter is given this fragment as its ChooseSound, which is how a pick
                // reaches choose.
                soundListAdapter = new AzanAlarmListAdapter(context, activity, this, soundList);
                // Arrow, poster image and title each open the same picker: a fresh dialog whose
                // RecyclerView is bound to the one shared adapter. A pick behaves the same
                // whichever view opened it. alertDialog is overwritten with the newest dialog, so
                // choose dismisses the one on screen.
                arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inflated without a parent because the AlertDialog supplies the container
                        // once setView is called.
                        View view1 = LayoutInflater.from(activity).inflate(R.layout.sound_pop_up, null);
                        //init
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setView(view1);
                        //ini recycler
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                                activity,
                                DividerItemDecoration.VERTICAL);
                        // A failure to load the divider drawable is ignored, and the decoration
                        // keeps its default divider.
                        try {
                            Drawable dividerDrawable = activity.getResources().getDrawable(R.drawable.divider_item);
                            dividerItemDecoration.setDrawable(dividerDrawable);
                        } catch (Exception ignored) {
                        }

                        RecyclerView recyclerView = view1.findViewById(R.id.azan_sound_recycler);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setAdapter(soundListAdapter);
                        recyclerView.addItemDecoration(dividerItemDecoration);
                        TextView title = view1.findViewById(R.id.title);
                        title.setTypeface(iransans);
                        alertDialog = alert.create();
                        alertDialog.show();
                    }
                });
                // Same picker as the arrow listener, attached to the poster image.
                roundedImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View view1 = LayoutInflater.from(activity).inflate(R.layout.sound_pop_up, null);
                        //init
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setView(view1);
                        //ini recycler
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                                activity,
                                DividerItemDecoration.VERTICAL);
                        try {
                            Drawable dividerDrawable = activity.getResources().getDrawable(R.drawable.divider_item);
                            dividerItemDecoration.setDrawable(dividerDrawable);
                        } catch (Exception ignored) {
                        }

                        RecyclerView recyclerView = view1.findViewById(R.id.azan_sound_recycler);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setAdapter(soundListAdapter);
                        recyclerView.addItemDecoration(dividerItemDecoration);
                        TextView title = view1.findViewById(R.id.title);
                        title.setTypeface(iransans);
                        alertDialog = alert.create();
                        alertDialog.show();
                    }
                });
                // Same picker again, attached to the title text.
                azanTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View view1 = LayoutInflater.from(activity).inflate(R.layout.sound_pop_up, null);
                        //init
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setView(view1);
                        //ini recycler
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                                activity,
                                DividerItemDecoration.VERTICAL);
                        try {
                            Drawable dividerDrawable = activity.getResources().getDrawable(R.drawable.divider_item);
                            dividerItemDecoration.setDrawable(dividerDrawable);
                        } catch (Exception ignored) {
                        }

                        RecyclerView recyclerView = view1.findViewById(R.id.azan_sound_recycler);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setAdapter(soundListAdapter);
                        recyclerView.addItemDecoration(dividerItemDecoration);
                        TextView title = view1.findViewById(R.id.title);
                        title.setTypeface(iransans);
                        alertDialog = alert.create();
                        alertDialog.show();
                    }
                });
            } else if (mType.equals("alert") && Paper.book().contains(activity.getResources().getString(R.string.HoshdarList))) {
                // Alert mode mirrors the azan branch with the HoshdarList Paper key and the three
                // __ALARM_ preference keys.
                soundList = Paper.book().read(activity.getResources().getString(R.string.HoshdarList), new ArrayList<AzanSoundsResponse>());
                // Same default rule as in azan mode: entry 0 is used and saved only when no alarm
                // sound is stored yet.
                if (PrefUtils.getFromPrefs(activity,
                        "__ALARM_SOUND__",
                        null) == null) {
                    soundUrl = soundList.get(0).getSoundUrl();
                    Picasso.get().load(soundList.get(0).getPosterUl()).into(roundedImageView);
                    azanTitle.setText(soundList.get(0).getSoundName());
                    PrefUtils.saveToPrefs(activity,
                            "__ALARM_SOUND__",
                            soundUrl);
                    PrefUtils.saveToPrefs(activity, "__ALARM_IMAGE__", soundList.get(0).getPosterUl());
                    PrefUtils.saveToPrefs(activity, "__ALARM_NAME__", soundList.get(0).getSoundName());
                } else {
                    soundUrl = PrefUtils.getFromPrefs(activity,
                            "__ALARM_SOUND__", soundList.get(0).getSoundUrl());
                    Picasso.get().load(PrefUtils.getFromPrefs(activity, "__ALARM_IMAGE__", soundList.get(0).getPosterUl())).into(roundedImageView);
                    azanTitle.setText(PrefUtils.getFromPrefs(activity, "__ALARM_NAME__", soundList.get(0).getSoundName()));
                }
                // Same role as the azan adapter, with the activity passed as both context
                // arguments.
                soundListAdapter = new AzanAlarmListAdapter(activity, activity, this, soundList);
                arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View view1 = LayoutInflater.from(activity).inflate(R.layout.sound_pop_up, null);
                        //init
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setView(view1);
                        //ini recycler
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                                activity,
                                DividerItemDecoration.VERTICAL);
                        try {
                            Drawable dividerDrawable = activity.getResources().getDrawable(R.drawable.divider_item);
                            dividerItemDecoration.setDrawable(dividerDrawable);
                        } catch (Exception ignored) {
                        }

                        RecyclerView recyclerView = view1.findViewById(R.id.azan_sound_recycler);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setAdapter(soundListAdapter);
                        recyclerView.addItemDecoration(dividerItemDecoration);
                        TextView title = view1.findViewById(R.id.title);
                        title.setTypeface(iransans);
                        alertDialog = alert.create();
                        alertDialog.show();
                    }
                });
                roundedImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View view1 = LayoutInflater.from(activity).inflate(R.layout.sound_pop_up, null);
                        //init
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setView(view1);
                        //ini recycler
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                                activity,
                                DividerItemDecoration.VERTICAL);
                        try {
                            Drawable dividerDrawable = activity.getResources().getDrawable(R.drawable.divider_item);
                            dividerItemDecoration.setDrawable(dividerDrawable);
                        } catch (Exception ignored) {
                        }

                        RecyclerView recyclerView = view1.findViewById(R.id.azan_sound_recycler);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setAdapter(soundListAdapter);
                        recyclerView.addItemDecoration(dividerItemDecoration);
                        TextView title = view1.findViewById(R.id.title);
                        title.setTypeface(iransans);
                        alertDialog = alert.create();
                        alertDialog.show();
                    }
                });
                azanTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View view1 = LayoutInflater.from(activity).inflate(R.layout.sound_pop_up, null);
                        //init
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setView(view1);
                        //ini recycler
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                                activity,
                                DividerItemDecoration.VERTICAL);
                        try {
                            Drawable dividerDrawable = activity.getResources().getDrawable(R.drawable.divider_item);
                            dividerItemDecoration.setDrawable(dividerDrawable);
                        } catch (Exception ignored) {
                        }

                        RecyclerView recyclerView = view1.findViewById(R.id.azan_sound_recycler);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setAdapter(soundListAdapter);
                        recyclerView.addItemDecoration(dividerItemDecoration);
                        TextView title = view1.findViewById(R.id.title);
                        title.setTypeface(iransans);
                        alertDialog = alert.create();
                        alertDialog.show();
                    }
                });
            } else {
                // No cached list exists for this mode, so the loading dialog stays up until
                // getAzanList finishes. BadTokenException is caught for the case where the
                // activity window can no longer show dialogs.
                try {
                    loading.show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not a cached list was shown, so the cache is refreshed on each visit
            // that has permission.
            getAzanList();
        } else {
            // Only one permission is added per call: the read permission if it is missing,
            // otherwise the write permission. With read granted and write denied, for example, the
            // request lists only the write permission.
            if (Build.VERSION.SDK_INT >= 16) {
                ArrayList<String> permissions = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // getPermission is set through newInstance or setGetPermission, or by onAttach from
                // a screen that asks; without one of these it is missing.
                if (getPermission != null) {
                    getPermission.getPermission(permissions);
                }
            }
        }
    }


    void getAzanList() {
        // Fetches every sound in one asynchronous call. Retrofit delivers onResponse or onFailure
        // on the main thread on Android, so the views can be updated directly in them.
        final Call<AzanSoundsResponse[]> call = khorshidService.getAzanSoundList();
        call.enqueue(new Callback<AzanSoundsResponse[]>() {
            @Override
            public void onResponse(@NonNull Call<AzanSoundsResponse[]> call, @NonNull Response<AzanSoundsResponse[]> response) {
                try {
                    // The dismiss is wrapped because the dialog may never have been shown or its
                    // window may be gone.
                    loading.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    AzanSoundsResponse[] getAzanSoundsResponses = response.body();
                    // The response is split by mode: "azan" keeps entries whose getIsAzan is true,
                    // "alert" keeps those where it is false, and any other mode keeps none. Each
                    // kept entry is copied into a new AzanSoundsResponse holding only the name,
                    // poster and sound URL.
                    soundList = new ArrayList<>();
                    Log.i("hhh", String.valueOf(response));
                    for (AzanSoundsResponse azanSoundsResponse : getAzanSoundsResponses) {
                        AzanSoundsResponse data = new AzanSoundsResponse();
                        data.setSoundName(azanSoundsResponse.getSoundName());
                        data.setPosterUrl(azanSoundsResponse.getPosterUl());
                        data.setSoundUrl(azanSoundsResponse.getSoundUrl());
                        Log.i("hhh", String.valueOf(azanSoundsResponse.getSoundUrl()));
                        if (mType.equals("azan") && azanSoundsResponse.getIsAzan()) {
                            soundList.add(data);
                        } else if (mType.equals("alert") && !azanSoundsResponse.getIsAzan()) {
                            soundList.add(data);
                        }

                    }

                    // The picker is rebound to the fresh list only when no cached list for this
                    // mode exists in Paper. Otherwise soundListAdapter keeps the adapter built earlier
                    // from the cached list.
                    if (!(mType.equals("azan") && Paper.book().contains(activity.getResources().getString(R.string.AzanList))) &&
                            !(mType.equals("alert") && Paper.book().contains(activity.getResources().getString(R.string.HoshdarList)))) {
                        soundListAdapter = new AzanAlarmListAdapter(context, activity, AzanFragment.this, soundList);

                        arrow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                View view1 = LayoutInflater.from(activity).inflate(R.layout.sound_pop_up, null);
                                //init
                                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                                alert.setView(view1);
                                //ini recycler
                                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                                        activity,
                                        DividerItemDecoration.VERTICAL);
                                try {
                                    Drawable dividerDrawable = activity.getResources().getDrawable(R.drawable.divider_item);
                                    dividerItemDecoration.setDrawable(dividerDrawable);
                                } catch (Exception ignored) {
                                }

                                RecyclerView recyclerView = view1.findViewById(R.id.azan_sound_recycler);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setAdapter(soundListAdapter);
                                recyclerView.addItemDecoration(dividerItemDecoration);
                                TextView title = view1.findViewById(R.id.title);
                                title.setTypeface(iransans);
                                alertDialog = alert.create();
                                alertDialog.show();
                            }
                        });
                        roundedImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                View view1 = LayoutInflater.from(activity).inflate(R.layout.sound_pop_up, null);
                                //init
                                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                                alert.setView(view1);
                                //ini recycler
                                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                                        activity,
                                        DividerItemDecoration.VERTICAL);
                                try {
                                    Drawable dividerDrawable = activity.getResources().getDrawable(R.drawable.divider_item);
                                    dividerItemDecoration.setDrawable(dividerDrawable);
                                } catch (Exception ignored) {
                                }

                                RecyclerView recyclerView = view1.findViewById(R.id.azan_sound_recycler);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setAdapter(soundListAdapter);
                                recyclerView.addItemDecoration(dividerItemDecoration);
                                TextView title = view1.findViewById(R.id.title);
                                title.setTypeface(iransans);
                                alertDialog = alert.create();
                                alertDialog.show();
                            }
                        });
                        azanTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                View view1 = LayoutInflater.from(activity).inflate(R.layout.sound_pop_up, null);
                                //init
                                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                                alert.setView(view1);
                                //ini recycler
                                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                                        activity,
                                        DividerItemDecoration.VERTICAL);
                                try {
                                    Drawable dividerDrawable = activity.getResources().getDrawable(R.drawable.divider_item);
                                    dividerItemDecoration.setDrawable(dividerDrawable);
                                } catch (Exception ignored) {
                                }

                                RecyclerView recyclerView = view1.findViewById(R.id.azan_sound_recycler);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setAdapter(soundListAdapter);
                                recyclerView.addItemDecoration(dividerItemDecoration);
                                TextView title = view1.findViewById(R.id.title);
                                title.setTypeface(iransans);
                                alertDialog = alert.create();
                                alertDialog.show();
                            }
                        });
                    }


                    ////////////azan
                    if (mType.equals("azan")) {
                        // The cache is written only after the rebind check above. If it were
                        // written first, that check would always find a cache, and a first-time
                        // fetch would leave the picker views without listeners. The old entry is
                        // deleted and the filtered list is stored in its place.
                        if (Paper.book().contains(activity.getResources().getString(R.string.AzanList)))
                            Paper.book().delete(activity.getResources().getString(R.string.AzanList));
                        Paper.book().write(activity.getResources().getString(R.string.AzanList), soundList);
                        // Repeats the default rule so a first fetch with no cache still picks
                        // entry 0 and saves it. This also relies on the filtered list being
                        // non-empty.
                        if (PrefUtils.getFromPrefs(activity,
                                "__AZAN_SOUND_URL__", null) == null) {
                            soundUrl = soundList.get(0).getSoundUrl();
                            Picasso.get().load(soundList.get(0).getPosterUl()).into(roundedImageView);
                            azanTitle.setText(soundList.get(0).getSoundName());
                            PrefUtils.saveToPrefs(activity,
                                    "__AZAN_SOUND_URL__",
                                    soundUrl);
                            PrefUtils.saveToPrefs(activity, "__AZAN_IMAGE__", soundList.get(0).getPosterUl());
                            PrefUtils.saveToPrefs(activity, "__AZAN_NAME__", soundList.get(0).getSoundName());
                        } else {
                            soundUrl = PrefUtils.getFromPrefs(activity, "__AZAN_SOUND_URL__", soundList.get(0).getSoundUrl());
                            Picasso.get().load(PrefUtils.getFromPrefs(activity,
                                    "__AZAN_IMAGE__",
                                    soundList.get(0).getPosterUl()))
                                    .into(roundedImageView);
                            azanTitle.setText(PrefUtils.getFromPrefs(activity,
                                    "__AZAN_NAME__",
                                    soundList.get(0).getSoundName()));
                        }
                        // The selected sound is downloaded again after every successful fetch,
                        // into a fixed file name per mode.
                        downloadSound(soundUrl, "azan_sound.mp3");
                    } else if (mType.equals("alert")) {
                        if (Paper.book().contains(activity.getResources().getString(R.string.HoshdarList)))
                            Paper.book().delete(activity.getResources().getString(R.string.HoshdarList));
                        // The alert list replaces the HoshdarList cache in the same
                        // delete-then-write order.
                        Paper.book().write(activity.getResources().getString(R.string.HoshdarList), soundList);

                        if (PrefUtils.getFromPrefs(activity,
                                "__ALARM_SOUND__", null) == null) {
                            soundUrl = soundList.get(0).getSoundUrl();
                            Picasso.get().load(soundList.get(0).getPosterUl()).into(roundedImageView);
                            azanTitle.setText(soundList.get(0).getSoundName());
                            PrefUtils.saveToPrefs(activity,
                                    "__ALARM_SOUND__",
                                    soundUrl);
                            PrefUtils.saveToPrefs(activity, "__ALARM_IMAGE__", soundList.get(0).getPosterUl());
                            PrefUtils.saveToPrefs(activity, "__ALARM_NAME__", soundList.get(0).getSoundName());
                        } else {
                            soundUrl = PrefUtils.getFromPrefs(activity, "__ALARM_SOUND__", soundList.get(0).getSoundUrl());
                            Picasso.get().load(PrefUtils.getFromPrefs(activity,
                                    "__ALARM_IMAGE__",
                                    soundList.get(0).getPosterUl())
                            ).into(roundedImageView);
                            azanTitle.setText(PrefUtils.getFromPrefs(activity,
                                    "__ALARM_NAME__",
                                    soundList.get(0).getSoundName()));
                        }

                        // Alert sounds go to their own fixed name, so the two modes never
                        // overwrite each other's file.
                        downloadSound(soundUrl, "alarm_sound.mp3");
                    }
                } else {
                    // A non-success response leaves the cached list and picker listeners as they
                    // were. The loading dialog was already dismissed above.
                    Log.e("response not success", String.valueOf(response));
                }
            }

            // The error dialog appears only when the current mode has no cached list; with a cache the
            // screen keeps the cached data. Retry runs only the network fetch, not the permission
            // check, and Back leaves the screen.
            @Override
            public void onFailure(@NonNull Call<AzanSoundsResponse[]> call, @NonNull Throwable t) {
                Log.e("quran list error", String.valueOf(t));


                try {
                    // Same cache test as in onResponse, evaluated before any dialog is built. The
                    // catch also covers getResources failing when the fragment is no longer
                    // attached.
                    if (!(mType.equals("azan") && Paper.book().contains(activity.getResources().getString(R.string.AzanList)))
                            && !(mType.equals("alert") && Paper.book().contains(activity.getResources().getString(R.string.HoshdarList)))) {

                        CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity());
                        customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                        customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getAzanList();
                                // Retry starts a new request and closes this dialog. A further
                                // failure builds a fresh dialog.
                                customAlertDialog.close();
                            }
                        });
                        customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customAlertDialog.close();
                                // Back closes the dialog first, then hands the back press to the
                                // activity.
                                getActivity().onBackPressed();
                            }
                        });
                        customAlertDialog.showDialog();
                    }
                } catch (Exception e) {
                    Log.e("ContentValues", "onFailure: " + e);

                }
                try {
                    // The loading dialog is dismissed whether or not the error dialog was shown.
                    loading.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void choose(String name, String url, String poster) {
        soundUrl = url;
        Picasso.get().load(poster).into(roundedImageView);
        azanTitle.setText(name);

        if (mType.equals("azan")) {
            PrefUtils.saveToPrefs(activity,
                    "__AZAN_SOUND_URL__",
                    soundUrl);
            PrefUtils.saveToPrefs(activity, "__AZAN_IMAGE__", poster);
            PrefUtils.saveToPrefs(activity, "__AZAN_NAME__", name);
            downloadSound(soundUrl, "azan_sound.mp3");
        } else if (mType.equals("alert")) {
            PrefUtils.saveToPrefs(activity,
                    "__ALARM_SOUND__",
                    soundUrl);
            PrefUtils.saveToPrefs(activity, "__ALARM_IMAGE__", poster);
            PrefUtils.saveToPrefs(activity, "__ALARM_NAME__", name);
            downloadSound(soundUrl, "alarm_sound.mp3");
        }
        // Stops a preview of the previous sound directly on the player, so the play and pause
        // icons stay as they were, unlike pauseAudio.
        player.setPlayWhenReady(false);
        alertDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.play_sound_icon:
                Log.e("ContentValues", "onClick: click here to play");
                if (mType.equals("azan")) {
                    Log.i("kkk", "__AZAN_SOUND_URL__");
                    playAudio(PrefUtils.getFromPrefs(v.getContext(), "__AZAN_SOUND_URL__", ""));
                } else if (mType.equals("alert")) {
                    playAudio(PrefUtils.getFromPrefs(v.getContext(), "__ALARM_SOUND__", ""));
                }
                break;
            case R.id.pause_sound_icon:
                pauseAudio();
                break;

        }
    }

    @Override
    public void onAttach(Context context) {
        // A callback already given by newInstance or setGetPermission is kept; the attaching
        // screen is used only when none was set.
        super.onAttach(context);
        // A fragment the system re-creates has no callback from newInstance; its screen asks.
        if (getPermission == null && context instanceof GetPermission)
            getPermission = (GetPermission) context;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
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
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mType.equals("azan")) {
            switch (buttonView.getId()) {
                case R.id.sobh:
                    PrefUtils.saveToPrefs(activity, "__SWITCH_SOBH_AZAN__", String.valueOf(isChecked));
                    break;
                case R.id.zohr:
                    PrefUtils.saveToPrefs(activity, "__SWITCH_ZOHR_AZAN__", String.valueOf(isChecked));
                    break;
                case R.id.asr:
                    PrefUtils.saveToPrefs(activity, "__SWITCH_ASR_AZAN__", String.valueOf(isChecked));
                    break;
                case R.id.maqreb:
                    PrefUtils.saveToPrefs(activity, "__SWITCH_MAQREB_AZAN__", String.valueOf(isChecked));
                    break;
            }
        } else {
            switch (buttonView.getId()) {
                case R.id.sobh:
                    PrefUtils.saveToPrefs(activity, "__SWITCH_SOBH_ALARM__", String.valueOf(isChecked));
                    break;
                case R.id.toloo:
                    PrefUtils.saveToPrefs(activity, "__SWITCH_TOLOO_ALARM__", String.valueOf(isChecked));
                    break;
                case R.id.zohr:
                    PrefUtils.saveToPrefs(activity, "__SWITCH_ZOHR_ALARM__", String.valueOf(isChecked));
                    break;
                case R.id.asr:
                    PrefUtils.saveToPrefs(activity, "__SWITCH_ASR_ALARM__", String.valueOf(isChecked));
                    break;
                case R.id.qoroob:
                    PrefUtils.saveToPrefs(activity, "__SWITCH_QOROOB_ALARM__", String.valueOf(isChecked));
                    break;
                case R.id.maqreb:
                    PrefUtils.saveToPrefs(activity, "__SWITCH_MAQREB_ALARM__", String.valueOf(isChecked));
                    break;
                case R.id.nimeshab:
                    PrefUtils.saveToPrefs(activity, "__SWITCH_NIMESHAB_ALARM__", String.valueOf(isChecked));
                    break;
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only alertSeekbar is handled here, because soundSeekbar has its own listener. val is the
        // thumb's distance along the usable track, which excludes one thumb offset at each end.
        // For example, width 500, thumbOffset 20, progress 10 and max 50 give val = (500 − 40) ×
        // 10 / 50 = 92 in integer arithmetic.
        if (seekBar.getId() == R.id.alertSeekbar) {
            // keep the indicator above the seekbar thumb
            int val = ((seekBar.getWidth() - 2 * seekBar.getThumbOffset()) * progress) / seekBar.getMax();
            // The +5 matches onCreateView: progress 0 reads as 5 and progress 10 as 15.
            String text = Utilities.toPersianNumber(String.valueOf(progress + 5));
            alertIndicator.setText(text + " دقیقه قبل");
            // The new X subtracts half the label's width, so the label is centred on the thumb
            // position.
            alertIndicator.setX(seekBar.getX() + val + seekBar.getThumbOffset() / 2 - alertIndicator.getWidth() / 2);
            // Places the label's top 15 pixels above the top of its parent on every change.
            alertIndicator.setY(-15);
            // Stores the raw progress, not the +5 figure shown, so onCreateView adds 5 again when
            // it restores the label.
            PrefUtils.saveToPrefs(activity, "__ALARM_BEFORE_TIME__", Utilities.toEnglishNumber(String.valueOf(progress)));

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onDetach() {
        // Pauses any preview before the fragment leaves its activity. Exceptions from that step
        // are ignored.
        super.onDetach();
        try {
            changeViewPager(false, true);
        } catch (Exception ignored) {
        }
        mListener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager calls this when the page is shown or hidden, and the preview is paused in both
        // cases. It can run before onCreateView, when player is still null and pauseAudio does
        // nothing.
        super.setUserVisibleHint(isVisibleToUser);
        changeViewPager(false, true);
    }

    public void changeViewPager(boolean enable, boolean settings) {
        // Both arguments are ignored; the method only pauses the preview.
        pauseAudio();
    }


    /**
     * Callback type for onButtonPressed. The mListener field of this type is cleared in onDetach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void updateData() {
    }

    /**
     * Downloads a sound into the public Downloads folder under the given name. Completion is
     * logged and an error is logged and shown; the other listeners take no action.
     */
    public void downloadSound(String soundUrl, String filename) {
        // Each mode writes one fixed file name in the Downloads folder, so every new choice or
        // fetch downloads into the same path for that mode.
        PRDownloader.download(soundUrl, directory, filename)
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

                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.e("ContentValues", "onDownloadComplete: ");


                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Logs which kind of failure occurred, connection or server, before the
                        // user sees the generic network message.
                        Log.e("ContentValues", "onDownloadError: connection=" + error.isConnectionError()
                                + " server=" + error.isServerError());
                        // activity is assigned in onCreateView. The check covers a download
                        // started before that.
                        if (activity != null) {
                            Toast.makeText(activity, R.string.network_error_messege, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Also the path newInstance uses. onAttach does not replace a callback set here.
     */
    public void setGetPermission(GetPermission getPermission) {
        this.getPermission = getPermission;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview stops whenever the fragment is paused and the icons return to the play
        // state.
        pauseAudio();
    }

    /**
     * Pauses the preview and releases the player; onCreateView builds a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            changeViewPager(false, true);
        } catch (Exception ignored) {
        }
        if (mainHandler != null) {
            // Removes the delayed start posted by playAudio, so it cannot call a player released
            // below.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            player.release();
            // Nulling the field lets pauseAudio's guard skip later calls, such as from
            // setUserVisibleHint or onDetach.
            player = null;
        }
    }


}
