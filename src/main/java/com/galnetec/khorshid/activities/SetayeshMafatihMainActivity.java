/*
 * Loads the list of babs from the local SQLite database and shows them in a vertical category
 * list. An AhadisFragment for the selected bab is shown in the view_pager container.
 * getCategoryList fills the adapter, a fragment list and a title list in bab order, then chooses
 * the starting bab: the one whose id equals the type_id extra, or else the first. Tapping a list
 * item replaces the shown bab by popping the current back-stack entry and adding a new fragment.
 * Fragment callbacks open SetayeshMafatihSubCategoryActivity or MafatihInsidePageActivity, and
 * back is offered first to a fragment implementing IOnBackPressed.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.SetayeshMafatihCategoryAdapter;
import com.galnetec.khorshid.fragments.AhadisFragment;
import com.galnetec.khorshid.interfaces.ChooseCategory;
import com.galnetec.khorshid.interfaces.HadisGoto;
import com.galnetec.khorshid.interfaces.IOnBackPressed;
import com.galnetec.khorshid.models.AhadisTabs;
import com.galnetec.khorshid.models.Bab;
import com.galnetec.khorshid.models.sql.DatabaseHandlerMafatihBab;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class SetayeshMafatihMainActivity extends AppCompatActivity implements ChooseCategory, HadisGoto {

    RelativeLayout subtitleLayout, boottomBar;
    Toolbar toolbar;
    FrameLayout viewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();
    String subtitleTemp = "";
    String selected_tab_id = "";
    String selected_sub_tab_id = "";
    Typeface iransans, iransansBold;
    Dialog loading;
    List<Bab> babs;
    RecyclerView categoryListView;
    SetayeshMafatihCategoryAdapter setayeshMafatihCategoryAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setayesh_mafatih_main);
        // getLocalClassName gives the name relative to the package, such as
        // "activities.SetayeshMafatihMainActivity", and the substring after the last dot leaves
        // "SetayeshMafatihMainActivity". If there is no dot, lastIndexOf returns -1, so +1 gives 0
        // and the whole name is logged.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(this.getLocalClassName().substring(this.getLocalClassName().lastIndexOf(".") + 1)));
        loading = Utilities.showLoadingDialog(SetayeshMafatihMainActivity.this);
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");


        TextView toolbar_title = (TextView) findViewById(R.id.title);

        // Unlike the sub-category screens, the title here is a fixed escaped string and not an
        // intent extra.
        toolbar_title.setText("\u0645\u0641\u0627\u062a\u06cc\u062d");
        toolbar_title.setTypeface(iransansBold);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (FrameLayout) findViewById(R.id.view_pager);
        subtitleLayout = (RelativeLayout) findViewById(R.id.subtitle_layout);
        boottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);

        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView search_icon = (ImageView) findViewById(R.id.search_icon);
        search_icon.setVisibility(View.VISIBLE);
        search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SetayeshMafatihMainActivity.this, SearchActivity.class);
                startActivity(i);
            }
        });

        // type_id names the bab to open first and part_id a part inside it. getCategoryList reads
        // both fields, so they must be set before the call at the end of onCreate.
        if (getIntent().hasExtra("type_id")) {
            selected_tab_id = getIntent().getStringExtra("type_id");
            Log.e("HERE", selected_tab_id);
        }

        if (getIntent().hasExtra("part_id")) {
            selected_sub_tab_id = getIntent().getStringExtra("part_id");
        }


        categoryListView = (RecyclerView) findViewById(R.id.categories_list_view);
        setayeshMafatihCategoryAdapter = new SetayeshMafatihCategoryAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        categoryListView.setLayoutManager(linearLayoutManager);
        categoryListView.setAdapter(setayeshMafatihCategoryAdapter);
        setayeshMafatihCategoryAdapter.setClickListener(new SetayeshMafatihCategoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Only one bab fragment stays on the back stack, so back from a bab does not step
                // through every bab viewed before. popBackStack is queued, and it runs before the
                // add committed below.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                }

                // Positions line up with babs because getCategoryList adds each bab to the adapter
                // in list order.
                int bab_id = babs.get(position).getId();

                // A new fragment is built on each tap; the prebuilt ones in mFragments are used
                // only for the type_id start-up path.
                Fragment mFragment = AhadisFragment.getInstance("", bab_id, SetayeshMafatihMainActivity.this, SetayeshMafatihMainActivity.this, "mafatih");
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.view_pager, mFragment)
                        .addToBackStack(null)
                        .commit();

                setayeshMafatihCategoryAdapter.selectBab(position);
            }

        });


        // This must run after the adapter and click listener are set up, since it fills the
        // adapter and may commit the first fragment.
        getCategoryList();


    }

    /**
     * Reads the babs and builds, per bab and at the same index, a fragment in mFragments, an
     * adapter item, a title and a tab model. It then shows the starting bab.
     */
    private void getCategoryList() {
        // The database name comes from a string resource. The handler is given this open database
        // through onOpen before getBab reads from it, and the database is closed right after.
        SQLiteDatabase mydb = openOrCreateDatabase(getResources().getString(R.string.khorshid_DB_name), MODE_PRIVATE, null);
        DatabaseHandlerMafatihBab babDb = new DatabaseHandlerMafatihBab(this);
        babDb.onOpen(mydb);
        babs = babDb.getBab();
        mydb.close();
        List<AhadisTabs> mTabs = new ArrayList<>();
        for (int i = 0; i < babs.size(); i++) {



            Fragment mFragment = AhadisFragment.getInstance(babs.get(i).getName(), babs.get(i).getId(), this, this, "mafatih");
            mFragments.add(mFragment);




            // The tab title is taken before the rename below, so the icon switch compares the name
            // as stored in the database, while the adapter and mTitles get the renamed text.
            AhadisTabs tab = new AhadisTabs();
            tab.setTitle(babs.get(i).getName());
            if (babs.get(i).getName().equals("\u062a\u0639\u0642\u06cc\u0628\u0627\u062a \u0646\u0645\u0627\u0632")){
                babs.get(i).setName("\u0646\u0645\u0627\u0632");
            }
            setayeshMafatihCategoryAdapter.addItem(babs.get(i));
            mTitles.add(babs.get(i).getName());

            String tabIcon = "";

            Resources resources = getResources();
            try {
                // Map the original tab title to its icon resource name
                switch (tab.getTitle()) {
                    case "\u0646\u0645\u0627\u0632":
                        tabIcon = "namaz";
                        break;
                    case "\u0632\u064a\u0627\u0631\u0627\u062a":
                        tabIcon = "ziarat";
                        break;
                    case "\u0627\u064a\u0627\u0645 \u0647\u0641\u062a\u0647":
                        tabIcon = "amaal";
                        break;
                    case "\u0627\u062f\u0639\u064a\u0647":
                        tabIcon = "worship_icon";
                        break;
                    case "\u0633\u0627\u06cc\u0631":
                        tabIcon = "other";
                        break;
                }


                // getIdentifier looks a name up among this package's mipmap resources and returns
                // 0 when nothing matches. The selected icon uses the same base name plus
                // "_selected", so "ziarat" resolves "ziarat" and "ziarat_selected".
                int icon1 = resources.getIdentifier(tabIcon, "mipmap", getPackageName());
                tab.setIconNotSelected(icon1);

                int icon2 = resources.getIdentifier(tabIcon + "_selected", "mipmap", getPackageName());
                tab.setIcon(icon2);


            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                tab.setIcon(0);
            }

            mTabs.add(tab);

        }
        // A single refresh after the loop covers every addItem call.
        setayeshMafatihCategoryAdapter.notifyDataSetChanged();

        if (!selected_tab_id.equals("")) {
            // The scan runs from the last bab down and stops at the first match, so if two babs
            // share an id the later one is opened. For example, with ids [3, 7, 9] and type_id
            // "7", index 1 is chosen. Integer.parseInt needs type_id to hold a decimal integer.
            for (int i = babs.size() - 1; i >= 0; i--) {
                if (babs.get(i).getId() == Integer.parseInt(selected_tab_id)) {
                    final int index = i;
                    babs.get(i).setSelected(true);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.view_pager, mFragments.get(i))
                            .addToBackStack(null)
                            .commit();
                    // commit is asynchronous, so the fragment is not attached yet when this method
                    // returns. The 500 ms delay comes before setSelectedPart, and index is copied
                    // into a final local for the Runnable.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!selected_sub_tab_id.equals(""))
                                ((AhadisFragment) mFragments.get(index)).setSelectedPart(Integer.parseInt(selected_sub_tab_id));
                        }
                    }, 500);
                    break;
                }
            }
        } else {
            // With no type_id, the first bab is shown and highlighted and its id is stored as
            // selected_tab_id. An empty list leaves the container empty, and any exception here is
            // swallowed.
            try {
                if (babs.size() > 0) {
                    selected_tab_id = String.valueOf(babs.get(0).getId());

                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }

                    int bab_id = babs.get(0).getId();

                    Fragment mFragment = AhadisFragment.getInstance("", bab_id, SetayeshMafatihMainActivity.this, SetayeshMafatihMainActivity.this, "mafatih");
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.view_pager, mFragment)
                            .addToBackStack(null)
                            .commit();

                    setayeshMafatihCategoryAdapter.selectBab(0);
                }
            } catch (Exception e) {

            }

        }
    }


    @Override
    public void onBackPressed() {
        // This is the fragment currently in the container; instanceof is false for null, so with
        // no fragment the default back handling runs.
        Fragment fragment =
                getSupportFragmentManager().findFragmentById(R.id.view_pager);
        // A fragment that returns true has consumed back. Otherwise super pops the top back-stack
        // entry, or finishes the activity once the stack is empty.
        if (!(fragment instanceof IOnBackPressed) || !((IOnBackPressed) fragment).onBackPressed()) {
            super.onBackPressed();
        }

        try {
            // This drops the last "/" segment, for example "a/b/c" becomes "a/b". A result with no
            // "/" left is cleared, so "a/b" becomes "" and not "a".
            if (subtitleTemp.contains("/")) {
                subtitleTemp = subtitleTemp.substring(0, subtitleTemp.lastIndexOf("/"));
                if (!subtitleTemp.contains("/")) {
                    subtitleTemp = "";
                }
            } else {
                subtitleTemp = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void chooseCategory(int category_id, String title) {
        Intent i = new Intent(this, SetayeshMafatihSubCategoryActivity.class);
        i.putExtra("title", title);
        i.putExtra("id", category_id);
        startActivity(i);
    }

    @Override
    public void HadisGoto(int category_id, String title) {
        // The title is sent both as title and as subtitle.
        Intent i = new Intent(this, MafatihInsidePageActivity.class);
        i.putExtra("category_id", category_id);
        i.putExtra("title", title);
        i.putExtra("subtitle", title);
        startActivity(i);
    }
}
