/*
 * Builds a tabbed media screen from one network answer and ties it to a shared bottom player.
 * onCreate wires the player listener and calls getTabs, whose answer reaches showTabs; only then
 * does adapter exist, so every callback that touches the tabs checks it for null. Tabs call back
 * through playAudio, getPermission and goToMiddlePage, and player pause, resume and completion are
 * passed back out to the tab fragments. The player's audio and service are kept on App, and the
 * service is stopped before each new audio starts.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.AudioAndVideoFragmentAdapter;
import com.galnetec.khorshid.fragments.AudioAndVideoFragment;
import com.galnetec.khorshid.interfaces.BackPressed;
import com.galnetec.khorshid.interfaces.GetPermission;
import com.galnetec.khorshid.interfaces.MediaGoToMiddlePages;
import com.galnetec.khorshid.interfaces.PlayAudio;
import com.galnetec.khorshid.models.AudioAndVideoTabs;
import com.galnetec.khorshid.models.CategoryInfoResponse;
import com.galnetec.khorshid.models.InsideItem;
import com.galnetec.khorshid.models.Person;
import com.galnetec.khorshid.models.Subcategory;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.player.JcAudio;
import com.galnetec.khorshid.player.JcPlayerView;
import com.galnetec.khorshid.player.JcStatus;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One media category ("category_id") as tabs: api/category/info answers the category's type
 * (item: persons, inside_item: audios/videos, subcategory) and its tabs keyed by name. Each tab is
 * an AudioAndVideoFragment; audio played from them goes to the player at the bottom. The "tab"
 * extra names the tab to open; "type" is the category's media type (live, clip, video ...).
 */
public class AudiosAndVideosMainPageActivity extends AppCompatActivity implements PlayAudio, GetPermission, MediaGoToMiddlePages, BackPressed {

    /**
     * Regular font, applied to the player title and to each tab title once the tabs exist.
     */
    Typeface iransans;
    ViewPager viewPager;
    SlidingTabLayout slidingTabLayout;
    /**
     * Null until showTabs runs, so the player listener and the permission result both check it
     * first.
     */
    AudioAndVideoFragmentAdapter adapter;
    JcPlayerView jcplayerView;
    /**
     * Created once in onCreate, before getTabs, and shown again on every retry.
     */
    Dialog loading;
    /**
     * Defaults to 0 when the intent has no "category_id".
     */
    int categoryId;
    /**
     * Path last handed to the player; it starts empty, so the first playAudio never takes the
     * toggle branch.
     */
    String lastPath = "";
    /** Row that asked for storage permission, clicked again once it is granted. */
    int currentPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audios_and_videos_main_page);
        checkMagnetNum();

        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        TextView title = findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "iransans_bold.ttf"));
        title.setText(getIntent().getStringExtra("title"));
        ImageView back = findViewById(R.id.back_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewPager = findViewById(R.id.view_pager);
        slidingTabLayout = findViewById(R.id.tab_layout);
        jcplayerView = findViewById(R.id.jcplayer);
        // The player's own back action calls backPressed below, which only hides the player.
        jcplayerView.setBackPressed(this);
        jcplayerView.registerStatusListener(new JcPlayerView.JcPlayerViewStatusListener() {
            @Override
            public void onPausedStatus(JcStatus jcStatus) {
                // A pause in the player is passed to every tab; the cast needs every page to be an
                // AudioAndVideoFragment.
                for (int i = 0; adapter != null && i < adapter.getCount(); i++)
                    ((AudioAndVideoFragment) adapter.getItem(i)).pauseAll();
            }

            @Override
            public void onContinueAudioStatus(JcStatus jcStatus) {
                // Resuming calls playLast on every tab, the same way the pause loop above reaches
                // them.
                for (int i = 0; adapter != null && i < adapter.getCount(); i++)
                    ((AudioAndVideoFragment) adapter.getItem(i)).playLast();
            }

            @Override
            public void onPlayingStatus(JcStatus jcStatus) {
            }

            @Override
            public void onTimeChangedStatus(JcStatus jcStatus) {
            }

            @Override
            public void onCompletedAudioStatus(JcStatus jcStatus) {
                // When an audio ends the adapter picks what plays next; before the tabs load
                // nothing happens.
                if (adapter != null)
                    adapter.playNext();
            }

            @Override
            public void onPreparedAudioStatus(JcStatus jcStatus) {
            }
        });
        // Stays hidden until playAudio starts something.
        jcplayerView.setVisibility(View.GONE);

        categoryId = getIntent().getIntExtra("category_id", 0);
        // The dialog must exist before getTabs, which shows it at once.
        loading = Utilities.showLoadingDialog(this);
        getTabs();
    }

    private void getTabs() {
        try {
            // Showing can fail if the window is gone; the request is still sent.
            loading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        KhorshidApiUtils.getKhorshidService().getCategoryInfoResponse(categoryId).enqueue(new Callback<CategoryInfoResponse>() {
            @Override
            public void onResponse(Call<CategoryInfoResponse> call, Response<CategoryInfoResponse> response) {
                dismissLoading();
                // A non-success code or an empty body goes through onFailure, so both cases end in
                // the same retry dialog.
                if (response.isSuccessful() && response.body() != null)
                    showTabs(response.body());
                else
                    onFailure(call, new Throwable("HTTP " + response.code()));
            }

            @Override
            public void onFailure(Call<CategoryInfoResponse> call, Throwable t) {
                dismissLoading();
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(AudiosAndVideosMainPageActivity.this);
                customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                // Retry closes the dialog and calls getTabs again, which reopens the loading
                // dialog and sends a new request; retries have no limit.
                customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customAlertDialog.close();
                        getTabs();
                    }
                });
                // The other button closes the dialog and leaves the screen.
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
     * Every tab of the answer becomes an AudioAndVideoTabs whose data is typed by the category type.
     */
    void showTabs(CategoryInfoResponse body) {
        Gson gson = new Gson();
        Type listType;
        // The category type decides how every tab's "data" array is parsed: "item" as Person,
        // "subcategory" as Subcategory, and any other value, null included, as InsideItem.
        if ("item".equals(body.getType()))
            listType = new TypeToken<ArrayList<Person>>() {}.getType();
        else if ("subcategory".equals(body.getType()))
            listType = new TypeToken<ArrayList<Subcategory>>() {}.getType();
        else
            listType = new TypeToken<ArrayList<InsideItem>>() {}.getType();

        List<AudioAndVideoTabs> tabs = new ArrayList<>();
        // The tabs value is turned back into a JSON tree so each key can be read as a tab name; it
        // must serialize to a JSON object, or getAsJsonObject throws.
        JsonObject tabsJson = gson.toJsonTree(body.getTabs()).getAsJsonObject();
        int selected = 0;
        for (Map.Entry<String, JsonElement> entry : tabsJson.entrySet()) {
            AudioAndVideoTabs tab = new AudioAndVideoTabs();
            tab.setId(entry.getKey());
            tab.setTitle(entry.getKey());
            tab.setType(body.getType());
            // Each tab's value must be an object that holds a "data" array of the type chosen
            // above.
            tab.setData(gson.fromJson(entry.getValue().getAsJsonObject().get("data"), listType));
            tab.setMaddahi(getIntent().getBooleanExtra("isMaddahi", false));
            tab.setAzan(getIntent().getBooleanExtra("isAzan", false));
            // selected takes the index that this tab is about to get: with keys a, b, c and "tab"
            // set to "b", selected is 1; with no match it stays 0.
            if (entry.getKey().equals(getIntent().getStringExtra("tab")))
                selected = tabs.size();
            tabs.add(tab);
        }
        // Titles are built in the same order as tabs, so the tab strip lines up with the pages.
        String[] titles = new String[tabs.size()];
        for (int i = 0; i < tabs.size(); i++)
            titles[i] = tabs.get(i).getTitle();

        String type = getIntent().getStringExtra("type");
        // A missing "type" extra is passed as an empty string rather than null.
        adapter = new AudioAndVideoFragmentAdapter(getSupportFragmentManager(), this, tabs, this, this, this, categoryId, type == null ? "" : type);
        viewPager.setAdapter(adapter);
        slidingTabLayout.setViewPager(viewPager, titles);
        viewPager.setCurrentItem(selected);
        // Title views exist only after setViewPager, so the font is set after it.
        for (int i = 0; i < slidingTabLayout.getTabCount(); i++)
            slidingTabLayout.getTitleView(i).setTypeface(iransans);
    }

    @Override
    public void playAudio(String path, String photo, String title, String subTitle, String category) {
        // Tapping the item that is already loaded toggles pause and resume without loading it
        // again.
        if (lastPath.equals(path)) {
            if (jcplayerView.isPaused())
                jcplayerView.continueAudio();
            else
                jcplayerView.pause();
            return;
        }
        lastPath = path;
        // The current audio's title, subtitle and poster URL are written to preferences before the
        // player is touched.
        PrefUtils.saveToPrefs(this, "__AUDIO_TITLE__", title);
        PrefUtils.saveToPrefs(this, "__AUDIO_SUBTITLE__", subTitle);
        PrefUtils.saveToPrefs(this, "__POSTER_URL__", photo);
        App app = (App) getApplication();
        // The previous player service is stopped before the new audio is stored and played.
        app.destroyJCService();
        JcAudio audio = JcAudio.createFromFilePath(title, path);
        app.setJcAudio(audio);
        // The playlist is reset to empty before this single audio plays.
        jcplayerView.initPlaylist(new ArrayList<JcAudio>(), null);
        jcplayerView.playAudio(audio);
        jcplayerView.createNotification(R.mipmap.ic_launcher);
        // Two-line title: the subtitle, the platform line separator, then the category.
        jcplayerView.setTitle(subTitle + System.getProperty("line.separator") + category, iransans);
        jcplayerView.setVisibility(View.VISIBLE);
    }

    /** The full player is closed before a middle page opens over this one. */
    @Override
    public void goToMiddlePage() {
        jcplayerView.setVisibility(View.GONE);
    }

    @Override
    public void backPressed() {
        // Only hides the player; playback is not stopped here.
        jcplayerView.setVisibility(View.GONE);
    }

    @Override
    public void getPermission(ArrayList<String> notGivenPermissions) {
        // Without a row, position 0 is the one clicked again after the grant.
        getPermission(notGivenPermissions, 0);
    }

    @Override
    public void getPermission(ArrayList<String> notGivenPermissions, int currentPosition) {
        this.currentPosition = currentPosition;
        // Below Android 6 nothing is requested, so no row is clicked again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions(notGivenPermissions.toArray(new String[0]), 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; the saved row is clicked on whichever tab is shown
        // now.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && adapter != null)
            ((AudioAndVideoFragment) adapter.getItem(viewPager.getCurrentItem())).clickItem(currentPosition);
    }

    private void dismissLoading() {
        try {
            // dismiss can throw IllegalArgumentException when the dialog's window is no longer
            // attached; that is only logged.
            loading.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void showAd() {
        ((App) getApplicationContext()).showGlobalAd();
    }

    // Shows the global ad on every seventh opening, counted across screens.
    public void checkMagnetNum() {
        // The count is 1 when unset and is read before it is raised: the opening that reads 7
        // shows the ad and stores 8.
        int magnetNum = getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum", magnetNum + 1).commit();
        if (magnetNum % 7 == 0)
            showAd();
    }
}
