/*
 * Builds a settings screen whose controls read and write string preferences through PrefUtils,
 * covering fonts, text sizes, volume, audio type, reciter, translator, display toggles and night
 * mode. The reciter and translator lists are first filled from the Paper cache, then two
 * asynchronous service requests refresh that cache. Those requests fill the in-memory lists only
 * when no cache existed. The font and translator pickers are dialogs whose adapters call back into
 * this activity through the ChooseFont and ChooseTranslator methods, which update the on-screen
 * label and the stored preference. A counter kept in SharedPreferences triggers the global ad on
 * every seventh opening.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.FontListAdapter;
import com.galnetec.khorshid.adapters.GhariAdapter;
import com.galnetec.khorshid.adapters.TranslatorListAdapter;
import com.galnetec.khorshid.interfaces.ChooseFont;
import com.galnetec.khorshid.interfaces.ChooseTranslator;
import com.galnetec.khorshid.models.Font;
import com.galnetec.khorshid.models.Ghari;
import com.galnetec.khorshid.models.PersonResponse;
import com.galnetec.khorshid.models.Translator;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;
import com.warkiz.widget.IndicatorSeekBar;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing ChooseFont and ChooseTranslator lets the picker adapters, which receive this
 * activity as an argument, report a tapped row by position back to chooseFontArabic,
 * chooseFontPersian or chooseTranslator.
 */
public class AdvancedSettingActivity extends AppCompatActivity implements ChooseFont , ChooseTranslator{
    /**
     * Both typefaces are loaded once in onCreate and reused for every label and dialog title on
     * the screen.
     */
    Typeface iransansBold;
    Typeface iransans;
    /**
     * Both preview views are bound only when their picker dialog is opened, so the chooseFont
     * callbacks restyle the preview of the dialog that is currently showing.
     */
    TextView persianPreview;
    TextView arabicPreview;
    /**
     * Shared by the Persian font picker and the translator picker, so it holds whichever of the
     * two was opened last; chooseTranslator and the font dialog's OK button dismiss through this
     * field.
     */
    AlertDialog alertDialog;
    /**
     * Holds only the Arabic font picker, which its own OK button dismisses.
     */
    AlertDialog alertDialogArabic;
    TextView arabicFontText;
    TextView persianFontText;
    TextView translatorText ;
    /**
     * Both font lists are built in onCreate in a fixed order, and picker positions index into
     * them. Each username is both the stored preference value and the base name of the font asset.
     */
    List<Font>persianList =new ArrayList<>();
    List<Font>arabicList =new ArrayList<>();
    /**
     * Filled either from the cached translator list or, when no cache exists, from the first
     * network response; chooseTranslator indexes it by adapter position.
     */
    List<Translator>persianTranslatorList=new ArrayList<>();
    /**
     * Reciters are split by language into these two lists, and the play-type choice decides which
     * one backs soundRecycler.
     */
    List<Ghari>arabicGhariList =new ArrayList<>();
    List<Ghari>farsiGhariList =new ArrayList<>();
    /**
     * Shown in onCreate and dismissed when the translator request returns a response.
     */
    private Dialog loading;
    RecyclerView soundRecycler;

    /**
     * Set in onCreate before the volume bar reads or changes the music stream.
     */
    private AudioManager audioManager =null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_setting);
        // Counts this opening and may show the ad before the rest of the screen is set up.
        checkMagnetNum();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        final Answers answers = Answers.getInstance();
        // Keeps only the text after the last dot of the local class name. For example,
        // "activities.AdvancedSettingActivity" becomes "AdvancedSettingActivity". With no dot,
        // lastIndexOf gives -1 and the +1 makes it 0, so the whole name is kept.
        answers.logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".")+1)));

        // IRANSans typefaces used for the screen's labels
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");


        // Selectable Persian and Arabic fonts
        Font font = new Font();
        font.setName("نازنین");
        font.setUsername("b_nazanin");
        persianList.add(font);

        Font font12 = new Font();
        font12.setName("ساحل");
        font12.setUsername("sahel");
        persianList.add(font12);

        Font font1 = new Font();
        font1.setName("ایران سنس");
        font1.setUsername("iransans");
        persianList.add(font1);


        Font font3 = new Font();
        font3.setName("شبنم");
        font3.setUsername("shabnam");
        persianList.add(font3);

        Font font4 = new Font();
        font4.setName("نیکا");
        font4.setUsername("nika");
        persianList.add(font4);

        Font font5 = new Font();
        font5.setName("وزیر");
        font5.setUsername("vazir");
        persianList.add(font5);

        Font font6 = new Font();
        font6.setName("تنها");
        font6.setUsername("tanha");
        persianList.add(font6);

        Font font7 = new Font();
        font7.setName("صمیم");
        font7.setUsername("samim");
        persianList.add(font7);

        Font font8 = new Font();
        font8.setName("گندم");
        font8.setUsername("gandom");
        persianList.add(font8);

        Font font9 = new Font();
        font9.setName("ساده");
        font9.setUsername("sade");
        persianList.add(font9);

        Font font10 = new Font();
        font10.setName("تحریر");
        font10.setUsername("tahrir");
        persianList.add(font10);

        Font font13 = new Font();
        font13.setName("نیریزی");
        font13.setUsername("neirizi");
        persianList.add(font13);

        Font font11 = new Font();
        font11.setName("ایران نستعلیق");
        font11.setUsername("iran_nastaliq");
        persianList.add(font11);

        Font font14 = new Font();
        font14.setName("میترا");
        font14.setUsername("mitra");
        persianList.add(font14);


         Font arabic1 = new Font();

        // List order defines the positions the Arabic picker reports. Usernames containing "adobe"
        // or "bustani" load as .otf assets and the rest as .ttf.
        Font arabic2 = new Font();
        arabic2.setName("ادوبی اربیک");
        arabic2.setUsername("adobe_arabic");
        arabicList.add(arabic2);
 Font arabic3 = new Font();
        arabic3.setName("بستانی");
        arabic3.setUsername("adobe_bustani");
        arabicList.add(arabic3);
 Font arabic4 = new Font();
        arabic4.setName("خ ثلث");
        arabic4.setUsername("kh_thuluth");
        arabicList.add(arabic4);
 Font arabic5 = new Font();
        arabic5.setName("بدر");
        arabic5.setUsername("badr");
        arabicList.add(arabic5);
Font arabic6 = new Font();
        arabic6.setName("حمید");
        arabic6.setUsername("hamid");
        arabicList.add(arabic6);
Font arabic7 = new Font();
        arabic7.setName("زر");
        arabic7.setUsername("zar");
        arabicList.add(arabic7);

Font arabic8 = new Font();
        arabic8.setName("القلم");
        arabic8.setUsername("al_qalam");
        arabicList.add(arabic8);
        Font arabic9 = new Font();
        arabic9.setName("القلم");
        arabic9.setUsername("al_qalam");
        arabicList.add(arabic9);
        Font arabic10 = new Font();
        arabic10.setName("نبی");
        arabic10.setUsername("nabi");
        arabicList.add(arabic10);






        // The toolbar's own title is blanked so that only the custom title TextView, styled in
        // bold IRANSans, is shown.
        Toolbar toolbar=(Toolbar)findViewById(R.id.advanced_setting_toolbar);
        TextView toolbarTitle=(TextView)findViewById(R.id.advanced_setting_title);
        toolbarTitle.setTypeface(iransansBold);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        ImageView image=(ImageView)findViewById(R.id.back_icon);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon behaves exactly like the system back button.
                onBackPressed();
            }
        });

        TextView audioTitle=(TextView)findViewById(R.id.audio_title);
        TextView arabicTitle=(TextView)findViewById(R.id.arabic_title);
        TextView farsiTitle=(TextView)findViewById(R.id.farsi_title);
        TextView screenTitle=(TextView)findViewById(R.id.screen_title);
        TextView translatorTitle=(TextView)findViewById(R.id.translator_text);
        TextView playQuran=(TextView)findViewById(R.id.play_quran);
        TextView playFarsi=(TextView)findViewById(R.id.play_farsi);
        TextView chooseQuranPlay=(TextView)findViewById(R.id.choose_play_quran);
        TextView chooseFarsiPlay=(TextView)findViewById(R.id.choose_play_farsi);
        TextView showQuran=(TextView)findViewById(R.id.show_quran);
        TextView showFarsi=(TextView)findViewById(R.id.show_farsi);
        TextView changeFontText=(TextView)findViewById(R.id.change_font_text);
        audioTitle.setTypeface(iransansBold);
        arabicTitle.setTypeface(iransans);
        farsiTitle.setTypeface(iransans);
        screenTitle.setTypeface(iransans);
        translatorTitle.setTypeface(iransans);
        playQuran.setTypeface(iransans);
        playFarsi.setTypeface(iransans);
        chooseQuranPlay.setTypeface(iransans);
        chooseFarsiPlay.setTypeface(iransans);
        showQuran.setTypeface(iransans);
        showFarsi.setTypeface(iransans);
        changeFontText.setTypeface(iransansBold);


        // Both requests below run asynchronously, and Retrofit on Android delivers their callbacks
        // on the main thread, which is why those callbacks can touch views directly.
        KhorshidService khorshidService = KhorshidApiUtils.getKhorshidService();

        // The dialog stays up until the translator callback dismisses it.
        loading = Utilities.showLoadingDialog(AdvancedSettingActivity.this);


        soundRecycler=(RecyclerView)findViewById(R.id.sound_recycler);
        // The third argument reverses the layout, so the first reciter sits at the right edge of
        // the horizontal row.
        soundRecycler.setLayoutManager(new LinearLayoutManager(AdvancedSettingActivity.this,LinearLayoutManager.HORIZONTAL,true));

        // Cached path: the reciter list saved by an earlier successful request is turned into
        // Ghari items immediately, without waiting for the network.
        if (Paper.book().contains(getResources().getString(R.string.GhariList))) {

           List<PersonResponse> ghariList = Paper.book().read(getResources().getString(R.string.GhariList),new ArrayList<>());

           for(int i =0 ; i<ghariList.size() ; i++){
               Ghari ghari =new Ghari();
               ghari.setImageUrl(ghariList.get(i).getPicture());
               ghari.setName(ghariList.get(i).getName());
               ghari.setUsername(ghariList.get(i).getUsername());
               // The reciter whose username equals the stored __AUDIO_SELECTED__ value, or
               // "parhizgar" when nothing is stored, is marked selected and every other one is
               // cleared.
               if(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__AUDIO_SELECTED__","parhizgar").equals(ghariList.get(i).getUsername())){
                   ghari.setSelected(true);

               }else{
                   ghari.setSelected(false);
               }
               // Only the exact language value "persian" goes to the Farsi list; any other value
               // lands in the Arabic list.
               if(ghariList.get(i).getLanguage().equals("persian")){
                   farsiGhariList.add(ghari);
               }else{
                   arabicGhariList.add(ghari);
               }
           }
           // An absent __AUDIO_TYPE__ counts as "quran", which shows the Arabic reciters with the
           // adapter flag true. Any other stored value shows the Farsi reciters with the flag
           // false.
           if(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__AUDIO_TYPE__","quran").equals("quran")){
               GhariAdapter ghariAdapter =new GhariAdapter(AdvancedSettingActivity.this,arabicGhariList,true);
               soundRecycler.setAdapter(ghariAdapter);

           }else{
               GhariAdapter ghariAdapter =new GhariAdapter(AdvancedSettingActivity.this,farsiGhariList,false);
               soundRecycler.setAdapter(ghariAdapter);

           }


        }
        // Requests the "ghari" person list from the service.
        khorshidService.getPersonList(0, 40, "ghari").enqueue(new Callback<PersonResponse[]>() {
            @Override
            public void onResponse(Call<PersonResponse[]> call, Response<PersonResponse[]> response) {
                // Unsuccessful responses are ignored entirely, so both the lists and the cache
                // stay as they were.
                if (response.isSuccessful()) {

                    Log.e("RES",new Gson().toJson(response.body()));

                    List<PersonResponse> ghariList = new ArrayList<>();
                    Collections.addAll(ghariList, response.body());

                    // The lists are filled from the response only when there was no cache at
                    // startup; otherwise the cached path already filled them and adding again
                    // would duplicate every reciter.
                    if(!Paper.book().contains(getResources().getString(R.string.GhariList))){

                        for(int i =0 ; i<response.body().length ; i++){
                            Ghari ghari =new Ghari();
                            ghari.setImageUrl(response.body()[i].getPicture());
                            ghari.setName(response.body()[i].getName());
                            ghari.setUsername(response.body()[i].getUsername());

                            if(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__AUDIO_SELECTED__","parhizgar").equals(response.body()[i].getUsername())){
                                ghari.setSelected(true);

                            }else{
                                ghari.setSelected(false);
                            }
                            if(response.body()[i].getLanguage().equals("persian")){
                                farsiGhariList.add(ghari);

                            }else{
                                arabicGhariList.add(ghari);

                            }


                        }
                        // A new adapter is attached because the lists were empty when the earlier
                        // adapters were created.
                        if(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__AUDIO_TYPE__","quran").equals("quran")){
                            GhariAdapter ghariAdapter =new GhariAdapter(AdvancedSettingActivity.this,arabicGhariList,true);
                            soundRecycler.setAdapter(ghariAdapter);

                        }else{
                            GhariAdapter ghariAdapter =new GhariAdapter(AdvancedSettingActivity.this,farsiGhariList,false);
                            soundRecycler.setAdapter(ghariAdapter);

                        }


                    }

                    // Runs on every successful response, so the cache is refreshed for the next
                    // opening even when this screen keeps showing the cached lists.
                    Paper.book().write(getResources().getString(R.string.GhariList),ghariList);
                }
            }

            // Failures are ignored, and the screen keeps whatever the cache provided.
            @Override
            public void onFailure(Call<PersonResponse[]> call, Throwable t) {

            }
        });

        translatorText =(TextView)findViewById(R.id.translation_text);
        translatorText.setTypeface(iransans);

        // Cached path for translators: names and usernames are copied into persianTranslatorList,
        // and the label shows the stored translator's name.
        if (Paper.book().contains(getResources().getString(R.string.TranslatorList))) {

            List<PersonResponse> persianTranslator = Paper.book().read(getResources().getString(R.string.TranslatorList),new ArrayList<>());
            for(int i =0 ; i<persianTranslator.size() ; i++){
                Translator translator =new Translator();
                translator.setName(persianTranslator.get(i).getName());
                translator.setUsername(persianTranslator.get(i).getUsername());
                persianTranslatorList.add(translator);
            }
            for (int i = 0 ; i<persianTranslatorList.size() ;i++){

                // Matches the stored translator username, or its default when absent, against the
                // cached entries. A cached entry with a null username is skipped.
                if(persianTranslatorList.get(i).getUsername()!=null && persianTranslatorList.get(i).getUsername().equals(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__FARSI_TRANSLATOR__","fooladvand"))){
                    translatorText.setText(persianTranslatorList.get(i).getName());
                }
            }


        }
        // Requests the "translator" person list. This callback also closes the loading dialog,
        // whatever the response status.
        khorshidService.getPersonList(0, 40, "translator").enqueue(new Callback<PersonResponse[]>() {
            @Override
            public void onResponse(Call<PersonResponse[]> call, Response<PersonResponse[]> response) {
                // dismiss throws IllegalArgumentException when the dialog's window is no longer
                // attached, for example after the activity has gone away, so that case is caught
                // instead of crashing.
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
                Log.e("RES", String.valueOf(response));

                if (response.isSuccessful()) {

                    // As with reciters, the list is built from the response only when nothing was
                    // cached, which avoids appending the same translators twice.
                    if(!Paper.book().contains(getResources().getString(R.string.TranslatorList))){

                        for(int i =0 ; i<response.body().length ; i++) {
                            Translator translator =new Translator();
                            translator.setName(response.body()[i].getName());
                            translator.setUsername(response.body()[i].getUsername());
                            persianTranslatorList.add(translator);
                        }
                        for (int i = 0 ; i<persianTranslatorList.size() ;i++){

                            // Entries without a username are skipped, so equals is never called on
                            // null.
                            if(persianTranslatorList.get(i).getUsername()!=null) {
                                if (persianTranslatorList.get(i).getUsername().equals(PrefUtils.getFromPrefs(AdvancedSettingActivity.this, "__FARSI_TRANSLATOR__", "fooladvand"))) {
                                    translatorText.setText(persianTranslatorList.get(i).getName());
                                }
                            }
                        }

                    }

                    // The full response body is stored as the new cache; the old entry is deleted
                    // first, then replaced.
                    List<PersonResponse>translators = new ArrayList<>();
                    Collections.addAll(translators,response.body());
                    if (Paper.book().contains(getResources().getString(R.string.TranslatorList))) {

                        Paper.book().delete(getResources().getString(R.string.TranslatorList));
                    }
                    Paper.book().write(getResources().getString(R.string.TranslatorList),translators);





                }
            }

            // Failures are ignored; note that the loading dialog is dismissed only in onResponse.
            @Override
            public void onFailure(Call<PersonResponse[]> call, Throwable t) {

            }
        });


        // Attaches an adapter right away from whatever the lists hold now, which means cached data
        // or nothing at all.
        if(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__AUDIO_TYPE__","quran").equals("quran")){
            GhariAdapter ghariAdapter =new GhariAdapter(AdvancedSettingActivity.this,arabicGhariList,true);
            soundRecycler.setAdapter(ghariAdapter);

        }else{
            GhariAdapter ghariAdapter =new GhariAdapter(AdvancedSettingActivity.this,farsiGhariList,false);
            soundRecycler.setAdapter(ghariAdapter);

        }


        // The volume bar is scaled to the music stream's own volume steps, so progress values are
        // stream volume indexes.
        IndicatorSeekBar volumeBar=(IndicatorSeekBar)findViewById(R.id.volume_seek_bar);
        volumeBar.setProgress(Float.parseFloat(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__AUDIO_VOLUME__","2")));
        // Max is set before progress so that the current stream volume fits the range. For
        // example, with a stream maximum of 15 and a current volume of 6, the thumb sits at 6 of
        // 15.
        volumeBar.setMax(audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC ));
        volumeBar.setProgress(audioManager.getStreamVolume( AudioManager.STREAM_MUSIC ));
        volumeBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // Each change is saved as a string, for example 9 is saved as "9", and applied to
                // the music stream at once.
                PrefUtils.saveToPrefs(AdvancedSettingActivity.this,"__AUDIO_VOLUME__",String.valueOf(progress));

                // FLAG_PLAY_SOUND makes the system play a short tone at the new level as feedback.
                audioManager.setStreamVolume( AudioManager.STREAM_MUSIC,
                        progress,
                        AudioManager.FLAG_PLAY_SOUND);
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String tickBelowText, boolean fromUserTouch) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        IndicatorSeekBar arabicSizeBar =(IndicatorSeekBar)findViewById(R.id.zoom_seek_bar);
        // Sizes are stored as strings and parsed back with Float.parseFloat. An absent value
        // starts the Arabic bar at 20.
        arabicSizeBar.setProgress(Float.parseFloat(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__ARABIC_FONT_SIZE__","20")));

        arabicSizeBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // The integer progress is saved as text, so 24 becomes "24".
                PrefUtils.saveToPrefs(AdvancedSettingActivity.this,"__ARABIC_FONT_SIZE__",String.valueOf(progress));
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String tickBelowText, boolean fromUserTouch) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        IndicatorSeekBar farsiSizeBar =(IndicatorSeekBar)findViewById(R.id.farsi_zoom_seek_bar);
        // An absent Farsi size starts this bar at 12.
        farsiSizeBar.setProgress(Float.parseFloat(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__FARSI_FONT_SIZE__","12")));

        farsiSizeBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // Saves the Farsi size the same way as the Arabic size, as the progress value in
                // text form.
                PrefUtils.saveToPrefs(AdvancedSettingActivity.this,"__FARSI_FONT_SIZE__",String.valueOf(progress));

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String tickBelowText, boolean fromUserTouch) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });


        persianFontText=(TextView)findViewById(R.id.persian_text);
        // Shows the name of the stored Farsi font, or of "iransans" when none is stored. If the
        // stored value matches no entry, the label keeps its layout text.
        for (int i =0 ; i<persianList.size() ;i++){


            if(persianList.get(i).getUsername().equals(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__FARSI_FONT__","iransans"))){
                persianFontText.setText(persianList.get(i).getName());
            }
        }
        persianFontText.setTypeface(iransans);
        ImageView openPersian=(ImageView)findViewById(R.id.open_persian);
        openPersian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog and adapter are built on every tap. The adapter receives this
                // activity so that a tapped row calls chooseFontPersian.
                LayoutInflater inflater = LayoutInflater.from(AdvancedSettingActivity.this);
                View dialogLayout = inflater.inflate(R.layout.persian_font_pop_up, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(AdvancedSettingActivity.this);
                builder.setView(dialogLayout);
DividerItemDecoration dividerItemDecoration =new DividerItemDecoration(AdvancedSettingActivity.this,DividerItemDecoration.VERTICAL);
dividerItemDecoration.setDrawable(ContextCompat.getDrawable(AdvancedSettingActivity.this,R.drawable.divider_item));
                RecyclerView fontListRecycler=(RecyclerView)dialogLayout.findViewById(R.id.persian_font_recycler);
                fontListRecycler.setLayoutManager(new LinearLayoutManager(AdvancedSettingActivity.this));
                fontListRecycler.setNestedScrollingEnabled(false);
                fontListRecycler.setAdapter(new FontListAdapter(false,persianList,AdvancedSettingActivity.this,AdvancedSettingActivity.this,AdvancedSettingActivity.this));
                fontListRecycler.addItemDecoration(dividerItemDecoration);
                TextView selectFontText=(TextView)dialogLayout.findViewById(R.id.title);
                selectFontText.setTypeface(iransans);
                 // Bound here so that chooseFontPersian can restyle the preview while this dialog
                 // is open.
                 persianPreview=(TextView)dialogLayout.findViewById(R.id.persian_preview);



                Button ok =(Button)dialogLayout.findViewById(R.id.ok_button);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The listener reads the field at click time, so it dismisses the dialog
                        // assigned just below even though that assignment happens after the
                        // listener is created.
                        alertDialog.dismiss();
                    }
                });
               // Overwrites the shared field, replacing any translator dialog reference it held
               // before.
               alertDialog = builder.create();
                alertDialog.show();
            }
        });

        arabicFontText=(TextView)findViewById(R.id.arabic_text);
        // Same lookup as for Persian fonts, with "zar" as the default Arabic font.
        for (int i =0 ; i<arabicList.size() ;i++){


            if(arabicList.get(i).getUsername().equals(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__ARABIC_FONT__","zar"))){
                arabicFontText.setText(arabicList.get(i).getName());
            }
        }
        arabicFontText.setTypeface(iransans);
        ImageView openArabic=(ImageView)findViewById(R.id.open_arabic);
        openArabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(AdvancedSettingActivity.this);
                View dialogLayout = inflater.inflate(R.layout.arabic_font_pop_up, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(AdvancedSettingActivity.this);
                builder.setView(dialogLayout);
                DividerItemDecoration dividerItemDecoration =new DividerItemDecoration(AdvancedSettingActivity.this,DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(ContextCompat.getDrawable(AdvancedSettingActivity.this,R.drawable.divider_item));
                RecyclerView fontListRecycler=(RecyclerView)dialogLayout.findViewById(R.id.arabic_font_recycler);
                fontListRecycler.setNestedScrollingEnabled(false);

                fontListRecycler.setLayoutManager(new LinearLayoutManager(AdvancedSettingActivity.this));
                // The adapter routes taps to chooseFontArabic through this activity.
                fontListRecycler.setAdapter(new FontListAdapter(true,arabicList,AdvancedSettingActivity.this,AdvancedSettingActivity.this,AdvancedSettingActivity.this));
                fontListRecycler.addItemDecoration(dividerItemDecoration);
                TextView selectFontText=(TextView)dialogLayout.findViewById(R.id.title);
                selectFontText.setTypeface(iransans);

                arabicPreview=(TextView)dialogLayout.findViewById(R.id.arabic_preview);
                // Fixed sample text, given as Unicode escapes, that the chosen Arabic font is
                // previewed on.
                arabicPreview.setText("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650");
                Button ok =(Button)dialogLayout.findViewById(R.id.ok_button);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alertDialogArabic.dismiss();
                    }
                });
                // Assigned before show so that the OK listener above finds the dialog when it is
                // clicked.
                alertDialogArabic = builder.create();
                alertDialogArabic.show();
            }
        });

        TextView choosePlayType=(TextView)findViewById(R.id.choose_play_type_title);
        TextView chooseGhari=(TextView)findViewById(R.id.choose_ghari_title);

        chooseGhari.setTypeface(iransans);
        choosePlayType.setTypeface(iransansBold);

        RelativeLayout playQuranLayout=(RelativeLayout)findViewById(R.id.play_quran_layout);
        RelativeLayout playFarsiLayout=(RelativeLayout)findViewById(R.id.play_farsi_layout);
        final RadioButton playQuranRadio=(RadioButton)findViewById(R.id.quran_radio);
        final RadioButton playFarsiRadio=(RadioButton)findViewById(R.id.farsi_radio);


        // The radio buttons and the adapter start from the same __AUDIO_TYPE__ rule as the cached
        // path above.
        if(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__AUDIO_TYPE__","quran").equals("quran")){
            playQuranRadio.setChecked(true);
            GhariAdapter ghariAdapter =new GhariAdapter(AdvancedSettingActivity.this,arabicGhariList,true);
            soundRecycler.setAdapter(ghariAdapter);

        }else{
            playFarsiRadio.setChecked(true);
            GhariAdapter ghariAdapter =new GhariAdapter(AdvancedSettingActivity.this,farsiGhariList,false);
            soundRecycler.setAdapter(ghariAdapter);

        }



            // Tapping the row switches both radios by hand and shows the Arabic reciter list.
            // These handlers only update the radios and the adapter.
            playQuranLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playFarsiRadio.setChecked(false);
                    playQuranRadio.setChecked(true);
                    GhariAdapter ghariAdapter =new GhariAdapter(AdvancedSettingActivity.this,arabicGhariList,true);
                    soundRecycler.setAdapter(ghariAdapter);

                }
            });

        // Mirror of the Quran row: checks the Farsi radio and shows the Farsi reciter list with
        // the flag false.
        playFarsiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playFarsiRadio.setChecked(true);
                playQuranRadio.setChecked(false);
                GhariAdapter ghariAdapter =new GhariAdapter(AdvancedSettingActivity.this,farsiGhariList,false);
                soundRecycler.setAdapter(ghariAdapter);

            }
        });

        RelativeLayout chooseQuran=(RelativeLayout)findViewById(R.id.choose_play_quran_layout);
        RelativeLayout chooseFarsi=(RelativeLayout)findViewById(R.id.choose_play_farsi_layout);
        final CheckBox chooseQuranRadio=(CheckBox)findViewById(R.id.choose_quran_radio);
        final CheckBox chooseFarsiRadio=(CheckBox)findViewById(R.id.choose_farsi_radio);

        // The Arabic audio checkbox starts checked when the preference is absent, and the Farsi
        // one starts unchecked.
        if(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__AUDIO_ARABIC__","true").equals("true")){
            chooseQuranRadio.setChecked(true);

        }
        if(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__AUDIO_FARSI__","false").equals("true")){
            chooseFarsiRadio.setChecked(true);

        }

        // The toggle reads the stored preference rather than the checkbox, so the preference
        // decides the new state. "false" switches to "true", and any other value, including an
        // absent one, switches to "false".
        chooseQuran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__AUDIO_ARABIC__","true").equals("false")){
                    chooseQuranRadio.setChecked(true);
                    PrefUtils.saveToPrefs(AdvancedSettingActivity.this,"__AUDIO_ARABIC__","true");
                }else {
                    chooseQuranRadio.setChecked(false);
                    PrefUtils.saveToPrefs(AdvancedSettingActivity.this,"__AUDIO_ARABIC__","false");

                }
            }
        });
        chooseFarsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The default here is "false", so the first tap on a fresh install turns Farsi
                // audio on. Any stored value other than "false" turns it off.
                if(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__AUDIO_FARSI__","false").equals("false")){
                    chooseFarsiRadio.setChecked(true);
                    PrefUtils.saveToPrefs(AdvancedSettingActivity.this,"__AUDIO_FARSI__","true");
                }else {
                    PrefUtils.saveToPrefs(AdvancedSettingActivity.this,"__AUDIO_FARSI__","false");
                    chooseFarsiRadio.setChecked(false);

                }
            }
        });


        RelativeLayout showQuranLayout=(RelativeLayout)findViewById(R.id.show_text_layout);
        RelativeLayout showFarsiLayout=(RelativeLayout)findViewById(R.id.show_translate_layout);
        final CheckBox showQuranCheckBox=(CheckBox)findViewById(R.id.quran_checkbox);
        final CheckBox showFarsiCheckBox=(CheckBox)findViewById(R.id.farsi_chackbox);
        // Both display toggles default to showing the text when the preference is absent.
        if(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__ARABIC_SHOW__","true").equals("true")){
            showQuranCheckBox.setChecked(true);

        }
        if(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__FARSI_SHOW__","true").equals("true")){
            showFarsiCheckBox.setChecked(true);

        }

        showQuranLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any stored value other than "true" turns display on; "true" turns it off, and
                // the checkbox is updated to match.
                if(!PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__ARABIC_SHOW__","true").equals("true")){
                    showQuranCheckBox.setChecked(true);
                    PrefUtils.saveToPrefs(AdvancedSettingActivity.this,"__ARABIC_SHOW__","true");
                }else {
                    showQuranCheckBox.setChecked(false);
                    PrefUtils.saveToPrefs(AdvancedSettingActivity.this,"__ARABIC_SHOW__","false");

                }
            }
        });
        showFarsiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle rule as the Quran text, applied to __FARSI_SHOW__.
                if(!PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__FARSI_SHOW__","true").equals("true")){
                    showFarsiCheckBox.setChecked(true);
                    PrefUtils.saveToPrefs(AdvancedSettingActivity.this,"__FARSI_SHOW__","true");
                }else {
                    PrefUtils.saveToPrefs(AdvancedSettingActivity.this,"__FARSI_SHOW__","false");
                    showFarsiCheckBox.setChecked(false);

                }
            }
        });

        final RoundedImageView nightMode=(RoundedImageView)findViewById(R.id.night_image);
        final RoundedImageView normalMode=(RoundedImageView)findViewById(R.id.normal_image);
        // The selected mode gets the accent-colored border. A stored value that is neither "night"
        // nor "normal" highlights neither image.
        if(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__MODE_TYPE__","normal").equals("night")){
            nightMode.setBorderColor(getResources().getColor(R.color.colorAccent));
        }else if(PrefUtils.getFromPrefs(AdvancedSettingActivity.this,"__MODE_TYPE__","normal").equals("normal")){
            normalMode.setBorderColor(getResources().getColor(R.color.colorAccent));
        }
        // Selecting a mode moves the accent border onto it, clears the other border to
        // transparent, and stores the mode name.
        nightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nightMode.setBorderColor(getResources().getColor(R.color.colorAccent));
                normalMode.setBorderColor(getResources().getColor(R.color.transparent));

               PrefUtils.saveToPrefs(AdvancedSettingActivity.this,"__MODE_TYPE__","night");

            }
        });
        normalMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nightMode.setBorderColor(getResources().getColor(R.color.transparent));
                normalMode.setBorderColor(getResources().getColor(R.color.colorAccent));

                PrefUtils.saveToPrefs(AdvancedSettingActivity.this,"__MODE_TYPE__","normal");

            }
        });

        ImageView openTranslator=(ImageView)findViewById(R.id.open_translator);
        openTranslator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the font pickers, the dialog is rebuilt on every tap. The adapter routes
                // a tapped row to chooseTranslator.
                LayoutInflater inflater = LayoutInflater.from(AdvancedSettingActivity.this);
                View dialogLayout = inflater.inflate(R.layout.persian_translator_pop_up, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(AdvancedSettingActivity.this);
                builder.setView(dialogLayout);
                DividerItemDecoration dividerItemDecoration =new DividerItemDecoration(AdvancedSettingActivity.this,DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(ContextCompat.getDrawable(AdvancedSettingActivity.this,R.drawable.divider_item));
                RecyclerView fontListRecycler=(RecyclerView)dialogLayout.findViewById(R.id.persian_translator_recycler);
                fontListRecycler.setLayoutManager(new LinearLayoutManager(AdvancedSettingActivity.this));
                fontListRecycler.setAdapter(new TranslatorListAdapter(persianTranslatorList,AdvancedSettingActivity.this,AdvancedSettingActivity.this,AdvancedSettingActivity.this));
                fontListRecycler.addItemDecoration(dividerItemDecoration);
                TextView selectFontText=(TextView)dialogLayout.findViewById(R.id.title);
                selectFontText.setTypeface(iransans);
                // Stored in the shared field so that chooseTranslator can close this dialog once a
                // translator is picked.
                alertDialog = builder.create();
                alertDialog.show();
            }
        });

    }

    @Override
    public void chooseFontArabic(int position) {
        try {

            arabicFontText.setText(arabicList.get(position).getName());

            PrefUtils.saveToPrefs(AdvancedSettingActivity.this, "__ARABIC_FONT__", arabicList.get(position).getUsername());
            Typeface typeface = null;
            // The extension is chosen by the username. Names containing "adobe" or "bustani" use
            // .otf, so "adobe_bustani" loads adobe_bustani.otf, while "zar" loads zar.ttf.
            if(!arabicList.get(position).getUsername().contains("adobe") && !arabicList.get(position).getUsername().contains("bustani")) {
                Log.e("TAG", "chooseFontArabic: "+arabicList.get(position).getUsername() );
                typeface = Typeface.createFromAsset(AdvancedSettingActivity.this.getAssets(), arabicList.get(position).getUsername() + ".ttf");
            }else{
                typeface = Typeface.createFromAsset(AdvancedSettingActivity.this.getAssets(), arabicList.get(position).getUsername() + ".otf");

            }
            arabicPreview.setTypeface(typeface);

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void chooseFontPersian(int position) {

        try {
            persianFontText.setText(persianList.get(position).getName());
        PrefUtils.saveToPrefs(AdvancedSettingActivity.this,"__FARSI_FONT__",persianList.get(position).getUsername());
        Typeface typeface=Typeface.createFromAsset(AdvancedSettingActivity.this.getAssets(), persianList.get(position).getUsername()+".ttf");
        persianPreview.setTypeface(typeface);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void chooseTranslator(int position) {
        // Shows the picked translator's name, stores its username, then closes the picker held in
        // the shared dialog field.
        translatorText.setText(persianTranslatorList.get(position).getName());
        PrefUtils.saveToPrefs(AdvancedSettingActivity.this,"__FARSI_TRANSLATOR__",persianTranslatorList.get(position).getUsername());
        alertDialog.dismiss();
    }

    /**
     * Requires the application object to be App; the cast throws otherwise.
     */
    public void showAd(){
        ((App) getApplicationContext()).showGlobalAd();
    }
    /**
     * Counts how many times the screen has been opened and shows the ad on every seventh opening.
     */
    public void checkMagnetNum(){
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("magnetNum", Context.MODE_PRIVATE);
        // The first run reads the default 1. The stored count is one ahead of the value read, so
        // the Nth opening reads N.
        int magnetNum = sharedPref.getInt("magnetNum", 1);
        sharedPref = getApplicationContext().getSharedPreferences("magnetNum", Context.MODE_PRIVATE);
        // commit writes synchronously, so the incremented count is on disk before the ad check.
        sharedPref.edit().putInt("magnetNum", magnetNum + 1).commit();
        int limiter = 7;
        // Uses the value read before the increment. Openings 7, 14, 21 and so on give remainder 0
        // and show the ad; for example, opening 8 reads 8 and 8 % 7 is 1, so no ad.
        if(magnetNum%limiter==0){
            showAd();
        }
    }
}
