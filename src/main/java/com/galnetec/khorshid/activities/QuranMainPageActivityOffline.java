/*
 * Turns the launch extras into a list of ayes and keeps that list, the adapter and the audio queue
 * in step. loadAyes picks one query by the first extra it finds and reads it from the local
 * database. When nothing is found it may start a one-time network fetch, whose answer is stored
 * and read back through loadAyes again. showAyes then fills the adapter and scrolls to the flagged
 * aye. onPause saves the first visible row, which a later launch with last_visit restores, and
 * playAye builds a queue of one or two audio sources that playNext plays in turn and stopAudio
 * empties.
 */
package com.galnetec.khorshid.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.QuarnAyeAdapter;
import com.galnetec.khorshid.interfaces.LongClicked;
import com.galnetec.khorshid.interfaces.PlayAye;
import com.galnetec.khorshid.models.Aye;
import com.galnetec.khorshid.models.PartListResponse;
import com.galnetec.khorshid.models.sql.DatabaseHandlerQuran;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.utils.PrefUtils;
import com.privalio.activities.ActivationTafsirPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reading screen: the ayes of one sura from the offline database, opened by sura (category_id),
 * sura number, juz, hizb, page or the last visit. A juz, hizb or page opens the sura of its first
 * aye with that aye under the cursor. Ayes of a translator not yet in the database are fetched
 * from the part list and stored.
 */
public class QuranMainPageActivityOffline extends AppCompatActivity implements LongClicked, PlayAye {

    /**
     * Set by the reciter and interpretation purchase pages.
     */
    public static boolean ghariIsPremium = false;
    /**
     * Read by the tafsir button: while false, a tap opens the activation page instead of the
     * interpretation.
     */
    public static boolean interpretIsPremium = false;

    public QuarnAyeAdapter quarnAyeAdapter;
    /**
     * Set when the settings screen is opened, so onResume re-reads the display settings.
     */
    public boolean backFromSetting = false;

    RecyclerView ayeRecycler;
    LinearLayoutManager layoutManager;
    RelativeLayout quranBackground;
    TextView title;
    CheckBox translateCheckbox;
    /**
     * Replaced as a whole on every loadAyes; playAye takes an index into this list, and onPause
     * maps the first visible row back to an index here.
     */
    List<Aye> ayes = new ArrayList<>();
    /**
     * Guards the fetch in loadAyes so a server answer that still leaves the query empty cannot
     * start another fetch; onResume clears it so a changed translator can be fetched.
     */
    boolean partsFetched = false;

    MediaPlayer mediaPlayer;
    /**
     * Queue of audio sources, each a local file path or a URL; playNext always takes the head, so
     * the Arabic recitation plays before the Persian one.
     */
    List<String> playList = new ArrayList<>();
    /**
     * The aye whose playing flag is set; null while nothing is playing, which lets stopAudio skip
     * the adapter refresh.
     */
    Aye playingAye;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the visit is counted even if layout inflation fails.
        checkMagnetNum();
        setContentView(R.layout.activity_quran_main_page_offline);
        // The content name keeps only the text after the last dot; for example
        // "activities.QuranMainPageActivityOffline" becomes "QuranMainPageActivityOffline".
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1)));

        Typeface iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        Typeface iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");

        quranBackground = findViewById(R.id.quran_background);
        title = findViewById(R.id.title);
        title.setTypeface(iransansBold);
        // This title shows only until showAyes replaces it with the first aye's sura name, which
        // happens whenever at least one aye is loaded.
        if (getIntent().hasExtra("sore_name"))
            title.setText(getIntent().getStringExtra("sore_name"));

        ImageView backIcon = findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.setting_icon).setOnClickListener(new OpenAdvancedSettingListener(this));

        // Interpretation of the whole sura, after the interpretation purchase
        findViewById(R.id.tafsir_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no ayes loaded there is no sura id or name to pass on, so the tap does
                // nothing.
                if (ayes.size() == 0)
                    return;
                Intent intent;
                if (interpretIsPremium) {
                    intent = new Intent(QuranMainPageActivityOffline.this, TafsirActivity.class);
                    intent.putExtra("id", ayes.get(0).getParentId());
                    intent.putExtra("sore_name", ayes.get(0).getParentName());
                    intent.putExtra("type", "interpretation");
                } else {
                    intent = new Intent(QuranMainPageActivityOffline.this, ActivationTafsirPage.class);
                }
                startActivity(intent);
            }
        });

        TextView translateText = findViewById(R.id.translate_text);
        translateText.setTypeface(iransans);
        translateText.setText("ترجمه");
        translateCheckbox = findViewById(R.id.translate_checkbox);
        // The preference is stored as the text "true" or "false"; when it is absent the box starts
        // checked.
        translateCheckbox.setChecked(PrefUtils.getFromPrefs(this, "__FARSI_SHOW__", "true").equals("true"));
        findViewById(R.id.translate_layout).setOnClickListener(new ToggleFarsiShowListener(this, translateText, translateCheckbox));

        ayeRecycler = findViewById(R.id.ayeRecycler);
        layoutManager = new LinearLayoutManager(this);
        ayeRecycler.setLayoutManager(layoutManager);
        quarnAyeAdapter = new QuarnAyeAdapter(this, false, this, this);
        ayeRecycler.setAdapter(quarnAyeAdapter);

        setBackground();
        loadAyes();
    }

    private void setBackground() {
        // Any mode value other than "normal" gives the night background.
        if (PrefUtils.getFromPrefs(this, "__MODE_TYPE__", "normal").equals("normal"))
            quranBackground.setBackgroundColor(getResources().getColor(R.color.colorMainBackground));
        else
            quranBackground.setBackgroundColor(getResources().getColor(R.color.colorBackgroundNightMode));
    }

    /**
     * Reads the ayes the extras ask for and shows them, scrolled to the aye under the cursor.
     */
    void loadAyes() {
        SQLiteDatabase db = openOrCreateDatabase(getResources().getString(R.string.khorshid_DB_name), MODE_PRIVATE, null);
        DatabaseHandlerQuran handler = new DatabaseHandlerQuran(this);
        handler.onOpen(db);

        Intent intent = getIntent();
        // Only the final else branch queries by this extra; the other branches overwrite
        // categoryId so that the fetch below can still name a sura.
        int categoryId = intent.getIntExtra("category_id", 0);
        // The branches are tried in a fixed order, so last_visit wins over juz, which wins over
        // hizb, then page, then sura number, then category_id.
        if (intent.getBooleanExtra("last_visit", false)) {
            ayes = handler.getLastVisit(PrefUtils.getFromPrefs(this, "__LAST_VISIT_PARENT__", "0"), PrefUtils.getFromPrefs(this, "__LAST_VISIT_PART__", "0"), this);
            // With no saved visit this parses the default "0", so categoryId becomes 0 and no
            // fetch is started.
            categoryId = Integer.parseInt(PrefUtils.getFromPrefs(this, "__LAST_VISIT_PARENT__", "0"));
        } else if (intent.hasExtra("juz_number")) {
            ayes = handler.getJuz(String.valueOf(intent.getIntExtra("juz_number", 0)), this);
            categoryId = categoryOf(db, "JUZ", intent.getIntExtra("juz_number", 0));
        } else if (intent.hasExtra("hizb_number")) {
            ayes = handler.getHizb(String.valueOf(intent.getIntExtra("hizb_number", 0)), this);
            categoryId = categoryOf(db, "HIZB", intent.getIntExtra("hizb_number", 0));
        } else if (intent.hasExtra("page_number")) {
            ayes = handler.getPage(String.valueOf(intent.getIntExtra("page_number", 0)), this);
            categoryId = categoryOf(db, "PAGE", intent.getIntExtra("page_number", 0));
        } else if (intent.hasExtra("sura_number")) {
            ayes = handler.getSuraNum(String.valueOf(intent.getIntExtra("sura_number", 0)), this);
            categoryId = categoryOf(db, "CATEGORY_NUMBER", intent.getIntExtra("sura_number", 0));
        } else {
            ayes = handler.getSura(String.valueOf(intent.getIntExtra("category_id", 0)), this);
            // A search result or menu item names the aye, as an int or as text
            if ("search".equals(intent.getStringExtra("type")) && intent.getExtras().get("aye_number") != null) {
                String ayeNumber = String.valueOf(intent.getExtras().get("aye_number"));
                for (Aye aye : ayes)
                    aye.setCursor(String.valueOf(aye.getNumber()).equals(ayeNumber));
            }
        }
        // The database is closed before any fetch or display, so categoryOf must be called before
        // this point.
        db.close();
        // A fetch needs a known sura (categoryId not 0) and runs at most once until partsFetched
        // is cleared; the empty list is still shown meanwhile.
        if (ayes.size() == 0 && !partsFetched && categoryId != 0) {
            partsFetched = true;
            getParts(handler, categoryId);
        }
        showAyes();
    }

    /**
     * The sura of the first aye, in any translation, whose column holds this value; 0 when none.
     */
    private int categoryOf(SQLiteDatabase db, String column, int value) {
        Cursor cursor = db.rawQuery("SELECT CATEGORY_ID FROM QURAN WHERE " + column + "=?", new String[]{String.valueOf(value)});
        // Only the first matching row counts; when no row matches, 0 is returned, which loadAyes
        // reads as "no sura known".
        int categoryId = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return categoryId;
    }

    /**
     * Fetches the sura's ayes in the chosen translation and stores them for the next visits.
     */
    private void getParts(final DatabaseHandlerQuran handler, int categoryId) {
        KhorshidApiUtils.getKhorshidService().getParts(300, 0, categoryId, PrefUtils.getFromPrefs(this, "__FARSI_TRANSLATOR__", "fooladvand"), "quran").enqueue(new Callback<PartListResponse[]>() {
            @Override
            public void onResponse(Call<PartListResponse[]> call, Response<PartListResponse[]> response) {
                // An empty body or an error status stores nothing and does not call loadAyes, so
                // the empty screen stays; a failure is only logged.
                if (response.isSuccessful() && response.body() != null && response.body().length > 0) {
                    for (PartListResponse part : response.body())
                        handler.addAya(part);
                    // Re-enters loadAyes, which now finds the stored ayes; partsFetched is already
                    // true, so this cannot loop.
                    loadAyes();
                }
            }

            @Override
            public void onFailure(Call<PartListResponse[]> call, Throwable t) {
                Log.e("PARTS", String.valueOf(t));
            }
        });
    }

    private void showAyes() {
        // The sura's besm flag is text; only the exact value "true" counts.
        boolean hasBesm = ayes.size() > 0 && "true".equals(ayes.get(0).getParentHasBesm());
        quarnAyeAdapter.hasBesm = hasBesm;
        // Clearing first means a reload replaces the rows instead of appending to them.
        quarnAyeAdapter.clear();
        for (Aye aye : ayes)
            quarnAyeAdapter.addItem(aye);
        quarnAyeAdapter.notifyDataSetChanged();
        if (ayes.size() > 0)
            title.setText(ayes.get(0).getParentName());
        for (int i = 0; i < ayes.size(); i++) {
            if (ayes.get(i).isCursor()) {
                // The saved offset is the pixel top of the row that was first visible on pause;
                // for example a saved -40 brings that row back with 40 pixels hidden above the top
                // edge. Other launches scroll the cursor aye flush to the top.
                int offset = getIntent().getBooleanExtra("last_visit", false) ? Integer.parseInt(PrefUtils.getFromPrefs(this, "__LAST_VISIT_OFFSET__", "0")) : 0;
                // The +1 skips the besm row, so with besm the aye at index 3 sits at adapter
                // position 4.
                layoutManager.scrollToPositionWithOffset(i + (hasBesm ? 1 : 0), offset);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (backFromSetting) {
            backFromSetting = false;
            quarnAyeAdapter.setFonts();
            quarnAyeAdapter.setSize();
            quarnAyeAdapter.setArabicShow();
            quarnAyeAdapter.setFarsiShow();
            quarnAyeAdapter.setMode();
            translateCheckbox.setChecked(PrefUtils.getFromPrefs(this, "__FARSI_SHOW__", "true").equals("true"));
            setBackground();
            // The translator may have changed, so the ayes are read again at the same place
            int position = layoutManager.findFirstVisibleItemPosition();
            partsFetched = false;
            loadAyes();
            // Skips 0, where the list already starts, and -1, which is returned when no row is
            // visible.
            if (position > 0)
                layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Stores the first visible aye and its offset as the last visit.
     */
    @Override
    protected void onPause() {
        super.onPause();
        int position = layoutManager.findFirstVisibleItemPosition();
        // Converts the adapter position back to a list index; with besm, position 5 gives index 4,
        // while the besm row itself (position 0) and -1 for an empty list both clamp to 0.
        int index = Math.max(position - (quarnAyeAdapter.hasBesm ? 1 : 0), 0);
        // Guards against an empty list, where index 0 would be out of range.
        if (index < ayes.size()) {
            View view = layoutManager.findViewByPosition(position);
            PrefUtils.saveToPrefs(this, "__LAST_VISIT_PARENT__", String.valueOf(ayes.get(index).getParentId()));
            PrefUtils.saveToPrefs(this, "__LAST_VISIT_PART__", String.valueOf(ayes.get(index).getId()));
            // A row not laid out gives no view, and the offset is then saved as 0.
            PrefUtils.saveToPrefs(this, "__LAST_VISIT_OFFSET__", String.valueOf(view == null ? 0 : view.getTop()));
        }
    }

    @Override
    public void longClicked(int adapterPosition) {
        Log.e("LONG", String.valueOf(adapterPosition));
    }

    /**
     * Plays the recitation of the aye at this index, and its Persian reading when that audio is
     * chosen in the settings. A downloaded file is played when present, otherwise the CDN file
     * named reciter_SSSAAA.mp3.
     */
    @Override
    public void playAye(int id) {
        // Indices outside the list are ignored, so a stale index from the adapter cannot throw.
        if (id < 0 || id >= ayes.size())
            return;
        // Runs before playingAye is reassigned, so the previously playing aye loses its flag and
        // any queued audio is dropped.
        stopAudio();
        playingAye = ayes.get(id);
        if (PrefUtils.getFromPrefs(this, "__AUDIO_ARABIC__", "true").equals("true"))
            playList.add(getAudioPath(PrefUtils.getFromPrefs(this, "__AUDIO_SELECTED__", "parhizgar"), playingAye));
        // Persian audio is queued only when it is switched on and a reader is chosen; if both
        // switches are off the queue stays empty and playNext stops at once.
        if (PrefUtils.getFromPrefs(this, "__AUDIO_FARSI__", "false").equals("true") && !PrefUtils.getFromPrefs(this, "__AUDIO_SELECTED_FARSI__", "").equals(""))
            playList.add(getAudioPath(PrefUtils.getFromPrefs(this, "__AUDIO_SELECTED_FARSI__", ""), playingAye));
        playingAye.setPlaying(true);
        quarnAyeAdapter.notifyDataSetChanged();
        playNext();
    }

    String getAudioPath(String ghari, Aye aye) {
        // The parent number must parse as an int; sura 2, aye 255 gives "002" and the name
        // "002255".
        String sura = String.format(Locale.US, "%03d", Integer.parseInt(aye.getParentNumber()));
        String name = sura + String.format(Locale.US, "%03d", aye.getNumber());
        // The folder is <external storage>/<download folder name with its slashes
        // removed>/<reciter>_<sura>, for example parhizgar_002.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                getResources().getString(R.string.app_download_folder).replace("/", ""), ghari + "_" + sura);
        // listFiles gives null when the folder does not exist, and then the CDN path is used.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // A file matches when its name contains the six-digit sura-and-aye name and ends
                // in .kh; the first match found is used.
                if (file.getName().contains(name) && file.getName().endsWith(".kh"))
                    return file.getAbsolutePath();
            }
        }
        // With no CDN base stored this returns only the file name, for example
        // "parhizgar_002255.mp3".
        return PrefUtils.getFromPrefs(this, "__CURRENT_CDN_BASE_URL__", "") + ghari + "_" + name + ".mp3";
    }

    private void playNext() {
        // An empty queue means the last item finished, or nothing was queued, so stopAudio clears
        // the playing flag and refreshes the rows.
        if (playList.size() == 0) {
            stopAudio();
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            // Removing the head before preparing means each item is tried only once, even if it
            // fails.
            mediaPlayer.setDataSource(playList.remove(0));
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Each player is released before the next one is built, so at most one
                    // MediaPlayer is held at a time.
                    player.release();
                    mediaPlayer = null;
                    playNext();
                }
            });
            // Preparation is asynchronous, so a URL source does not block the UI thread; playback
            // starts in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "پخش صوت ممکن نیست.", Toast.LENGTH_SHORT).show();
            // A source that cannot be set also drops the rest of the queue, so the Persian reading
            // does not play after a failed Arabic one.
            stopAudio();
        }
    }

    private void stopAudio() {
        playList.clear();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playingAye != null) {
            playingAye.setPlaying(false);
            playingAye = null;
            quarnAyeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops and releases audio before the activity is torn down, so no player outlives the
        // screen.
        stopAudio();
        super.onDestroy();
    }

    public void showAd() {
        ((App) getApplicationContext()).showGlobalAd();
    }

    // Counts visits and shows an ad on every seventh one
    public void checkMagnetNum() {
        SharedPreferences prefs = getSharedPreferences("magnetNum", MODE_PRIVATE);
        // The counter starts at 1 and the value read is the visit number; the 7th, 14th and 21st
        // opens show an ad. commit writes synchronously, so the count is stored before the check.
        int magnetNum = prefs.getInt("magnetNum", 1);
        prefs.edit().putInt("magnetNum", magnetNum + 1).commit();
        if (magnetNum % 7 == 0)
            showAd();
    }
}
