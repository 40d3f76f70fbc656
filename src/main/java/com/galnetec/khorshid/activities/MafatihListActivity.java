/*
 * Shows the top-level list of Mafatih chapters, read from the app's local SQLite database, with a
 * header, back and search icons, and a button that opens the daily deeds page. All the work
 * happens in onCreate. It first advances a launch counter that may show a global ad, then logs a
 * content view and styles the window and title. It then loads the chapter list into a
 * MafatihItemAdapter and wires the navigation. checkMagnetNum uses the same preferences file and
 * key as MafatihMainPage, so visits to either screen advance one shared count.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.jaeger.library.StatusBarUtil;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.MafatihItemAdapter;
import com.galnetec.khorshid.adapters.MafatihTabAdapter;
import com.galnetec.khorshid.models.Bab;
import com.galnetec.khorshid.models.MafatihTabItem;
import com.galnetec.khorshid.models.sql.DatabaseHandlerMafatihBab;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class MafatihListActivity extends AppCompatActivity {

    /**
     * Built in non-paged mode (false flag) and filled once from the database during onCreate; it
     * is not reloaded afterwards.
     */
    MafatihItemAdapter mafatihItemAdapter;
    List<MafatihTabItem> mafatihTabItems = new ArrayList<>();
    List<Bab> babs = new ArrayList<>();
    Typeface farsiFont;
    private Dialog loading;
    Typeface iransansBold;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mafatih_list);
        checkMagnetNum();
        // getLocalClassName gives the name relative to the app package, such as
        // "activities.MafatihListActivity"; cutting after the last dot logs just
        // "MafatihListActivity". With no dot, lastIndexOf returns -1 and the whole name is kept.
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".")+1)));

        StatusBarUtil.setTransparent(this);
        loading = Utilities.showLoadingDialog(this);
        farsiFont = Typeface.createFromAsset(getAssets(),"iransans.ttf");
        iransansBold = Typeface.createFromAsset(getAssets(),"iransans_bold.ttf");
        // FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars, which matches the
        // transparent status bar set above; it is applied only from KitKat up.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        TextView title = findViewById(R.id.title);
        title.setTypeface(iransansBold);

        ImageView backIcon = findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView searchIcon = findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MafatihListActivity.this,SearchActivity.class);
                startActivity(intent);
            }
        });

        RecyclerView mafatihTabRecycler = findViewById(R.id.mafatih_tabs);
        mafatihTabRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        mafatihTabRecycler.setAdapter(new MafatihTabAdapter(this, mafatihTabItems));

        KhorshidApiUtils.getKhorshidService();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(MafatihListActivity.this,DividerItemDecoration.VERTICAL);
        RecyclerView mafatihRecycler = (RecyclerView) findViewById(R.id.mafatih_recycler);
        mafatihRecycler.setNestedScrollingEnabled(false);
        mafatihRecycler.setLayoutManager(new LinearLayoutManager(this));
        mafatihItemAdapter = new MafatihItemAdapter(MafatihListActivity.this,false);
        mafatihRecycler.setAdapter(mafatihItemAdapter);
        mafatihRecycler.addItemDecoration(dividerItemDecoration);

        // The database is opened by its resource-string name and handed to the handler's onOpen
        // before the query. It is closed as soon as getBab returns, so the returned Bab list must
        // not need the connection afterwards.
        SQLiteDatabase internalDB = openOrCreateDatabase(getResources().getString(R.string.khorshid_DB_name), MODE_PRIVATE, null);
        DatabaseHandlerMafatihBab db = new DatabaseHandlerMafatihBab(this);
        db.onOpen(internalDB);
        List<Bab> babs = db.getBab();
        internalDB.close();
        // The adapter's list is replaced wholesale rather than appended to, then a full refresh is
        // requested.
        mafatihItemAdapter.setBabList(babs);
        mafatihItemAdapter.notifyDataSetChanged();
        // Making the list unfocusable and then requesting focus on the deeds button keeps the list
        // from taking the initial focus when the screen opens.
        mafatihRecycler.setFocusable(false);
        Button ammals = (Button) findViewById(R.id.amaal_button);
        ammals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These extras make MafatihMainPage dispatch to its getAmmal loader, because type
                // "Amaal" selects that branch; parent_id 0 and hasBesm true travel with it.
                Intent intent = new Intent(MafatihListActivity.this,MafatihMainPage.class);
                intent.putExtra("parent_id",0);
                intent.putExtra("subtitle","اعمال روز");
                intent.putExtra("hasBesm",true);
                intent.putExtra("type","Amaal");
                startActivity(intent);
            }
        });
        ammals.requestFocus();

    }

    /**
     * Delegates to the App instance's showGlobalAd, so the application context must be an App or
     * the cast throws ClassCastException.
     */
    public void showAd() {
        App appplication = (App) getApplicationContext();
        appplication.showGlobalAd();
    }

    public void checkMagnetNum() {
        // The counter defaults to 1 when absent. The value read is tested, and that value plus one
        // is stored with a synchronous commit. For example, a first launch reads 1, stores 2 and
        // shows no ad; a stored 7 shows the ad and leaves 8.
        int magnetNum = getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum", magnetNum + 1).commit();

        if (magnetNum % 7 == 0) {
            showAd();

        }
    }
}
