/*
 * Shows interpretation text for a whole sura or for one aya in a paged list, along with reader
 * settings. onCreate reads the sura name, type and id from the intent, sets up the list and starts
 * a chain of calls. getCategoryListbyType finds the first interpretation category id,
 * getTafsirTypeList loads that category's authors and picks the first one, and getTafsirList fills
 * the adapter from the Paper cache or from the server. The fields offset, isLoading, isLastPage
 * and author are shared by the scroll listener, the network callbacks and chooseAuthor, which
 * resets paging when the user picks another author.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.ChooseAuthor;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.AuthorListAdapter;
import com.galnetec.khorshid.adapters.TafsirAdapter;
import com.galnetec.khorshid.models.AuthorsResponse;
import com.galnetec.khorshid.models.PartResponse;
import com.galnetec.khorshid.models.Tafsir;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.category.SoreListResponse;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;
import com.warkiz.widget.IndicatorSeekBar;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ChooseAuthor so the author list adapter can hand the chosen author back through
 * chooseAuthor.
 */
public class TafsirActivity extends AppCompatActivity implements ChooseAuthor{



    RecyclerView tafsirRecycler;
    TafsirAdapter tafsirAdapter;
    LinearLayoutManager layoutManager;
    TextView soreName;
    TextView ayeNumText;
    RelativeLayout quranBackground;
    ImageView settingIcon;
    ImageView backIcon;
    /*****    Flag For Scrolling/loading */
    boolean isLoading = false;
    /**
     * isLoading blocks a second page request while one is in flight. isLastPage stops paging once
     * the server returns a page shorter than pageSize.
     */
    boolean isLastPage = false;
    /**
     * Serves as the request page size and as the cache's page width. The scroll listener also uses
     * it as the minimum item count before it asks for more.
     */
    public int pageSize = 5;
    Typeface farsiFont;
    /**
     * Holds the intent's "id", or 0 if the extra is absent. In the interpretation branch it names
     * the sura list; otherwise it names the single part.
     */
    public Integer tafsir_id;
    /**
     * Takes the intent's "type". Only the value "interpretation" selects the paged, per-author
     * branch of getTafsirList.
     */
    String type = "";
    /**
     * Holds the author list built from the last network response. It is what gets written to the
     * InterpretationAuthor cache.
     */
    private List<AuthorsResponse> authorsList;
    /**
     * Backs the author picker dialog. It is built in getTafsirTypeList from either the cached or
     * the network author list.
     */
    private AuthorListAdapter authorsListAdapter;
    /**
     * Holds the author picker dialog. chooseAuthor dismisses it, so it must have been created by
     * the quick setting first.
     */
    AlertDialog alertDialog;
    /**
     * A single loading dialog is created in onCreate. Every request in getTafsirList shows it and
     * dismisses it again.
     */
    private Dialog loading;
    /**
     * Holds the selected author id. It comes from the first author of a list, or from
     * chooseAuthor, and is sent with each page request.
     */
    Integer author;
    /**
     * Zero-based page number. The cache math treats page n as items n*pageSize up to
     * n*pageSize+pageSize-1. With pageSize 5, page 2 covers items 10 to 14.
     */
    int offset = 0;
    SimpleTooltip quickSetting;
    /**
     * Tracks whether the quick setting popup was opened by the last tap on the setting icon.
     */
    boolean popUpIsShowing = false;
    private static final String TAG = "TAG";


    /**
     * Runs the ad counter before inflating the layout. If inflation fails, it shows a toast and
     * closes the activity before any view is looked up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkMagnetNum();
        // Inflation is wrapped so that a failure ends the activity instead of crashing it. The
        // return stops the rest of setup.
        try {
            setContentView(R.layout.activity_tafsir);
        } catch (Exception e) {
            Toast.makeText(this, "حافظه کافی برای دسترسی به این بخش ندارید.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Logs a content view under the class's short name. For example,
        // "activities.TafsirActivity" is cut after its last dot, leaving "TafsirActivity".
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(this.getLocalClassName().substring(this.getLocalClassName().lastIndexOf(".") +1)));
        loading = Utilities.showLoadingDialog(TafsirActivity.this);
        farsiFont = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        quranBackground = (RelativeLayout) findViewById(R.id.tafsir_background);
        soreName = (TextView) findViewById(R.id.tafsir_sore_name);
        ayeNumText = (TextView) findViewById(R.id.tafsir_aye_num_text);
        // Reads the extras that name the list and choose the branch in getTafsirList. A missing
        // "id" gives 0.
        try {
            soreName.setText(getIntent().getStringExtra("sore_name"));
            type = getIntent().getStringExtra("type");
            tafsir_id = getIntent().getIntExtra("id", 0);
        } catch (NullPointerException e) {
            Log.e("DATA RECEIVED", "null");
        }
        soreName.setTypeface(farsiFont);
        ayeNumText.setTypeface(farsiFont);
        tafsirRecycler = (RecyclerView) findViewById(R.id.tafsirRecycler);
        tafsirAdapter = new TafsirAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        tafsirRecycler.setLayoutManager(layoutManager);
        tafsirRecycler.setAdapter(tafsirAdapter);

        // Loads the next page once the last item comes into view, unless a load is running or the
        // last page was reached.
        tafsirRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (!isLoading && !isLastPage) {
                    // Example with pageSize 5: 5 items in total, first visible item 2 and 3
                    // visible items gives 5 >= 5, so page 1 is requested. A list shorter than
                    // pageSize never pages, which is how a single aya item stays alone.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= pageSize) {
                        // The page number is raised before the request. The callbacks lower it
                        // again on failure so the same page can be retried.
                        offset++;
                        getTafsirList(tafsir_id, type, author);
                    }
                }
            }
        });

        // Starts the category, then author, then text chain that first fills the list.
        getCategoryListbyType();

        settingIcon = (ImageView) findViewById(R.id.tafsir_setting_icon);
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("HERE", String.valueOf(view));
                // While the flag is set, a tap only clears it, so the next tap builds and shows
                // the popup again.
                if (popUpIsShowing) {
                    popUpIsShowing = false;
                } else {
                    setQuickSetting(view);
                }
            }
        });

        backIcon = (ImageView) findViewById(R.id.tafsir_back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TafsirActivity.this.onBackPressed();
            }
        });

        // Applies the stored reading mode, where "normal" is the default, to the background before
        // any text arrives.
        if (PrefUtils.getFromPrefs(TafsirActivity.this, "__MODE_TYPE__", "normal").equals("normal")) {
            quranBackground.setBackgroundColor(TafsirActivity.this.getResources().getColor(R.color.colorMainBackground));
        } else {
            quranBackground.setBackgroundColor(TafsirActivity.this.getResources().getColor(R.color.colorBackgroundNightMode));
        }
    }



    /**
     * Has two branches. "interpretation" loads the author's parts for sura listid page by page,
     * using the cache under the sura/author key. Any other type loads the single part listid once,
     * cached under the aya key, and ignores authorId.
     */
    private void getTafsirList(int listid, String type, int authorId) {
        if (type.equals("interpretation")) {   // GETT ALL PARTS FOR SELECTED AUTHOR'S ID
            // The cache key is the SuraInterpretation string followed by the list id, "_" and then
            // the author id, e.g. list 2 and author 7 give prefix + "2_7".
            List<PartResponse> tafsirs = Paper.book().read(getResources().getString(R.string.SuraInterpretation) + String.valueOf(listid) + "_" + String.valueOf(authorId), new ArrayList<PartResponse>());
            // On the first call with a non-empty cache, every cached part is shown at once and no
            // request is made.
            if (offset == 0 && tafsirs.size() > 0) {
                for (PartResponse partResponse : tafsirs) {
                    Tafsir tafsirData = new Tafsir();
                    tafsirData.setText(partResponse.getText());

                    tafsirAdapter.addItem(tafsirData);
                }
                // Moves the page number to the last page the cache covers. For example, 12 cached
                // items with pageSize 5 give 12/5 - 1 = 1, so the next scroll asks for page 2.
                // Fewer than 5 cached items give -1, which is raised to 0.
                offset = (tafsirs.size() / pageSize) - 1;
                if (offset < 0) {
                    offset = 0;
                }
            } else if (offset != 0 && tafsirAdapter.getItemCount() >= (offset + 1) * pageSize) {   //  if not first time, results got from database
                Log.e("STILL", "formCACHE");
            } else {


                // Set before the request so the scroll listener does not start a second one. Each
                // callback clears it.
                isLoading = true;
                // Showing the dialog can throw BadTokenException when the activity window is gone.
                // The request is still sent.
                try {
                    loading.show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
                // Requests pageSize parts at the page number offset for the sura, type and author.
                KhorshidApiUtils.getKhorshidService().getPartList(pageSize, offset, listid, type, authorId).enqueue(new Callback<PartResponse[]>() {
                    @Override
                    public void onResponse(Call<PartResponse[]> call, Response<PartResponse[]> response) {

                        // Dismissal exceptions are swallowed so that the response still gets
                        // processed.
                        try {
                            loading.dismiss();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                        isLoading = false;
                        Log.e("RESSSSSSSSSSSSS", new Gson().toJson(response.body()));
                        Log.e("RESSSSSSSSSSSSS", String.valueOf(response));


                        if (response.isSuccessful()) {

                            // A null or empty body leaves the list, the cache and isLastPage
                            // unchanged.
                            if (response.body() != null && response.body().length > 0){

                                try{

                                    // A first page starts the list stored under the sura/author
                                    // key; each later page follows the earlier pages of the list
                                    // read from it above.
                                    List<PartResponse> data = offset == 0 ? new ArrayList<>() : new ArrayList<>(tafsirs.subList(0, Math.min(tafsirs.size(), offset * pageSize)));
                                    Collections.addAll(data, response.body());
                                    // Example with pageSize 5: with 12 cached items and offset 2,
                                    // data keeps the first 10 cached items, appends the 5 new ones
                                    // and stores 15 under the same key.
                                    Paper.book().write(getResources().getString(R.string.SuraInterpretation) + String.valueOf(listid) + "_" + String.valueOf(authorId), data);
                                }catch (NullPointerException e){
                                    e.printStackTrace();
                                }

                                if (response.isSuccessful()) {
                                    isLoading = false;
                                    // A short page marks the end. A full page leaves paging open
                                    // even if it happens to be the last one.
                                    if (response.body().length < pageSize) {
                                        isLastPage = true;
                                    }
                                    // Items of this page already listed from the cache are not
                                    // added again.
                                    for (int itm = Math.max(tafsirAdapter.getItemCount() - offset * pageSize, 0); itm < response.body().length; itm++) {
                                        // In the same example the adapter holds 12 items, so the
                                        // loop starts at 12 - 10 = 2 and adds only items 2 to 4 of
                                        // the response.
                                        Tafsir tafsirData = new Tafsir();

                                        tafsirData.setText(response.body()[itm].getText());
                                        tafsirAdapter.addItem(tafsirData);
                                    }
                                }
                            }
                        } else if (offset > 0) {
                            // A failed page gives its number back, so the next scroll asks for the
                            // same page again.
                            offset--;
                        }


                    }

                    @Override
                    public void onFailure(Call<PartResponse[]> call, Throwable t) {
                        // Clears the loading flag and gives back the page number, just as an
                        // unsuccessful response does.
                        isLoading = false;
                        if (offset > 0)
                            offset--;

                        Log.e("FAAAAAILLLLL", new Gson().toJson(t));


                        try {
                            loading.dismiss();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        } else {

            // The aya branch keeps one Tafsir per part id and shows it without a request when it
            // is cached.
            if (Paper.book().contains(getResources().getString(R.string.AyaInterpretation) + listid)) {   //SHOW CACHED AYAs's Tafsir
                Tafsir tafsir = Paper.book().read(getResources().getString(R.string.AyaInterpretation) + listid, new Tafsir());
                // Adds exactly one item, which is below pageSize, so the scroll listener never
                // asks for more in this branch.
                tafsirAdapter.addItem(tafsir);

            } else {


                // Marks the request as in flight and shows the loading dialog, as in the paged
                // branch.
                isLoading = true;
                try {
                    loading.show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
                KhorshidApiUtils.getKhorshidService().getPart(listid).enqueue(new Callback<PartResponse>() {
                    @Override
                    public void onResponse(Call<PartResponse> call, Response<PartResponse> response) {


                        try {
                            loading.dismiss();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                        Log.e("RESSSSSSSSSSSSffffffffS", new Gson().toJson(response.body()));


                        // The text is cached under the aya key before it is shown, so reopening
                        // the same part skips the request.
                        if (response.isSuccessful()) {
                            isLoading = false;
                            Tafsir tafsirData = new Tafsir();

                            tafsirData.setText(response.body().getText());
                            try{
                                Paper.book().write(getResources().getString(R.string.AyaInterpretation) + listid, tafsirData);
                            }catch (NullPointerException e){
                                e.printStackTrace();
                            }
                            tafsirAdapter.addItem(tafsirData);

                        }


                    }

                    @Override
                    public void onFailure(Call<PartResponse> call, Throwable t) {

                        Log.e("FAAAAAILLLLL", new Gson().toJson(t));


                        try {
                            loading.dismiss();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        }


    }


    /**
     * Uses the cached category id at once, if there is one, and always asks the server for the
     * "interpretation" categories. The response only refreshes the stored id, except on a first
     * run, when it starts the author load.
     */
    public void getCategoryListbyType() {

        if (Paper.book().contains(getResources().getString(R.string.InterpretationAuthorID))) {
            // Despite its name, InterpretationAuthorID holds a category id (getSoreListId), which
            // is passed to getTafsirTypeList.
            int authorId = Paper.book().read(getResources().getString(R.string.InterpretationAuthorID), 0);
            getTafsirTypeList(authorId);   ///   GET AUTHOR LIST FOR THE CACHED CATEGORY ID
        }

        KhorshidApiUtils.getKhorshidService().getCategoryListResponse("interpretation").enqueue(new Callback<SoreListResponse[]>() {
            @Override
            public void onResponse(Call<SoreListResponse[]> call, Response<SoreListResponse[]> response) {
                Log.e("RESSSSSSSSSSSSS", new Gson().toJson(response.body()));

                if (response.isSuccessful()) {


                    try {
                        // Loads authors from the network id only when no cached id started the
                        // load above, so the chain runs once per opening.
                        if (!Paper.book().contains(getResources().getString(R.string.InterpretationAuthorID))) {
                            getTafsirTypeList(response.body()[0].getSoreListId());
                        }

                        if (Paper.book().contains(getResources().getString(R.string.InterpretationAuthorID))) {
                            Paper.book().delete(getResources().getString(R.string.InterpretationAuthorID));
                        }
                        // Replaces the stored id with the first category from the server, for use
                        // on the next opening.
                        Paper.book().write(getResources().getString(R.string.InterpretationAuthorID), response.body()[0].getSoreListId());
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }



                }


            }

            @Override
            public void onFailure(Call<SoreListResponse[]> call, Throwable t) {

                Log.e("FAAAAAILLLLL", new Gson().toJson(t));

            }
        });

    }


    /**
     * Like getCategoryListbyType, this uses the cache first and then refreshes it. With a
     * non-empty cached author list, the first author is selected and loaded at once. The network
     * list is used for selection only when the cache is missing or empty.
     */
    public void getTafsirTypeList(int listid) {

        if (Paper.book().contains(getResources().getString(R.string.InterpretationAuthor)) && Paper.book().read(getResources().getString(R.string.InterpretationAuthor), new ArrayList<AuthorsResponse>()).size() > 0) {
            List<AuthorsResponse> authors = Paper.book().read(getResources().getString(R.string.InterpretationAuthor), new ArrayList<AuthorsResponse>());
            // The first cached author is the default; the network list then only refreshes the cache.
            author = authors.get(0).getId();

            getTafsirList(tafsir_id, type, author);   ///   GET SELECTED PART LIST BASE ON FIRST AUTHOR
            // The activity is passed to the adapter three times. One of those roles is the
            // ChooseAuthor receiver, whose chooseAuthor resets paging for the picked author.
            authorsListAdapter = new AuthorListAdapter(TafsirActivity.this, TafsirActivity.this, TafsirActivity.this, authors);
            authorsListAdapter.notifyDataSetChanged();
        }


        // Requests the authors for category listid.
        KhorshidApiUtils.getKhorshidService().getTafsirTypeList(listid).enqueue(new Callback<AuthorsResponse[]>() {
            @Override
            public void onResponse(Call<AuthorsResponse[]> call, Response<AuthorsResponse[]> response) {
                Log.e("RESSSSSSSSSSSSS", new Gson().toJson(response.body()));

                if (response.isSuccessful()) {
                    authorsList = new ArrayList<AuthorsResponse>();


                    // Copies only id and name from each returned author into the new list.
                    for (int itm = 0; itm < response.body().length; itm++) {
                        AuthorsResponse data = new AuthorsResponse();
                        data.setId(response.body()[itm].getId());
                        data.setName(response.body()[itm].getName());

                        authorsList.add(data);
                    }



                    try {
                        // The adapter and the tafsir are loaded from the network list only when no
                        // cached list was used, so what the cache started is kept and loaded once.
                        if (!Paper.book().contains(getResources().getString(R.string.InterpretationAuthor)) || Paper.book().read(getResources().getString(R.string.InterpretationAuthor), new ArrayList<AuthorsResponse>()).size() == 0) {
                            author = response.body()[0].getId();
                            getTafsirList(tafsir_id, type, author);   ///   GET SELECTED PART LIST BASE ON FIRST AUTHOR
                            authorsListAdapter = new AuthorListAdapter(TafsirActivity.this, TafsirActivity.this, TafsirActivity.this, authorsList);
                            authorsListAdapter.notifyDataSetChanged();
                        }

                        // Replaces the cached author list with the network one, so the next
                        // opening defaults to the current server's first author.
                        if (Paper.book().contains(getResources().getString(R.string.InterpretationAuthor))) {
                            Paper.book().delete(getResources().getString(R.string.InterpretationAuthor));
                        }
                        if (authorsList != null) {
                            Paper.book().write(getResources().getString(R.string.InterpretationAuthor), authorsList);   // WRITE ALL AUTHOR'S LIST
                        }

                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }



                }


            }

            @Override
            public void onFailure(Call<AuthorsResponse[]> call, Throwable t) {

                Log.e("FAAAAAILLLLL", new Gson().toJson(t));

            }
        });

    }


 ///////////////////////////  ALL ABOUT SETTING  ///////////////////////////////////////////////


    private void setQuickSetting(View v) {

        // Builds a new tooltip on each call, anchored under the tapped view with the quick_setting
        // layout. The local variable shadows the field of the same name, so the field stays unset.
        SimpleTooltip quickSetting = new SimpleTooltip.Builder(this)
                .anchorView(v)
                .contentView(R.layout.quick_setting)
                .gravity(Gravity.BOTTOM)
                .animated(false)
                .showArrow(false)
                .transparentOverlay(true).build();

        quickSetting.show();
        // Marks the popup as open for the setting icon's next tap.
        popUpIsShowing = true;


        // hide some of layouts
        quickSetting.findViewById(R.id.advanced_setting).setVisibility(View.GONE);
        // Hides the advanced and translation sections, leaving author, mode and font size
        // controls.
        quickSetting.findViewById(R.id.translate_layout).setVisibility(View.GONE);
        // SELECT TAFSIR TYPE
        quickSetting.findViewById(R.id.tafsir_type_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the sound_pop_up layout as the author picker and fills its list with
                // authorsListAdapter.
                View viewSound = LayoutInflater.from(TafsirActivity.this).inflate(R.layout.sound_pop_up, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(TafsirActivity.this);
                builder.setView(viewSound);


                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(TafsirActivity.this, DividerItemDecoration.VERTICAL);
                // If the divider drawable cannot be loaded, the decoration keeps its default
                // divider.
                try {
                    Drawable drawable = ContextCompat.getDrawable(TafsirActivity.this, R.drawable.divider_item);
                    dividerItemDecoration.setDrawable(drawable);
                } catch (Exception ignored) {
                }

                RecyclerView azanSoundRecycler = (RecyclerView) viewSound.findViewById(R.id.azan_sound_recycler);
                azanSoundRecycler.setLayoutManager(new LinearLayoutManager(TafsirActivity.this));
                azanSoundRecycler.setAdapter(authorsListAdapter);
                azanSoundRecycler.addItemDecoration(dividerItemDecoration);



                TextView title = (TextView) viewSound.findViewById(R.id.title);
                title.setTypeface(farsiFont);

                // Stored in the field so that chooseAuthor can close this dialog after a pick.
                alertDialog = builder.create();
                alertDialog.show();

            }
        });


      /*    /////////////  MODE -  NIGHT / NORMAL MODE */

        final ImageView modeImage = (ImageView) quickSetting.findViewById(R.id.mode_image);
        // The icon and label show the mode a tap switches to: night mode shows the normal option,
        // and otherwise the night option.
        final TextView modeText = (TextView) quickSetting.findViewById(R.id.mode_text);
        if (PrefUtils.getFromPrefs(TafsirActivity.this, "__MODE_TYPE__", "normal").equals("night")) {
            modeImage.setImageResource(R.mipmap.normal_mode_icon);
            modeText.setText("عادی");
        } else {
            modeImage.setImageResource(R.mipmap.night_mode_icon);
            modeText.setText("شب");
        }

        // Toggles the stored mode, repaints the background and rebinds every row so the adapter
        // can restyle its text.
        quickSetting.findViewById(R.id.mode_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the icon and label inside the tapped layout, which holds the same views
                // found above.
                final ImageView modeImage = (ImageView) view.findViewById(R.id.mode_image);
                final TextView modeText = (TextView) view.findViewById(R.id.mode_text);

                if (PrefUtils.getFromPrefs(TafsirActivity.this, "__MODE_TYPE__", "normal").equals("normal")) {
                    PrefUtils.saveToPrefs(TafsirActivity.this, "__MODE_TYPE__", "night");
                    quranBackground.setBackgroundColor(TafsirActivity.this.getResources().getColor(R.color.colorBackgroundNightMode));

                    // Rebinding the rows is what lets already visible text pick up the new mode.
                    tafsirAdapter.notifyDataSetChanged();

                    modeImage.setImageResource(R.mipmap.normal_mode_icon);
                    modeText.setText("عادی");


                } else {
                    PrefUtils.saveToPrefs(TafsirActivity.this, "__MODE_TYPE__", "normal");
                    quranBackground.setBackgroundColor(TafsirActivity.this.getResources().getColor(R.color.colorMainBackground));

                    tafsirAdapter.notifyDataSetChanged();
                    modeImage.setImageResource(R.mipmap.night_mode_icon);
                    modeText.setText("شب");
                }

            }
        });

        // Font size runs from 10 to 28. It is stored as a string under "__TAFSIR_FONT_SIZE__" with
        // a default of "15".
        final IndicatorSeekBar zoomSeekBar = (IndicatorSeekBar) quickSetting.findViewById(R.id.zoom_seek_bar);
        float zoomValue = Float.valueOf(PrefUtils.getFromPrefs(TafsirActivity.this, "__TAFSIR_FONT_SIZE__", "15"));
        zoomSeekBar.setMin(10);
        zoomSeekBar.setMax(28);
        zoomSeekBar.setProgress(zoomValue);

        // The change listener is attached on touch. Returning false leaves the touch to the seek
        // bar itself, so dragging still works.
        zoomSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                IndicatorSeekBar seekBar = ((IndicatorSeekBar) view);
                seekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

                    }

                    @Override
                    public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {

                        // Saves each new size as a string and rebinds the rows, so the list
                        // resizes while the user drags.
                        PrefUtils.saveToPrefs(TafsirActivity.this, "__TAFSIR_FONT_SIZE__", String.valueOf(progress));
                        Log.e("PROGRESS", String.valueOf(progress));
                        tafsirAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                    }

                    @Override
                    public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

                    }


                });
                return false;
            }
        });


    }


    /**
     * Switches to another author by emptying the list, restarting at page 0 and clearing the
     * last-page flag before loading. Without these resets, the new author's parts would be
     * appended after the old ones, or paging would stay stopped.
     */
    @Override
    public void chooseAuthor(String interpreter, Integer authorId) {
        author = authorId;

        // Clears the previous author's text and paging, so the new author's parts start at the first.
        tafsirAdapter.clear();
        offset = 0;
        isLastPage = false;
        tafsirAdapter.notifyDataSetChanged();


        // With offset back at 0, this reads the new author's cache or requests its first page.
        getTafsirList(tafsir_id, type, author);
        // Closes the picker created in setQuickSetting and marks the popup as closed.
        alertDialog.dismiss();
        popUpIsShowing = false;
    }


    ////////////////////////////////  ADS /////////////
    public void showAd() {
        ((App) getApplicationContext()).showGlobalAd();
    }
    /**
     * Counts openings of this screen in the "magnetNum" preferences, starting from 1. commit
     * writes the new count before the check.
     */
    public void checkMagnetNum(){
        int magnetNum = getApplicationContext().getSharedPreferences("magnetNum",MODE_PRIVATE).getInt("magnetNum",1);
        getApplicationContext().getSharedPreferences("magnetNum",MODE_PRIVATE).edit().putInt("magnetNum",magnetNum +1).commit();
        // Shows the global ad when the count read is a multiple of 7. The seventh opening reads 7
        // and shows it, and the fourteenth reads 14.
        if( magnetNum %7==0)
        showAd();
    }

}
