/*
 * Builds a settings screen in one of two modes, "azan" or "alert", taken from the fragment
 * arguments. The screen holds checkboxes whose states are saved as "true"/"false" preference
 * strings, a sound chooser, a music-stream volume bar and an ExoPlayer preview of the chosen
 * sound. onCreateView builds the player and restores the checkbox and reminder-minute state.
 * onViewCreated then calls getAzanAlarmList: with storage permissions granted (or below API 16),
 * it shows the list cached in Paper for the mode, fetches the web list, filters it by mode,
 * rewrites the cache, settles the selection and downloads that sound into the public Downloads
 * folder. The chooser dialog's adapter calls back into choose(), which stores the pick under the
 * mode's keys and downloads it as well. Preview playback is paused on onPause, on every visibility
 * hint and on view teardown, and the player is released in onDestroyView.
 */
package com.galnetec.khorshid.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.warkiz.widget.IndicatorSeekBar;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own listener for checkbox changes, play/pause clicks, framework seek-bar
 * events, sound choices from the adapter (ChooseSound) and player events. Work that depends on
 * mode branches on mType, and each mode keeps its own set of preference keys, one with _AZAN_ and
 * one with _ALARM_ in the name, so the two modes never overwrite each other's checkbox or sound
 * settings.
 */
public class AzanFragmentSetayesh extends Fragment implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, ChooseSound, ExoPlayer.EventListener {

    private static final String TAG = "ContentValues";
    /**
     * Bundle key under which newInstance stores the mode string and onCreate reads it back.
     */
    private static final String type = "type";
    /**
     * Mode string compared with "azan" and "alert". In onCreateView and onCheckedChanged, any
     * value other than "azan" takes the alarm path. In getAzanAlarmList, a value that is neither
     * string matches no cached branch, and the web filter adds no entries for it.
     */
    private String mType;
    private OnFragmentInteractionListener mListener;
    public Activity activity;
    public Context context;
    public Utilities utilities;
    public RelativeLayout alertTimeBox;
    public TextView azanTitle;
    /**
     * The _azan and _alarm checkbox sets are looked up from the same seven layout ids (sobh,
     * toloo, zohr, asr, qoroob, maqreb, nimeshab). onCreateView fills only the set matching mType,
     * so the fields of the other set stay null for the fragment's lifetime.
     */
    private CheckBox Switch_sobh_azan;
    private CheckBox Switch_tolo_azan;
    private CheckBox Switch_zohr_azan;
    private CheckBox Switch_asr_azan;
    private CheckBox Switch_ghorob_azan;
    private CheckBox Switch_maghreb_azan;
    private CheckBox Switch_nimeshab_azan;
    private CheckBox Switch_sobh_alarm;
    private CheckBox Switch_tolo_alarm;
    private CheckBox Switch_zohr_alarm;
    private CheckBox Switch_asr_alarm;
    private CheckBox Switch_ghorob_alarm;
    private CheckBox Switch_maghreb_alarm;
    private CheckBox Switch_nimeshab_alarm;
    /**
     * Labels beside the checkboxes. In azan mode three of them are hidden. In the other mode a
     * fixed Persian word is stripped from four of them before display.
     */
    private TextView text_sobh_azan;
    private TextView text_tolo_azan;
    private TextView text_zohr_azan;
    private TextView text_asr_azan;
    private TextView text_ghorob_azan;
    private TextView text_maghreb_azan;
    private TextView text_nimeshab_azan;
    private TextView text_sobh_alarm;
    private TextView text_tolo_alarm;
    private TextView text_zohr_alarm;
    private TextView text_asr_alarm;
    private TextView text_ghorob_alarm;
    private TextView text_maghreb_alarm;
    private TextView text_nimeshab_alarm;
    /**
     * Loaded from the app assets in onCreateView and applied to labels, checkboxes and the title
     * of each chooser dialog.
     */
    private Typeface iransans;
    /**
     * Progress dialog created in onCreateView, shown just before the web request and dismissed in
     * both the success and failure callbacks.
     */
    private Dialog loading;
    View divider1;
    View divider2;
    View divider3;
    TextView alertTime;
    /**
     * Sound entries for the current mode. The list is first read from the Paper cache, then
     * replaced by the filtered web result. Entry 0 is the default whenever no selection is saved,
     * so code that reads it expects at least one entry.
     */
    List<AzanSoundsResponse> soundList;
    public ImageView roundedImageView;
    public KhorshidService khorshidService;
    AlertDialog alertDialog;
    /**
     * URL of the selected sound, mirrored to __AZAN_SOUND_URL__ or __ALARM_SOUND__. The play
     * button reads the preference, not this field.
     */
    public String soundUrl;
    public ImageView arrow;
    /**
     * Created in onCreateView, then released and set to null in onDestroyView. pauseAudio checks
     * it for null for that reason.
     */
    public SimpleExoPlayer player;
    /**
     * Replaced by a new Handler on each playAudio call. onDestroyView clears pending callbacks on
     * whichever handler is current.
     */
    public Handler mainHandler;
    public DefaultRenderersFactory renderersFactory;
    public AdaptiveTrackSelection.Factory trackSelectionFactory;
    public DefaultTrackSelector trackSelector;
    public DefaultLoadControl loadControl;
    public DefaultBandwidthMeter bandwidthMeter;
    public DefaultDataSourceFactory dataSourceFactory;
    public DefaultExtractorsFactory extractorsFactory;
    public ExtractorMediaSource mediaSource;
    public ImageView pause_icon;
    public ImageView play_icon;
    ImageView alertTimeLow;
    ImageView alertTimeUp;
    /**
     * Volume bar bound to AudioManager.STREAM_MUSIC by soundControls.
     */
    public IndicatorSeekBar soundSeekbar;
    /**
     * Looked up in onCreateView before soundControls runs. soundControls reads it for the stream's
     * range and current level.
     */
    private AudioManager audioManager = null;

    /**
     * Evaluated when the instance is constructed. downloadSound writes azan_sound.mp3 or
     * alarm_sound.mp3 into this folder.
     */
    String directory = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    /**
     * Only the type goes into the arguments, which survive recreation. The permission callback is
     * a plain field, which onAttach takes from the screen when the system re-creates the fragment
     * through its no-argument constructor.
     */
    public static AzanFragmentSetayesh newInstance(String type, GetPermission getPermission) {
        AzanFragmentSetayesh fragment = new AzanFragmentSetayesh();
        fragment.setGetPermission(getPermission);
        Bundle args = new Bundle();
        args.putString(AzanFragmentSetayesh.type, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bar's maximum is set to the stream's maximum index and its progress to the current
     * index, so progress values map one to one onto volume steps. For example, with a maximum of
     * 15 and a current level of 7, the thumb starts at 7 of 15 and dragging to 10 sets the stream
     * to 10. Any exception in this setup is printed and leaves the bar unbound.
     */
    private void soundControls() {
        try {
            soundSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // Progress is set before the listener is attached, so the initial value is not written
            // back to the stream as a volume change.
            soundSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            soundSeekbar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                    // Sets the stream volume on every progress change, whether or not it came from
                    // the user's touch. FLAG_PLAY_SOUND asks the system to play its feedback tone
                    // for the new level.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the uri to mListener only when one is set. onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Swaps the icons to show pause, builds a media source for the URL from dataSourceFactory and
     * extractorsFactory (both created in onCreateView), prepares the player with it and posts the
     * start 10 ms later. Requires onCreateView to have run and player to be non-null.
     */
    private void playAudio(String url) {
        play_icon.setVisibility(View.GONE);
        pause_icon.setVisibility(View.VISIBLE);
        mainHandler = new Handler();
        mediaSource = new ExtractorMediaSource(Uri.parse(url),
                dataSourceFactory, extractorsFactory, mainHandler, null);
        // Preparing with a new source replaces whatever was loaded before, so each tap on play
        // restarts from the start of the stored URL.
        player.prepare(mediaSource);
        // The Handler was created on the UI thread, so the delayed start also runs there.
        // onDestroyView removes it if teardown happens first.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                player.setPlayWhenReady(true);
            }
        }, 10);

    }

    /**
     * Reads the mode from the arguments. A fragment created without arguments keeps mType null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString(type);
        }
    }

    /**
     * Order matters here: the player pipeline and factories are built first, then the reminder
     * buttons, labels and mode-specific checkboxes, and soundControls runs last, because it needs
     * both audioManager and soundSeekbar assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_azan, container, false);
        activity = getActivity();
        context = getContext();
        // Only created here. getAzanAlarmList shows it right before the web request.
        loading = Utilities.showLoadingDialog(activity);
        khorshidService = KhorshidApiUtils.getKhorshidService();
        iransans = Typeface.createFromAsset(activity.getAssets(), "iransans.ttf");
        renderersFactory = new DefaultRenderersFactory(context);
        bandwidthMeter = new DefaultBandwidthMeter();
        trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        loadControl = new DefaultLoadControl();
        try {
            // If creation throws, the error is logged and player stays null. pauseAudio and
            // onDestroyView both check for that.
            player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
            // Registers this fragment for player events. Every callback here is empty, and
            // onDestroyView removes the registration before release.
            player.addListener(this);
        } catch (Exception e) {
            Log.e(TAG, "RingtoneListAdapter: " + e);
        }

        // alertTime is assigned a few lines below. This listener reads it only when clicked, which
        // happens after onCreateView has returned.
        alertTimeLow = (ImageView) view.findViewById(R.id.dec);
        alertTimeLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The displayed minutes are parsed after toEnglishNumber, and the lower bound is
                // 5. For example, 7 becomes 6 and is passed to alertTimeChange, while at 5 the
                // result 4 fails the check and nothing changes.
                if (Integer.parseInt(Utilities.toEnglishNumber(alertTime.getText().toString())) - 1 >= 5) {
                    int newTime = Integer.parseInt(Utilities.toEnglishNumber(alertTime.getText().toString())) - 1;
                    alertTimeChange(newTime);
                }
            }
        });

        alertTimeUp = (ImageView) view.findViewById(R.id.inc);
        alertTimeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upper bound is 15. For example, 14 becomes 15, while at 15 the result 16
                // fails the check, so the buttons keep the value within 5 to 15.
                if (Integer.parseInt(Utilities.toEnglishNumber(alertTime.getText().toString())) + 1 <= 15) {
                    int newTime = Integer.parseInt(Utilities.toEnglishNumber(alertTime.getText().toString())) + 1;
                    alertTimeChange(newTime);
                }
            }
        });

        // alertTime shows the reminder minutes as text. Both button listeners parse it back, so
        // its content has to stay a plain number.
        alertTime = (TextView) view.findViewById(R.id.alertTime);
        alertTime.setTypeface(iransans);

        // Data source factory given "ExoplayerDemo" as its user agent. playAudio uses it with
        // extractorsFactory to build each media source.
        dataSourceFactory = new DefaultDataSourceFactory(context,
                "ExoplayerDemo");

        extractorsFactory = new DefaultExtractorsFactory();

        alertTimeBox = (RelativeLayout) view.findViewById(R.id.alertTimeBox);
        soundSeekbar = (IndicatorSeekBar) view.findViewById(R.id.soundSeekbar);
        // Must come before soundControls, which reads the music stream through this manager.
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        // The stored offset defaults to "0", and 5 is added for display. For example, a stored "3"
        // shows 8, and a fresh install shows 5. Integer.valueOf accepts any Unicode decimal
        // digits, so converting the digits before parsing does not stop the text from parsing.
        int beforeTime = Integer.valueOf(Utilities.toPersianNumber(PrefUtils.getFromPrefs(activity, "__ALARM_BEFORE_TIME__", "0")));
        int plus = beforeTime + 5;
        String LatestText = Utilities.toPersianNumber(String.valueOf(plus));

        alertTime.setText(Utilities.toPersianNumber(LatestText));

        play_icon = (ImageView) view.findViewById(R.id.play_sound_icon);
        play_icon.setOnClickListener(this);
        pause_icon = (ImageView) view.findViewById(R.id.pause_sound_icon);
        pause_icon.setOnClickListener(this);
        roundedImageView = (ImageView) view.findViewById(R.id.roundedImageView);
        azanTitle = (TextView) view.findViewById(R.id.azanTitle);
        try {
            azanTitle.setTypeface(iransans);
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: " + e);
        }
        arrow = (ImageView) view.findViewById(R.id.arrow);
        text_sobh_azan = (TextView) view.findViewById(R.id.sobh_text);
        text_tolo_azan = (TextView) view.findViewById(R.id.toloo_text);
        text_zohr_azan = (TextView) view.findViewById(R.id.zohr_text);
        text_asr_azan = (TextView) view.findViewById(R.id.asr_text);
        text_ghorob_azan = (TextView) view.findViewById(R.id.qoroob_text);
        text_maghreb_azan = (TextView) view.findViewById(R.id.maqreb_text);
        text_nimeshab_azan = (TextView) view.findViewById(R.id.nimeshab_text);

        divider1 = (View) view.findViewById(R.id.divider1);
        divider2 = (View) view.findViewById(R.id.divider2);
        divider3 = (View) view.findViewById(R.id.divider3);

        text_sobh_azan.setTypeface(iransans);
        text_tolo_azan.setTypeface(iransans);
        text_zohr_azan.setTypeface(iransans);
        text_asr_azan.setTypeface(iransans);
        text_ghorob_azan.setTypeface(iransans);
        text_maghreb_azan.setTypeface(iransans);
        text_nimeshab_azan.setTypeface(iransans);

        // Azan mode wires four checkboxes (sobh, zohr, asr, maqreb), hides the other three with
        // their labels and the three dividers, and hides the reminder-minutes box.
        if (mType.equals("azan")) {
            Switch_sobh_azan = (CheckBox) view.findViewById(R.id.sobh);
            Switch_tolo_azan = (CheckBox) view.findViewById(R.id.toloo);
            Switch_zohr_azan = (CheckBox) view.findViewById(R.id.zohr);
            Switch_asr_azan = (CheckBox) view.findViewById(R.id.asr);
            Switch_ghorob_azan = (CheckBox) view.findViewById(R.id.qoroob);
            Switch_maghreb_azan = (CheckBox) view.findViewById(R.id.maqreb);
            Switch_nimeshab_azan = (CheckBox) view.findViewById(R.id.nimeshab);

            // Listeners are attached before the stored states are applied. A stored "true"
            // therefore fires onCheckedChanged, which writes the same value back under the same
            // key.
            Switch_sobh_azan.setOnCheckedChangeListener(this);
            Switch_zohr_azan.setOnCheckedChangeListener(this);
            Switch_asr_azan.setOnCheckedChangeListener(this);
            Switch_maghreb_azan.setOnCheckedChangeListener(this);

            // Boolean.valueOf yields true only for "true", ignoring case. A missing key falls back
            // to "false", so a checkbox never saved starts unchecked.
            Switch_sobh_azan.setChecked(Boolean.valueOf(PrefUtils.getFromPrefs(activity, "__SWITCH_SOBH_AZAN__", "false")));
            Switch_zohr_azan.setChecked(Boolean.valueOf(PrefUtils.getFromPrefs(activity, "__SWITCH_ZOHR_AZAN__", "false")));
            Switch_asr_azan.setChecked(Boolean.valueOf(PrefUtils.getFromPrefs(activity, "__SWITCH_ASR_AZAN__", "false")));
            Switch_maghreb_azan.setChecked(Boolean.valueOf(PrefUtils.getFromPrefs(activity, "__SWITCH_MAQREB_AZAN__", "false")));

            // These three get no listener in azan mode, and onCheckedChanged has no azan key for
            // their ids.
            Switch_tolo_azan.setVisibility(View.GONE);
            Switch_ghorob_azan.setVisibility(View.GONE);
            Switch_nimeshab_azan.setVisibility(View.GONE);

            text_tolo_azan.setVisibility(View.GONE);
            text_ghorob_azan.setVisibility(View.GONE);
            text_nimeshab_azan.setVisibility(View.GONE);

            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);

            alertTimeBox.setVisibility(View.GONE);

        } else {
            // Alarm mode strips a fixed Persian word from the four labels shared with azan mode.
            // The catch prints any failure and leaves the labels as they are.
            try {
                String text = text_sobh_azan.getText().toString();
                text = text.replace("پخش", "");
                text_sobh_azan.setText(text);
                text_zohr_azan.setText(text_zohr_azan.getText().toString().replace("پخش", ""));
                text_asr_azan.setText(text_asr_azan.getText().toString().replace("پخش", ""));
                text_maghreb_azan.setText(text_maghreb_azan.getText().toString().replace("پخش", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // All seven checkboxes are wired in this mode, each with its own _ALARM_ preference
            // key.
            Switch_sobh_alarm = (CheckBox) view.findViewById(R.id.sobh);
            Switch_tolo_alarm = (CheckBox) view.findViewById(R.id.toloo);
            Switch_zohr_alarm = (CheckBox) view.findViewById(R.id.zohr);
            Switch_asr_alarm = (CheckBox) view.findViewById(R.id.asr);
            Switch_ghorob_alarm = (CheckBox) view.findViewById(R.id.qoroob);
            Switch_maghreb_alarm = (CheckBox) view.findViewById(R.id.maqreb);
            Switch_nimeshab_alarm = (CheckBox) view.findViewById(R.id.nimeshab);

            Switch_sobh_alarm.setTypeface(iransans);
            Switch_tolo_alarm.setTypeface(iransans);
            Switch_zohr_alarm.setTypeface(iransans);
            Switch_asr_alarm.setTypeface(iransans);
            Switch_ghorob_alarm.setTypeface(iransans);
            Switch_maghreb_alarm.setTypeface(iransans);
            Switch_nimeshab_alarm.setTypeface(iransans);

            // As in azan mode, the listeners come before setChecked, so restoring a true state
            // rewrites the same stored value.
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

            // The reminder-minutes box is visible only in this branch, so the plus and minus
            // buttons can be reached only outside azan mode.
            alertTimeBox.setVisibility(View.VISIBLE);
        }

        soundControls();
        return view;
    }

    /**
     * Loading starts once the view exists, because getAzanAlarmList writes into roundedImageView
     * and azanTitle and attaches click listeners to arrow.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getAzanAlarmList(activity, context);
    }

    /**
     * The condition groups as (read granted and write granted) or SDK below 16. With permissions,
     * the mode's cached list is shown at once, then the web request refreshes the list, the cache
     * and the selection. Without them, the first missing permission is requested through
     * getPermission and nothing is loaded.
     */
    public void getAzanAlarmList(Activity activity, Context context) {

        // Checking the permission of Reading and Writing......
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < 16) {

            // Check databse and get saved list from it.
            if (mType.equals("azan") && Paper.book().contains(activity.getResources().getString(R.string.AzanList))) {

                // Reads the cached list for azan mode. The empty ArrayList is the default if the
                // stored value cannot be read.
                soundList = Paper.book().read(activity.getResources().getString(R.string.AzanList), new ArrayList<AzanSoundsResponse>());
                // With no saved URL, entry 0 becomes the selection and its URL, poster and name
                // are saved under the three __AZAN_ keys. Otherwise the saved values are shown,
                // with entry 0 used only as the fallback for any single key that is missing.
                if (PrefUtils.getFromPrefs(activity, "__AZAN_SOUND_URL__", null) == null) {
                    soundUrl = soundList.get(0).getSoundUrl();
                    Picasso.get().load(soundList.get(0).getPosterUl()).into(roundedImageView);
                    azanTitle.setText(soundList.get(0).getSoundName());
                    PrefUtils.saveToPrefs(activity, "__AZAN_SOUND_URL__", soundUrl);
                    PrefUtils.saveToPrefs(activity, "__AZAN_IMAGE__", soundList.get(0).getPosterUl());
                    PrefUtils.saveToPrefs(activity, "__AZAN_NAME__", soundList.get(0).getSoundName());
                } else {
                    soundUrl = PrefUtils.getFromPrefs(activity, "__AZAN_SOUND_URL__", soundList.get(0).getSoundUrl());
                    Picasso.get().load(PrefUtils.getFromPrefs(activity, "__AZAN_IMAGE__", soundList.get(0).getPosterUl())).into(roundedImageView);
                    azanTitle.setText(PrefUtils.getFromPrefs(activity, "__AZAN_NAME__", soundList.get(0).getSoundName()));
                }

                // The adapter receives this fragment as its ChooseSound callback. A pick in the
                // list leads to choose(), which dismisses the dialog stored in alertDialog.
                soundListAdapter = new AzanAlarmListAdapter(context, activity, AzanFragmentSetayesh.this, soundList);
                // arrow, roundedImageView and azanTitle each open the same chooser. Every click
                // inflates a fresh dialog and stores it in alertDialog, so choose() dismisses the
                // one currently showing.
                arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutInflater li = LayoutInflater.from(activity);
                        View dialogView = li.inflate(R.layout.sound_pop_up, null);
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                        alertBuilder.setView(dialogView);

                        // If the divider drawable cannot be set, the exception is ignored and the
                        // decoration keeps its default drawable.
                        DividerItemDecoration itemDecorator = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
                        try {
                            itemDecorator.setDrawable(activity.getResources().getDrawable(R.drawable.divider_item));
                        } catch (Exception ignored) {
                        }
                        RecyclerView list = (RecyclerView) dialogView.findViewById(R.id.azan_sound_recycler);
                        list.setLayoutManager(new LinearLayoutManager(activity));
                        list.setAdapter(soundListAdapter);
                        list.addItemDecoration(itemDecorator);
                        TextView txt = (TextView) dialogView.findViewById(R.id.title);
                        txt.setTypeface(iransans);
                        alertDialog = alertBuilder.create();
                        alertDialog.show();
                    }
                });
                roundedImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutInflater li = LayoutInflater.from(activity);
                        View dialogView = li.inflate(R.layout.sound_pop_up, null);
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                        alertBuilder.setView(dialogView);

                        DividerItemDecoration itemDecorator = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
                        try {
                            itemDecorator.setDrawable(activity.getResources().getDrawable(R.drawable.divider_item));
                        } catch (Exception ignored) {
                        }
                        RecyclerView list = (RecyclerView) dialogView.findViewById(R.id.azan_sound_recycler);
                        list.setLayoutManager(new LinearLayoutManager(activity));
                        list.setAdapter(soundListAdapter);
                        list.addItemDecoration(itemDecorator);
                        TextView txt = (TextView) dialogView.findViewById(R.id.title);
                        txt.setTypeface(iransans);
                        alertDialog = alertBuilder.create();
                        alertDialog.show();
                    }
                });
                azanTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutInflater li = LayoutInflater.from(activity);
                        View dialogView = li.inflate(R.layout.sound_pop_up, null);
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                        alertBuilder.setView(dialogView);

                        DividerItemDecoration itemDecorator = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
                        try {
                            itemDecorator.setDrawable(activity.getResources().getDrawable(R.drawable.divider_item));
                        } catch (Exception ignored) {
                        }
                        RecyclerView list = (RecyclerView) dialogView.findViewById(R.id.azan_sound_recycler);
                        list.setLayoutManager(new LinearLayoutManager(activity));
                        list.setAdapter(soundListAdapter);
                        list.addItemDecoration(itemDecorator);
                        TextView txt = (TextView) dialogView.findViewById(R.id.title);
                        txt.setTypeface(iransans);
                        alertDialog = alertBuilder.create();
                        alertDialog.show();
                    }
                });

            } else if (mType.equals("alert") && Paper.book().contains(activity.getResources().getString(R.string.HoshdarList))) {
                // Alert mode repeats the azan steps with the cached HoshdarList and the
                // __ALARM_SOUND__, __ALARM_IMAGE__ and __ALARM_NAME__ keys.
                soundList = Paper.book().read(activity.getResources().getString(R.string.HoshdarList), new ArrayList<AzanSoundsResponse>());
                if (PrefUtils.getFromPrefs(activity, "__ALARM_SOUND__", null) == null) {
                    soundUrl = soundList.get(0).getSoundUrl();
                    Picasso.get().load(soundList.get(0).getPosterUl()).into(roundedImageView);
                    azanTitle.setText(soundList.get(0).getSoundName());
                    PrefUtils.saveToPrefs(activity, "__ALARM_SOUND__", soundUrl);
                    PrefUtils.saveToPrefs(activity, "__ALARM_IMAGE__", soundList.get(0).getPosterUl());
                    PrefUtils.saveToPrefs(activity, "__ALARM_NAME__", soundList.get(0).getSoundName());
                } else {
                    soundUrl = PrefUtils.getFromPrefs(activity, "__ALARM_SOUND__", soundList.get(0).getSoundUrl());
                    Picasso.get().load(PrefUtils.getFromPrefs(activity, "__ALARM_IMAGE__", soundList.get(0).getPosterUl())).into(roundedImageView);
                    azanTitle.setText(PrefUtils.getFromPrefs(activity, "__ALARM_NAME__", soundList.get(0).getSoundName()));
                }

                // Same adapter wiring as in azan mode, with the activity passed in both context
                // positions.
                soundListAdapter = new AzanAlarmListAdapter(activity, activity, AzanFragmentSetayesh.this, soundList);
                arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutInflater li = LayoutInflater.from(activity);
                        View dialogView = li.inflate(R.layout.sound_pop_up, null);
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                        alertBuilder.setView(dialogView);

                        DividerItemDecoration itemDecorator = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
                        try {
                            itemDecorator.setDrawable(activity.getResources().getDrawable(R.drawable.divider_item));
                        } catch (Exception ignored) {
                        }
                        RecyclerView list = (RecyclerView) dialogView.findViewById(R.id.azan_sound_recycler);
                        list.setLayoutManager(new LinearLayoutManager(activity));
                        list.setAdapter(soundListAdapter);
                        list.addItemDecoration(itemDecorator);
                        TextView txt = (TextView) dialogView.findViewById(R.id.title);
                        txt.setTypeface(iransans);
                        alertDialog = alertBuilder.create();
                        alertDialog.show();
                    }
                });
                roundedImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutInflater li = LayoutInflater.from(activity);
                        View dialogView = li.inflate(R.layout.sound_pop_up, null);
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                        alertBuilder.setView(dialogView);

                        DividerItemDecoration itemDecorator = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
                        try {
                            itemDecorator.setDrawable(activity.getResources().getDrawable(R.drawable.divider_item));
                        } catch (Exception ignored) {
                        }
                        RecyclerView list = (RecyclerView) dialogView.findViewById(R.id.azan_sound_recycler);
                        list.setLayoutManager(new LinearLayoutManager(activity));
                        list.setAdapter(soundListAdapter);
                        list.addItemDecoration(itemDecorator);
                        TextView txt = (TextView) dialogView.findViewById(R.id.title);
                        txt.setTypeface(iransans);
                        alertDialog = alertBuilder.create();
                        alertDialog.show();
                    }
                });
                azanTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutInflater li = LayoutInflater.from(activity);
                        View dialogView = li.inflate(R.layout.sound_pop_up, null);
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                        alertBuilder.setView(dialogView);

                        DividerItemDecoration itemDecorator = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
                        try {
                            itemDecorator.setDrawable(activity.getResources().getDrawable(R.drawable.divider_item));
                        } catch (Exception ignored) {
                        }
                        RecyclerView list = (RecyclerView) dialogView.findViewById(R.id.azan_sound_recycler);
                        list.setLayoutManager(new LinearLayoutManager(activity));
                        list.setAdapter(soundListAdapter);
                        list.addItemDecoration(itemDecorator);
                        TextView txt = (TextView) dialogView.findViewById(R.id.title);
                        txt.setTypeface(iransans);
                        alertDialog = alertBuilder.create();
                        alertDialog.show();
                    }
                });
            }

            // show() throws BadTokenException when the activity's window is no longer valid. The
            // exception is printed and the request still goes ahead.
            try {
                loading.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }

            // Fetch the sound list from the webservice and cache it.
            khorshidService.getAzanSoundList().enqueue(new Callback<AzanSoundsResponse[]>() {
                @Override
                public void onResponse(@NonNull Call<AzanSoundsResponse[]> call, @NonNull Response<AzanSoundsResponse[]> response) {
                    // Retrofit on Android delivers this callback on the main thread, so the views
                    // below can be updated directly. The progress dialog is dismissed first,
                    // whatever the response.
                    try {
                        loading.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each entry is copied into a new object holding only name, poster and URL,
                    // and kept when its isAzan flag matches the mode. For example, a response of A
                    // (isAzan true) and B (false) gives [A] in azan mode and [B] in alert mode.
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        AzanSoundsResponse[] s = response.body();
                        soundList = new ArrayList<>();
                        for (AzanSoundsResponse azanSoundsResponse : s) {
                            AzanSoundsResponse sound = new AzanSoundsResponse();
                            sound.setSoundName(azanSoundsResponse.getSoundName());
                            sound.setPosterUrl(azanSoundsResponse.getPosterUl());
                            sound.setSoundUrl(azanSoundsResponse.getSoundUrl());
                            if (mType.equals("azan") && azanSoundsResponse.getIsAzan())
                                soundList.add(sound);
                            else if (mType.equals("alert") && !azanSoundsResponse.getIsAzan())
                                soundList.add(sound);
                        }
                        // Listeners are rebound to a fresh adapter only when the cached list for
                        // the mode was not stored in Paper. Otherwise, whatever the cached branch
                        // set up stays in place, with the adapter built there.
                        if (!(mType.equals("azan") && Paper.book().contains(activity.getResources().getString(R.string.AzanList))) &&
                                !(mType.equals("alert") && Paper.book().contains(activity.getResources().getString(R.string.HoshdarList)))) {
                            soundListAdapter = new AzanAlarmListAdapter(context, activity, AzanFragmentSetayesh.this, soundList);
                            arrow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LayoutInflater li = LayoutInflater.from(activity);
                                    View dialogView = li.inflate(R.layout.sound_pop_up, null);
                                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                                    alertBuilder.setView(dialogView);

                                    DividerItemDecoration itemDecorator = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
                                    try {
                                        itemDecorator.setDrawable(activity.getResources().getDrawable(R.drawable.divider_item));
                                    } catch (Exception ignored) {
                                    }
                                    RecyclerView list = (RecyclerView) dialogView.findViewById(R.id.azan_sound_recycler);
                                    list.setLayoutManager(new LinearLayoutManager(activity));
                                    list.setAdapter(soundListAdapter);
                                    list.addItemDecoration(itemDecorator);
                                    TextView txt = (TextView) dialogView.findViewById(R.id.title);
                                    txt.setTypeface(iransans);
                                    alertDialog = alertBuilder.create();
                                    alertDialog.show();
                                }
                            });
                            roundedImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LayoutInflater li = LayoutInflater.from(activity);
                                    View dialogView = li.inflate(R.layout.sound_pop_up, null);
                                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                                    alertBuilder.setView(dialogView);

                                    DividerItemDecoration itemDecorator = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
                                    try {
                                        itemDecorator.setDrawable(activity.getResources().getDrawable(R.drawable.divider_item));
                                    } catch (Exception ignored) {
                                    }
                                    RecyclerView list = (RecyclerView) dialogView.findViewById(R.id.azan_sound_recycler);
                                    list.setLayoutManager(new LinearLayoutManager(activity));
                                    list.setAdapter(soundListAdapter);
                                    list.addItemDecoration(itemDecorator);
                                    TextView txt = (TextView) dialogView.findViewById(R.id.title);
                                    txt.setTypeface(iransans);
                                    alertDialog = alertBuilder.create();
                                    alertDialog.show();
                                }
                            });
                            azanTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LayoutInflater li = LayoutInflater.from(activity);
                                    View dialogView = li.inflate(R.layout.sound_pop_up, null);
                                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                                    alertBuilder.setView(dialogView);

                                    DividerItemDecoration itemDecorator = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
                                    try {
                                        itemDecorator.setDrawable(activity.getResources().getDrawable(R.drawable.divider_item));
                                    } catch (Exception ignored) {
                                    }
                                    RecyclerView list = (RecyclerView) dialogView.findViewById(R.id.azan_sound_recycler);
                                    list.setLayoutManager(new LinearLayoutManager(activity));
                                    list.setAdapter(soundListAdapter);
                                    list.addItemDecoration(itemDecorator);
                                    TextView txt = (TextView) dialogView.findViewById(R.id.title);
                                    txt.setTypeface(iransans);
                                    alertDialog = alertBuilder.create();
                                    alertDialog.show();
                                }
                            });
                        }

                        // The cached list is deleted and rewritten with the filtered list, so the
                        // next visit shows this list before the network answers. The selection is
                        // then resolved exactly as in the cached branch, and the selected sound is
                        // downloaded to a fixed file name.
                        if (mType.equals("azan")) {
                            if (Paper.book().contains(activity.getResources().getString(R.string.AzanList)))
                                Paper.book().delete(activity.getResources().getString(R.string.AzanList));
                            Paper.book().write(activity.getResources().getString(R.string.AzanList), soundList);
                            // When the user has already chosen a sound, the saved choice wins over
                            // the fresh list. The list is consulted only when a key is missing,
                            // and entry 0 of the fresh list must exist.
                            if (PrefUtils.getFromPrefs(activity, "__AZAN_SOUND_URL__", null) == null) {
                                soundUrl = soundList.get(0).getSoundUrl();
                                Picasso.get().load(soundList.get(0).getPosterUl()).into(roundedImageView);
                                azanTitle.setText(soundList.get(0).getSoundName());
                                PrefUtils.saveToPrefs(activity, "__AZAN_SOUND_URL__", soundUrl);
                                PrefUtils.saveToPrefs(activity, "__AZAN_IMAGE__", soundList.get(0).getPosterUl());
                                PrefUtils.saveToPrefs(activity, "__AZAN_NAME__", soundList.get(0).getSoundName());
                            } else {
                                soundUrl = PrefUtils.getFromPrefs(activity, "__AZAN_SOUND_URL__", soundList.get(0).getSoundUrl());
                                Picasso.get().load(PrefUtils.getFromPrefs(activity, "__AZAN_IMAGE__", soundList.get(0).getPosterUl())).into(roundedImageView);
                                azanTitle.setText(PrefUtils.getFromPrefs(activity, "__AZAN_NAME__", soundList.get(0).getSoundName()));
                            }
                            // download selected file to the storage

                            downloadSound(soundUrl, "azan_sound.mp3");
                        } else if (mType.equals("alert")) {
                            // Alert-mode counterpart: it rewrites HoshdarList, resolves the
                            // __ALARM_ keys and downloads to alarm_sound.mp3.
                            if (Paper.book().contains(activity.getResources().getString(R.string.HoshdarList)))
                                Paper.book().delete(activity.getResources().getString(R.string.HoshdarList));
                            Paper.book().write(activity.getResources().getString(R.string.HoshdarList), soundList);
                            if (PrefUtils.getFromPrefs(activity, "__ALARM_SOUND__", null) == null) {
                                soundUrl = soundList.get(0).getSoundUrl();
                                Picasso.get().load(soundList.get(0).getPosterUl()).into(roundedImageView);
                                azanTitle.setText(soundList.get(0).getSoundName());
                                PrefUtils.saveToPrefs(activity, "__ALARM_SOUND__", soundUrl);
                                PrefUtils.saveToPrefs(activity, "__ALARM_IMAGE__", soundList.get(0).getPosterUl());
                                PrefUtils.saveToPrefs(activity, "__ALARM_NAME__", soundList.get(0).getSoundName());
                            } else {
                                soundUrl = PrefUtils.getFromPrefs(activity, "__ALARM_SOUND__", soundList.get(0).getSoundUrl());
                                Picasso.get().load(PrefUtils.getFromPrefs(activity, "__ALARM_IMAGE__", soundList.get(0).getPosterUl())).into(roundedImageView);
                                azanTitle.setText(PrefUtils.getFromPrefs(activity, "__ALARM_NAME__", soundList.get(0).getSoundName()));
                            }
                            // download selected file to the storage

                            downloadSound(soundUrl, "alarm_sound.mp3");
                        }
                    } else {
                        // On an unsuccessful response only a log is written. The cached list, its
                        // listeners and the current selection stay in place.
                        Log.e("response not success", String.valueOf(response));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<AzanSoundsResponse[]> call, @NonNull Throwable t) {
                    // The error dialog appears only when neither cache key exists. A cached list
                    // from either mode suppresses it, because both keys are checked whatever mType
                    // is.
                    Log.e("quran list error", String.valueOf(t));
                    try {
                        if (!Paper.book().contains(activity.getResources().getString(R.string.AzanList)) &&
                                !Paper.book().contains(activity.getResources().getString(R.string.HoshdarList))) {
                            CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity);
                            // Fragment.getResources throws when the fragment is not attached. The
                            // surrounding catch logs that case and goes on to dismiss the progress
                            // dialog.
                            customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                            customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customAlertDialog.close();
                                }
                            });
                            customAlertDialog.showDialog();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onFailure: " + e);
                    }
                    try {
                        loading.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Only one permission is asked for per call: read when it is missing, otherwise write.
            // For example, with both missing the list holds only READ_EXTERNAL_STORAGE, and write
            // is requested on a later call once read is granted.
            if (Build.VERSION.SDK_INT >= 16) {
                ArrayList<String> permissionList = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                try {
                    // getPermission is null on a fragment neither built through newInstance nor
                    // attached to a screen that asks. The catch absorbs the resulting exception.
                    getPermission.getPermission(permissionList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    AzanAlarmListAdapter soundListAdapter;

    /**
     * Called by the adapter when a row is picked. It shows the new title and poster, saves the
     * URL, image and name under the mode's keys, downloads the sound to the mode's fixed file,
     * stops any preview and closes the chooser. Requires a chooser to have been opened, since
     * alertDialog is set only by those clicks.
     */
    @Override
    public void choose(String title, String url, String imageUrl) {
        soundUrl = url;
        Picasso.get().load(imageUrl).into(roundedImageView);
        azanTitle.setText(title);
        if (mType.equals("azan")) {
            PrefUtils.saveToPrefs(activity, "__AZAN_SOUND_URL__", soundUrl);
            PrefUtils.saveToPrefs(activity, "__AZAN_IMAGE__", imageUrl);
            PrefUtils.saveToPrefs(activity, "__AZAN_NAME__", title);
            downloadSound(soundUrl, "azan_sound.mp3");
        } else if (mType.equals("alert")) {
            PrefUtils.saveToPrefs(activity, "__ALARM_SOUND__", soundUrl);
            PrefUtils.saveToPrefs(activity, "__ALARM_IMAGE__", imageUrl);
            PrefUtils.saveToPrefs(activity, "__ALARM_NAME__", title);
            downloadSound(soundUrl, "alarm_sound.mp3");
        }
        // Stops the preview through the player directly. Unlike pauseAudio, this call does not
        // swap the play and pause icons.
        player.setPlayWhenReady(false);
        alertDialog.dismiss();
    }

    /**
     * The play button reads the mode's stored URL from preferences, with "" when none is saved.
     * The pause button stops playback and restores the play icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_sound_icon:
                // Start streaming the file

                Log.e(TAG, "onClick: click here to play");
                if (mType.equals("azan")) {
                    playAudio(PrefUtils.getFromPrefs(v.getContext(), "__AZAN_SOUND_URL__", ""));
                } else if (mType.equals("alert")) {
                    playAudio(PrefUtils.getFromPrefs(v.getContext(), "__ALARM_SOUND__", ""));
                }
                break;
            case R.id.pause_sound_icon:
                // Pause the selected sound
                pauseAudio();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment the system re-creates has no callback from newInstance; its screen asks.
        if (getPermission == null && context instanceof GetPermission)
            getPermission = (GetPermission) context;
    }

    /**
     * Maps the checkbox id to the mode's preference key and stores the new state as the string
     * "true" or "false", the same format onCreateView parses. Azan mode has keys for four ids
     * only, matching the four checkboxes it wires.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Log.i(TAG, "mType isssssssssssssss " + mType + " buttton isssssssssss " + buttonView + " is checkeddddddddddddd" + isChecked);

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
        seekBar.getId();
    }

    /**
     * Saves newTime minus 5 in ASCII digits and shows newTime converted by toPersianNumber.
     * onCreateView later reads this key back and adds 5 to it for display.
     */
    void alertTimeChange(int newTime) {
        String NewTime = Utilities.toPersianNumber(String.valueOf(newTime));
        // Example: newTime 12 shows as 12 and saves "7", and onCreateView later reads 7 and adds 5
        // to show 12 again. Within the 5 to 15 range of the buttons, the stored value stays within
        // 0 to 10.
        PrefUtils.saveToPrefs(activity, "__ALARM_BEFORE_TIME__", Utilities.toEnglishNumber(String.valueOf(newTime - 5)));
        alertTime.setText(NewTime);
    }

    /**
     * Starts an asynchronous PRDownloader task saving the URL into the Downloads folder under the
     * given name. Start, pause, cancel and progress events are ignored. Completion and errors are
     * only logged, so the caller gets no result.
     */
    public void downloadSound(String soundUrl, String filename) {

        PRDownloader.download(soundUrl, directory, filename)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        /* interface on Start or Resume download */
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        /* interface of pause download */
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        /* interface on cancel download */
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        /* interface on download progress */
                    }
                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.e(TAG, "onDownloadComplete: ");
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Logs the target file name and whether the failure was a connection
                        // error. Nothing is retried.
                        Log.e(TAG, "onError: " + filename + " connectionError=" + error.isConnectionError());
                    }
                });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Used by newInstance. onAttach fills the field from the host when it is still null.
     */
    public void setGetPermission(GetPermission getPermission) {
        this.getPermission = getPermission;
    }

    /**
     * Receives the list of missing permissions from getAzanAlarmList. It may be null if neither
     * newInstance nor onAttach set it.
     */
    GetPermission getPermission;

    /**
     * This and the following ExoPlayer.EventListener callbacks have empty bodies. Playback state
     * is reflected only by the icons that playAudio and pauseAudio toggle.
     */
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
     * The null check matters because player is null after onDestroyView, or if creation failed.
     * setUserVisibleHint can also arrive before onCreateView, when the icons are not yet bound and
     * player is still null.
     */
    private void pauseAudio() {
        if (player != null) {
            player.setPlayWhenReady(false);
            play_icon.setVisibility(View.VISIBLE);
            pause_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the preview whenever the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseAudio();
    }

    /**
     * The preview is paused first, then pending callbacks are cleared, then the listener is
     * removed and the player released. The player is set to null last so later pauseAudio calls
     * skip it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            changeViewPager(false, true);
        } catch (Exception ignored) {
        }
        // Removes the delayed start posted by playAudio. Without this, a start still pending at
        // teardown would run after player is set to null below.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    /**
     * By now onDestroyView has normally set player to null, so the pause inside changeViewPager
     * does nothing. The host listener is cleared so onButtonPressed stops forwarding.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            changeViewPager(false, true);
        } catch (Exception ignored) {
        }

        mListener = null;
    }

    /**
     * Callback that a host can provide. onButtonPressed forwards a Uri to it when mListener is
     * set.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Pauses the preview on every visibility change, whether the fragment is becoming visible or
     * hidden, because the flag is not consulted.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        changeViewPager(false, true);
    }

    public void updateData() {

    }

    /**
     * Both flags are ignored. Every call simply pauses playback and restores the play icon when a
     * player exists.
     */
    public void changeViewPager(boolean changeState, boolean forcePause) {
        pauseAudio();
    }
}
