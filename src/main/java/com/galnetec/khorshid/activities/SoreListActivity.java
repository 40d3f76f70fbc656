/*
 * Shows two tabs built from the same list fragment: one made with "bookmark" and one made with
 * "all". Each fragment is registered as the other's listener, and the second tab is selected at
 * start. On a first visit, a loading dialog stays up while OfflineDatabaseImporter fills the
 * offline database, and then both lists reload with an empty filter. Text typed in the search
 * field is forwarded to both fragments through setText. A go-to dialog turns a chosen unit (juz,
 * sura, hizb or page) and a typed number into an extra for QuranMainPageActivityOffline. It can
 * also open that screen at the last visited place. A visit counter kept in SharedPreferences
 * triggers the app-wide ad on every seventh creation.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.flyco.tablayout.SlidingTabLayout;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.fragments.SoreListFragment;
import com.galnetec.khorshid.models.sql.OfflineDatabaseImporter;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;

public class SoreListActivity extends AppCompatActivity {

    public TextView soreListToolbarTitle;
    public Typeface iransans, iransansBold;
    public ImageView soreListBackToolbar, searchBtn, closeSearchView;
    public EditText searchInput;
    /**
     * Kept as fields so the text watcher can forward search text to both lists; they are assigned
     * in onCreate before the watcher is attached.
     */
    SoreListFragment personalListFragment, soreListFragment;
    /**
     * Overlay behind the go-to dialog; every path that closes the dialog hides it again.
     */
    RelativeLayout gotoBackground;
    /**
     * Reassigned each time the go-to dialog is built, so it always points at the input of the
     * newest dialog.
     */
    EditText gotoInput;
    /**
     * Replaced by a new Dialog on every go-to button press; the nested listeners dismiss whichever
     * dialog this field holds at that moment.
     */
    Dialog alertDialog;
    private RelativeLayout searchView;
    /**
     * Order must match mFragments: index 0 is the bookmark list and index 1 is the full list.
     */
    private final String[] mTitles = {"شخصی", "سوره"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Non-null only while a first-run import is pending; onDestroy clears it so the import
     * callback can tell that the screen is gone.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated, so the visit is counted even when inflation fails
        // below.
        checkMagnetNum();
        // Inflation failure of any kind shows a toast and finishes; the return stops the rest of
        // onCreate from touching views that do not exist.
        try {
            setContentView(R.layout.activity_sore_list);

        } catch (Exception e) {
            Toast.makeText(this, "حافظه کافی برای دسترسی به این بخش ندارید.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Logs only the text after the last dot of the local class name, e.g.
        // "activities.SoreListActivity" becomes "SoreListActivity"; with no dot, lastIndexOf gives
        // -1 and the whole name is kept.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1))
        );

        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");

        soreListToolbarTitle = findViewById(R.id.soreListToolbarTitle);
        soreListToolbarTitle.setTypeface(iransansBold);


        // These locals shadow the fields of the same names and are copied into them just below.
        SoreListFragment soreListFragment = SoreListFragment.newInstance("all");
        SoreListFragment personalListFragment = SoreListFragment.newInstance("bookmark");

        this.soreListFragment = soreListFragment;
        this.personalListFragment = personalListFragment;


        // Cross-wiring means whatever one fragment reports through its listener reaches the other
        // tab's fragment.
        soreListFragment.setSoreListFragmentListener(personalListFragment);

        personalListFragment.setSoreListFragmentListener(soreListFragment);

        mFragments.add(personalListFragment);
        mFragments.add(soreListFragment);

        final ViewPager mViewPager = findViewById(R.id.navBar);
        final SlidingTabLayout mTabLayout = findViewById(R.id.tabLayout);
        // Titles and fragments are passed as parallel lists, so their indexes must line up.
        mTabLayout.setViewPager(mViewPager, mTitles, this, mFragments);
        mTabLayout.getTitleView(0).setTypeface(iransansBold);
        mTabLayout.getTitleView(1).setTypeface(iransansBold);
        // Index 1 selects the full list, given the order in which the fragments were added.
        mTabLayout.setCurrentTab(1);

        // The offline database is filled from the server on the first visit; both lists are read
        // again once it is there.
        if (!OfflineDatabaseImporter.isImported(this)) {
            // The dialog is held both in a local, which the callback dismisses, and in the field,
            // which the callback checks and onDestroy clears.
            final Dialog loading = Utilities.showLoadingDialog(this);
            loadingDialog = loading;
            loading.show();
            OfflineDatabaseImporter.importDatabase(this, new Runnable() {
                @Override
                public void run() {
                    // The screen may have been left while the import ran.
                    if (isFinishing() || loadingDialog == null)
                        return;
                    loading.dismiss();
                    soreListFragment.getSoreList(SoreListActivity.this, "");
                    personalListFragment.getSoreList(SoreListActivity.this, "");
                }
            });
        }


        soreListBackToolbar = findViewById(R.id.soreListBackToolbar);
        soreListBackToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchView = findViewById(R.id.searchView);
        searchView.setVisibility(View.GONE);
        searchBtn = findViewById(R.id.searchBtn);
        // Search opens SearchQuranActivity; the inline searchView stays GONE from the line above
        // unless something else makes it visible.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent quranSearch = new Intent(SoreListActivity.this, SearchQuranActivity.class);
                startActivity(quranSearch);
            }
        });

        closeSearchView = findViewById(R.id.closeSearchView);
        closeSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the text watcher, so both fragments also get an empty
                // filter.
                searchView.setVisibility(View.GONE);
                searchInput.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        });

        searchInput = findViewById(R.id.searchInput);
        searchInput.setTypeface(iransans);
        // Attached only after both fragment fields are set, so the watcher has targets to forward
        // to.
        searchInput.addTextChangedListener(textWatcher);
        gotoBackground = findViewById(R.id.pop_up_background);

        ImageView gotoBtn = findViewById(R.id.gotoBtn);
        gotoBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A fresh dialog and layout are built on every click, and the listeners below
                // capture this layout's views.
                alertDialog = new Dialog(SoreListActivity.this);
                // Touches outside do not close it, but other dismissals such as the back key still
                // reach the onDismiss listener set below.
                alertDialog.setCanceledOnTouchOutside(false);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogLayout = inflater.inflate(R.layout.pop_up_go_to, null, false);

                final RelativeLayout jozLayout = dialogLayout.findViewById(R.id.joz_layout);
                final TextView jozText = dialogLayout.findViewById(R.id.joz_text);
                jozText.setTypeface(iransans);
                final RadioButton jozRadio = dialogLayout.findViewById(R.id.joz_radio);

                final RelativeLayout suraLayout = dialogLayout.findViewById(R.id.sura_layout);
                final TextView suraText = dialogLayout.findViewById(R.id.sura_text);
                suraText.setTypeface(iransans);
                final RadioButton suraRadio = dialogLayout.findViewById(R.id.sura_radio);

                final RelativeLayout hizbLayout = dialogLayout.findViewById(R.id.hizb_layout);
                final TextView hizbText = dialogLayout.findViewById(R.id.hizb_text);
                hizbText.setTypeface(iransans);
                final RadioButton hizbRadio = dialogLayout.findViewById(R.id.hizb_radio);

                final RelativeLayout pageLayout = dialogLayout.findViewById(R.id.page_layout);
                final TextView pageText = dialogLayout.findViewById(R.id.page_text);
                pageText.setTypeface(iransans);
                final RadioButton pageRadio = dialogLayout.findViewById(R.id.page_radio);

                TextView title = dialogLayout.findViewById(R.id.title);
                title.setTypeface(iransans);

                // The four rows act as one single-choice group: each click checks its own radio
                // and clears the other three, so at most one is checked.
                jozLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jozRadio.setChecked(true);
                        suraRadio.setChecked(false);
                        hizbRadio.setChecked(false);
                        pageRadio.setChecked(false);
                    }
                });

                hizbLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jozRadio.setChecked(false);
                        suraRadio.setChecked(false);
                        hizbRadio.setChecked(true);
                        pageRadio.setChecked(false);
                    }
                });

                suraLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jozRadio.setChecked(false);
                        suraRadio.setChecked(true);
                        hizbRadio.setChecked(false);
                        pageRadio.setChecked(false);
                    }
                });

                pageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jozRadio.setChecked(false);
                        suraRadio.setChecked(false);
                        hizbRadio.setChecked(false);
                        pageRadio.setChecked(true);
                    }
                });


                gotoInput = dialogLayout.findViewById(R.id.go_to_input);

                Button okButton = dialogLayout.findViewById(R.id.ok_button);
                okButton.setTypeface(iransans);
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent quranMainPageOffline = new Intent(SoreListActivity.this, QuranMainPageActivityOffline.class);

                        // Empty input is only logged, and the dialog stays open.
                        if (gotoInput != null && !gotoInput.getText().toString().equals("")) {
                            try {
                                // The checked radio picks the extra key, e.g. sura selected with
                                // "2" typed puts sura_number = 2; the number's range is not
                                // checked here.
                                if (jozRadio.isChecked()) {
                                    quranMainPageOffline.putExtra("juz_number", Integer.parseInt(gotoInput.getText().toString()));
                                } else if (suraRadio.isChecked()) {
                                    quranMainPageOffline.putExtra("sura_number", Integer.parseInt(gotoInput.getText().toString()));
                                } else if (hizbRadio.isChecked()) {
                                    quranMainPageOffline.putExtra("hizb_number", Integer.parseInt(gotoInput.getText().toString()));
                                } else if (pageRadio.isChecked()) {
                                    quranMainPageOffline.putExtra("page_number", Integer.parseInt(gotoInput.getText().toString()));
                                } else {
                                    // With no unit selected, nothing is started and the dialog
                                    // stays open.
                                    Toast.makeText(SoreListActivity.this, "لطفا یکی از گزینه های بالا را انتخاب کنید.", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                Toast.makeText(SoreListActivity.this, "لطفا عدد صحیح وارد کنید.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            startActivity(quranMainPageOffline);
                            // Dismissing also runs the onDismiss listener, which hides the overlay
                            // again.
                            alertDialog.dismiss();
                            gotoBackground.setVisibility(View.GONE);
                        } else {
                            Log.e("INPUT", "NULL");
                        }

                    }
                });

                TextView lastVisit = dialogLayout.findViewById(R.id.last_visit);
                lastVisit.setTypeface(iransans);
                lastVisit.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Both preferences are stored as strings that default to "0"; last visit
                        // opens only when both parse to nonzero values.
                        if (Integer.parseInt(PrefUtils.getFromPrefs(SoreListActivity.this, "__LAST_VISIT_PARENT__", "0")) != 0 && Integer.parseInt(PrefUtils.getFromPrefs(SoreListActivity.this, "__LAST_VISIT_PART__", "0")) != 0)
                        {

                        Intent quranMainPageOffline = new Intent(SoreListActivity.this, QuranMainPageActivityOffline.class);
                        quranMainPageOffline.putExtra("last_visit",true);
                        startActivity(quranMainPageOffline);
                        alertDialog.dismiss();
                        } else {
                            Toast.makeText(SoreListActivity.this,"آخرین آیه مشاهده شده ثبت نشده است.",Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                Button cancelButton = dialogLayout.findViewById(R.id.cancel_button);
                cancelButton.setTypeface(iransans);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        gotoBackground.setVisibility(View.GONE);
                    }
                });

                // Covers every way the dialog can close, so the overlay never outlives it.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        gotoBackground.setVisibility(View.GONE);
                    }
                });

                // Android requires window features to be requested before content is set;
                // otherwise this call throws.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Color 0 is fully transparent, so only the inflated layout's own background is
                // drawn.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                alertDialog.setContentView(dialogLayout);
                alertDialog.show();
            }
        });
    }

    /**
     * On each change, the whole current text, not only the changed part, is sent to both
     * fragments.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            try {
                Log.i("ContentValues", "onTextChanged: " + s.toString());
                soreListFragment.setText(s.toString());
                personalListFragment.setText(s.toString());
            } catch (Exception e) {

            }


        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onDestroy() {
        // Nulling the field is what makes the pending import callback return early instead of
        // touching a destroyed screen.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Relies on the application object being an App instance.
     */
    public void showAd() {
        ((App) getApplicationContext()).showGlobalAd();
    }



    // Counts visits and shows an ad on every seventh one
    public void checkMagnetNum()
    {
        // The counter defaults to 1 when absent, and the stored value is incremented before the
        // check. The first visit reads 1 and stores 2; the seventh reads 7 and shows the ad, as do
        // the 14th, 21st and so on.
        SharedPreferences prefs = getSharedPreferences("magnetNum", MODE_PRIVATE);

        int magnetNum = prefs.getInt("magnetNum", 1);

        SharedPreferences.Editor editor = getSharedPreferences("magnetNum", MODE_PRIVATE).edit();
        // commit writes synchronously, so the increment is stored before any ad is shown.
        editor.putInt("magnetNum",magnetNum+1).commit();
        if (magnetNum % 7 == 0 )
        {
            showAd();
        }



    }
}
