/*
 * Shows the prayer-book categories as tabs, one list fragment per category, and lets the user
 * drill into sub-categories and open an entry. On creation the offline database is imported if
 * needed, and then getCategoryList reads the category rows and fills the CommonTabLayout in
 * reverse order. chooseCategory stacks another AhadisFragment on the container with a back-stack
 * entry and extends the breadcrumb in subtitleTemp. onBackPressed and tab switching shorten or
 * clear that breadcrumb. HadisGoto opens the detail screen with the full breadcrumb, and the
 * intent extras type_id and part_id can preselect a tab and a part inside it.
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
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.fragments.AhadisFragment;
import com.galnetec.khorshid.interfaces.ChooseCategory;
import com.galnetec.khorshid.interfaces.HadisGoto;
import com.galnetec.khorshid.interfaces.IOnBackPressed;
import com.galnetec.khorshid.models.AhadisTabs;
import com.galnetec.khorshid.models.Bab;
import com.galnetec.khorshid.models.sql.DatabaseHandlerMafatihBab;
import com.galnetec.khorshid.models.sql.OfflineDatabaseImporter;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class MafatihNewActivity extends AppCompatActivity implements ChooseCategory, HadisGoto {


    /**
     * One fragment per tab, in the same reversed order as mTitles and the tab entries, so a tab
     * position indexes all three lists directly.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();
    /**
     * Breadcrumb below the current tab, shaped like " / a / b", and empty at tab level;
     * chooseCategory appends to it, onBackPressed trims it and onTabSelect clears it.
     */
    String subtitleTemp = "";

    CommonTabLayout commonTabLayout;
    FrameLayout viewPager;
    RelativeLayout subtitleLayout;
    RelativeLayout boottomBar;
    TextView subtitle;
    Dialog loading;
    Typeface iransans, iransansBold;
    /**
     * An empty string means nothing is preselected; getCategoryList compares these with "" and
     * then runs them through Integer.parseInt.
     */
    String selected_tab_id = "", selected_sub_tab_id = "";
    Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so the shared ad counter advances on every creation of
        // this activity, re-creation included.
        checkMagnetNum();
        setContentView(R.layout.activity_ahadis_list);


        // getLocalClassName gives a name relative to the package, e.g.
        // "activities.MafatihNewActivity", and cutting after the last dot leaves
        // "MafatihNewActivity"; with no dot, -1 + 1 = 0 keeps the whole name.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1)));

        loading = Utilities.showLoadingDialog(this);

        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");


        TextView title = (TextView) findViewById(R.id.title);
        title.setText("مفاتیح");
        title.setTypeface(iransansBold);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (FrameLayout) findViewById(R.id.view_pager);
        subtitleLayout = (RelativeLayout) findViewById(R.id.subtitle_layout);
        boottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        subtitle = (TextView) findViewById(R.id.subtitle);
        subtitle.setTypeface(iransans);
        ImageView backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MafatihNewActivity.this.onBackPressed();
            }
        });

        ImageView search_icon = (ImageView) findViewById(R.id.search_icon);
        search_icon.setVisibility(View.VISIBLE);
        search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MafatihNewActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        if (getIntent().hasExtra("type_id")) {
            selected_tab_id = getIntent().getStringExtra("type_id");
            Log.e("HERE", selected_tab_id);
        }


        if (getIntent().hasExtra("part_id")) {
            selected_sub_tab_id = getIntent().getStringExtra("part_id");
        }


        commonTabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // mTitles keeps the full category name, so the subtitle shows the full name even
                // when the tab label was shortened.
                subtitle.setText(mTitles.get(position));
                Log.e("SELECT", String.valueOf(mTitles.get(position)));
                // Switching tabs pops every back-stack entry and resets the pushed path.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                subtitleTemp = "";
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // The sections are read from the offline database, which is filled from the server on
        // the first visit.
        if (!OfflineDatabaseImporter.isImported(this)) {
            // The loading dialog is shown only on the import path; the callback dismisses it
            // before building the tabs, so no tabs exist until the import finishes.
            loading.show();
            OfflineDatabaseImporter.importDatabase(this, new Runnable() {
                @Override
                public void run() {
                    loading.dismiss();
                    getCategoryList();
                }
            });
        } else
        getCategoryList();
    }


    private void getCategoryList() {

        // Opens the named database in mode 0 (private) and passes it to the handler's onOpen
        // before any rows are read.
        final SQLiteDatabase myDatabase = openOrCreateDatabase(getResources().getString(R.string.khorshid_DB_name), 0, null);
        DatabaseHandlerMafatihBab databaseHandlerBab = new DatabaseHandlerMafatihBab(this);
        databaseHandlerBab.onOpen(myDatabase);
        List<Bab> categories = databaseHandlerBab.getBab();

        // Categories are added in reverse order, so tab positions are mirrored
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        // Walks the categories from last to first, so the category at index i lands at tab
        // position size-1-i; with [A, B, C] the tabs are C, B, A.
        for (int i = categories.size() - 1; i >= 0; i--) {
            mFragments.add(AhadisFragment.getInstance(categories.get(i).getName(), categories.get(i).getId(), this, this, "mafatih"));
            AhadisTabs tab = new AhadisTabs();
            tab.setTitle(categories.get(i).getName());

            // Only the tab label is shortened here; the name added to mTitles on the next line
            // stays unchanged.
            if (categories.get(i).getName().equals("تعقیبات نماز")) {
                tab.setTitle("نماز");
            }
            mTitles.add(categories.get(i).getName());

            Resources res = getResources();
            try {
                String icon = "";
                // Picks a mipmap base name from the label; an unmatched label leaves icon as "",
                // and getIdentifier returns 0 for a name it cannot find.
                switch (tab.getTitle()) {
                    case "نماز":
                        icon = "namaz";
                        break;
                    case "ادعيه":
                        icon = "worship_icon";
                        break;
                    case "ايام هفته":
                        icon = "amaal";
                        break;
                    case "زيارات":
                        icon = "ziarat";
                        break;
                    case "سایر":
                        icon = "other";
                        break;
                    default:
                        break;
                }

                tab.setIconNotSelected(res.getIdentifier(icon, "mipmap", getPackageName()));
                // The selected icon's name is the base plus "_selected", e.g. "namaz" becomes
                // "namaz_selected".
                tab.setIcon(res.getIdentifier(icon + "_selected", "mipmap", getPackageName()));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                tab.setIcon(0);
            }
            tabs.add(tab);

        }
        // With no categories the tab data is never set, and nothing is selected.
        if (tabs.size() > 0) {
            commonTabLayout.setTabData(tabs, this, R.id.view_pager, mFragments);
            // Selects the last position by default, which holds categories.get(0) because of the
            // reversal.
            commonTabLayout.setCurrentTab(tabs.size() - 1);
            subtitle.setText(mTitles.get(mTitles.size() - 1));
            subtitleTemp = "";
        }
        for (int i = 0; i < commonTabLayout.getTabCount(); i++) {
            commonTabLayout.getTitleView(i).setTypeface(iransans);
        }

        if (!selected_tab_id.equals("")) {
            for (int i = categories.size() - 1; i >= 0; i--) {
                if (categories.get(i).getId() == Integer.parseInt(selected_tab_id)) {
                    // Mirrors the index into a tab position: with 5 categories, a match at i = 1
                    // gives position 3.
                    commonTabLayout.setCurrentTab(categories.size() - 1 - i);
                    final int index = categories.size() - 1 - i;
                    // The part is applied on the main thread 500 ms later rather than at once; the
                    // position is copied into the final index so the Runnable can capture it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!selected_sub_tab_id.equals(""))
                                ((AhadisFragment) mFragments.get(index)).setSelectedPart(Integer.parseInt(selected_sub_tab_id));

                        }
                    }, 500);

                    // Stops at the first category whose id matches.
                    break;
                }
            }
        }

    }

    @Override
    public void onBackPressed() {

        // The fragment now in the container is the top drilled list if one was added, otherwise
        // the tab's own fragment; when it handles back itself, the activity is not closed.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.view_pager);
        if (!(fragment instanceof IOnBackPressed) || !((IOnBackPressed) fragment).onBackPressed()) {
            super.onBackPressed();
        }

        try {
            // Drops the last " / x" segment, e.g. " / a / b" becomes " / a"; from " / a" the cut
            // leaves " ", which has no "/" and is reset to "".
            if (subtitleTemp.contains("/")) {
                subtitleTemp = subtitleTemp.substring(0, subtitleTemp.lastIndexOf("/"));
                if (!subtitleTemp.contains("/"))
                    subtitleTemp = "";


            } else
                subtitleTemp = "";

            // Cuts the shown subtitle at its last "/", e.g. "Tab / a / b" becomes "Tab / a "; at
            // tab level lastIndexOf gives -1, substring throws and the catch leaves the text as it
            // was.
            subtitle.setText(subtitle.getText().toString().substring(0, subtitle.getText().toString().lastIndexOf("/")));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void chooseCategory(int position, String title) {
        // With tab "X" and an empty breadcrumb, the subtitle becomes "X / a"; on the next level
        // the "/" branch rebuilds it as mTitles[current] + " / a / b", so earlier segments are not
        // doubled.
        subtitleTemp += " / " + title;
        // The subtitle is rebuilt from the current tab title and the whole of subtitleTemp.
        if (subtitle.getText().toString().contains("/"))
            subtitle.setText(mTitles.get(commonTabLayout.getCurrentTab()) + subtitleTemp);
        else
            subtitle.setText(subtitle.getText().toString() + subtitleTemp);

        // The new fragment gets an empty name and the chosen position as its id; it is added over
        // the current one instead of replacing it, so popping the entry shows the previous list
        // again.
        AhadisFragment fragment = AhadisFragment.getInstance("", position, this, this, "mafatih");

        getSupportFragmentManager().beginTransaction().add(R.id.view_pager, fragment).addToBackStack(null).commit();
    }

    @Override
    public void HadisGoto(int position, String title) {
        Intent intent = new Intent(this, MafatihInsidePageActivity.class);
        intent.putExtra("category_id", position);
        intent.putExtra("title", title);
        String subtitleString = "";
        // Builds the same breadcrumb text as chooseCategory but leaves subtitleTemp unchanged.
        if (subtitle.getText().toString().contains("/"))
            subtitleString = mTitles.get(commonTabLayout.getCurrentTab()) + subtitleTemp;
        else
            subtitleString = subtitle.getText().toString() + subtitleTemp;
        intent.putExtra("subtitle", subtitleString);
        startActivity(intent);
    }

    public void showAd() {
        App app = ((App) getApplicationContext());
        app.showGlobalAd();
    }

    // Shows the global ad on every seventh call
    public void checkMagnetNum() {
        // Reads the counter with a default of 1 and writes back one more with a blocking commit;
        // the ad shows when the value read is divisible by 7, e.g. on reads 7 and 14.
        // MemoryActivity uses the same preferences file and key, so both screens advance one
        // counter.
        int magnetNum = getSharedPreferences("magnetNum", MODE_PRIVATE)
                .getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", MODE_PRIVATE)
                .edit()
                .putInt("magnetNum", magnetNum + 1)
                .commit();
        if (magnetNum % 7 == 0) {
            showAd();
        }
    }

}
