/*
 * Shows the hadith category list beside a content area that holds an AhadisFragment for the
 * selected category. Loading takes two steps: the top-level "hadis" category is fetched first, and
 * then getCategoryList fetches its children by ID. Both results are cached with Paper under
 * "hadis" and "hadisList". Cached data is shown at once, and the network result only rewrites the
 * cache; the screen is built from fresh data only when no cache exists. The ChooseCategory and
 * HadisGoto callbacks open the subcategory and hadith screens, and onBackPressed lets the current
 * fragment handle back first.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.MafatihItemAdapter;
import com.galnetec.khorshid.adapters.SetayeshHadisCategoryAdapter;
import com.galnetec.khorshid.fragments.AhadisFragment;
import com.galnetec.khorshid.interfaces.ChooseCategory;
import com.galnetec.khorshid.interfaces.HadisGoto;
import com.galnetec.khorshid.interfaces.IOnBackPressed;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.network.category.SoreListResponse;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetayeshHadisActivity extends AppCompatActivity implements ChooseCategory, HadisGoto {
    /**
     * Filled with one fragment per category as lists load. Selection instead adds a new
     * AhadisFragment to R.id.view_pager.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    Typeface iransans, iransansBold;
    Dialog loading;
    MafatihItemAdapter mafatihItemAdapter;
    KhorshidService khorshidService;
    /**
     * The list backing the category adapter's positions. The click handler indexes into it, so it
     * must stay in step with the adapter's items.
     */
    List<SoreListResponse> soreListResponses;
    RecyclerView categoryListView;
    SetayeshHadisCategoryAdapter setayeshHadisCategoryAdapter;
    List<String> mTitles = new ArrayList<>();

    /**
     * Accumulates " / title" segments in chooseCategory, and onBackPressed trims them one segment
     * at a time.
     */
    String subtitleTemp = "";
    /**
     * Filled from the "type_id" and "part_id" intent extras. An empty string means no
     * preselection. selected_tab_id must hold a decimal integer, because it is parsed with
     * Integer.parseInt.
     */
    String selected_tab_id = "";
    String selected_sub_tab_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setayesh_hadis);
        // The loading dialog is created here and shown only when there is no cached data to
        // display.
        loading = Utilities.showLoadingDialog(SetayeshHadisActivity.this);
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        final TextView title = findViewById(R.id.title);
        title.setTypeface(iransansBold);
        ImageView backBtn = findViewById(R.id.back_icon);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView searchBtn = findViewById(R.id.search_icon);
        categoryListView = findViewById(R.id.categories_list_view);
        setayeshHadisCategoryAdapter = new SetayeshHadisCategoryAdapter(this);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(SetayeshHadisActivity.this);
        categoryListView.setLayoutManager(horizontalLayoutManager);
        categoryListView.setAdapter(setayeshHadisCategoryAdapter);
        setayeshHadisCategoryAdapter.setClickListener(new SetayeshHadisCategoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Pops the previous category fragment before adding the new one, so repeated
                    // selections keep the back stack at one entry. Before the list loads,
                    // soreListResponses is null and the NullPointerException is swallowed.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                        getSupportFragmentManager().popBackStack();
                    setayeshHadisCategoryAdapter.selectItem(position);
                    AhadisFragment hadisFragment = AhadisFragment.getInstance("",
                            soreListResponses.get(position).getSoreListId(), SetayeshHadisActivity.this, SetayeshHadisActivity.this, "ahadis");
                    getSupportFragmentManager().beginTransaction().add(R.id.view_pager, hadisFragment)
                            .addToBackStack(null).commit();
                } catch (NullPointerException e) {
                }
            }
        });

        khorshidService = KhorshidApiUtils.getKhorshidService();


        if (getIntent().hasExtra("type_id")) {
            selected_tab_id = getIntent().getStringExtra("type_id");
        }
        if (getIntent().hasExtra("part_id")) {
            selected_sub_tab_id = getIntent().getStringExtra("part_id");
        }
        // Show cached categories first, the network response refreshes the cache
        if (Paper.book().contains("hadis")) {
            // With a cached top-level category, its ID drives the child list immediately, without
            // waiting for the network.
            getCategoryList((Paper.book().read("hadis", new SoreListResponse())).getSoreListId());
        } else {
            try {
                loading.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
        khorshidService.getCategoryListResponse("hadis").enqueue(new Callback<SoreListResponse[]>() {
            @Override
            public void onResponse(Call<SoreListResponse[]> call, Response<SoreListResponse[]> response) {
                if (response.isSuccessful() && (response.body().length > 0)) {
                    // Only when nothing was cached is the fresh top-level category used to build
                    // the screen. Otherwise the result just replaces the cache for the next
                    // opening.
                    if (!Paper.book().contains("hadis"))
                        getCategoryList(response.body()[0].getSoreListId());
                    if (Paper.book().contains("hadis")) {
                        Paper.book().delete("hadis");
                    }
                    Paper.book().write("hadis", response.body()[0]);
                }
                try {
                    loading.dismiss();
                }catch (IllegalArgumentException e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<SoreListResponse[]> call, Throwable t) {
                // With a cache the screen is already filled, so the error dialog and loading
                // dismissal happen only when there is no cache.
                if (!Paper.book().contains("hadis")) {

                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(SetayeshHadisActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();
                    try {
                        loading.dismiss();
                    }catch (IllegalArgumentException e){e.printStackTrace();}
                }
            }
        });


    }

    /**
     * Fills the category list for categoryID, first from the "hadisList" cache if present, then
     * from the network, and stores the network result back to the cache.
     */
    private void getCategoryList(Integer categoryID) {
        if (Paper.book().contains("hadisList")) {
            soreListResponses = (List<SoreListResponse>) Paper.book().read("hadisList", new ArrayList<SoreListResponse>());
            List<String> mTitles = new ArrayList<>();
            int i;
            for (i = 0; i < soreListResponses.size(); i++) {
                mFragments.add(AhadisFragment.getInstance(soreListResponses.get(i).getName(), soreListResponses.get(i).getSoreListId(), SetayeshHadisActivity.this, SetayeshHadisActivity.this, "ahadis"));
                setayeshHadisCategoryAdapter.addItem(soreListResponses.get(i));
            }
            setayeshHadisCategoryAdapter.notifyDataSetChanged();
            // With a preselected ID, matching items are only marked selected and no fragment is
            // added. Without one, the first item is selected and its fragment is shown. An empty
            // list makes get(0) throw, and the exception is caught, so nothing is shown.
            if (!selected_tab_id.equals("")) {
                for (i = 0; i < soreListResponses.size(); i++) {
                    if (soreListResponses.get(i).getSoreListId() == Integer.parseInt(selected_tab_id)) {
                        soreListResponses.get(i).setSelected(true);
                        setayeshHadisCategoryAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                try {
                    soreListResponses.get(0).setSelected(true);
                    setayeshHadisCategoryAdapter.notifyDataSetChanged();
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                        getSupportFragmentManager().popBackStack();
                    AhadisFragment hadisFragment = AhadisFragment.getInstance("",
                            soreListResponses.get(0).getSoreListId(), SetayeshHadisActivity.this, SetayeshHadisActivity.this, "ahadis");
                    getSupportFragmentManager().beginTransaction().add(R.id.view_pager, hadisFragment)
                            .addToBackStack(null).commit();
                } catch (Exception e) {
                }
            }
        } else {
            // Without a cached list the spinner covers the wait. A BadTokenException, thrown when
            // the window can no longer show dialogs, is caught.
            try {
                loading.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
        // Always requested, so the cache is refreshed even when cached data is already on screen.
        khorshidService.getCategoryListResponse(categoryID).enqueue(new Callback<SoreListResponse[]>() {
            @Override
            public void onResponse(Call<SoreListResponse[]> call, Response<SoreListResponse[]> response) {
                if (response.isSuccessful()) {
                    Log.e("RES", String.valueOf(response));
                    List<SoreListResponse> soreListResponses = new ArrayList<>();
                    Collections.addAll(soreListResponses, response.body());
                    // The UI is built from the response only when no cached list was shown, which
                    // avoids adding every category to the adapter twice.
                    if (!Paper.book().contains("hadisList")) {
                        SetayeshHadisActivity.this.soreListResponses = soreListResponses;
                        new ArrayList<>();
                        int i;
                        for (i = 0; i < soreListResponses.size(); i++) {
                            mFragments.add(AhadisFragment.getInstance(soreListResponses.get(i).getName(), soreListResponses.get(i).getSoreListId(), SetayeshHadisActivity.this, SetayeshHadisActivity.this, "ahadis"));
                            setayeshHadisCategoryAdapter.addItem(soreListResponses.get(i));
                            mTitles.add(soreListResponses.get(i).getName());
                        }
                        setayeshHadisCategoryAdapter.notifyDataSetChanged();
                        if (!selected_tab_id.equals("")) {
                            // Scans in reverse, but every item with the matching ID is still
                            // marked, as in the cached branch.
                            for (i = soreListResponses.size() - 1; i >= 0; i--) {
                                if (soreListResponses.get(i).getSoreListId() == Integer.parseInt(selected_tab_id)) {
                                    soreListResponses.get(i).setSelected(true);
                                    setayeshHadisCategoryAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            try {
                                soreListResponses.get(0).setSelected(true);
                                setayeshHadisCategoryAdapter.notifyDataSetChanged();
                                if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                                    getSupportFragmentManager().popBackStack();
                                AhadisFragment hadisFragment = AhadisFragment.getInstance("",
                                        soreListResponses.get(0).getSoreListId(), SetayeshHadisActivity.this, SetayeshHadisActivity.this, "ahadis");
                                getSupportFragmentManager().beginTransaction().add(R.id.view_pager, hadisFragment)
                                        .addToBackStack(null).commit();
                            } catch (Exception e) {
                            }
                        }
                    }
                    // The list is written after the UI check above, so on the first run the cache
                    // is empty when that check runs.
                    if (Paper.book().contains("hadisList")) {
                        Paper.book().delete("hadisList");
                    }
                    Paper.book().write("hadisList", soreListResponses);

                }
                try {
                    loading.dismiss();
                }catch (IllegalArgumentException e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<SoreListResponse[]> call, Throwable t) {
                // A failure is reported only when no cached list exists. Otherwise the cached list
                // already on screen stays.
                if (!Paper.book().contains("hadisList")) {

                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(SetayeshHadisActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();
                    try {
                        loading.dismiss();
                    }catch (IllegalArgumentException e){e.printStackTrace();}
                }
            }
        });
    }

    @Override
    public void chooseCategory(int id, String title) {
        // Each chosen category adds one " / title" segment, which onBackPressed later removes.
        subtitleTemp += " / " + title;
        Intent mafatihContentIntent = new Intent(this, SetayeshHadisSubCategoryActivity.class);
        mafatihContentIntent.putExtra("title", title);
        mafatihContentIntent.putExtra("id", id);
        startActivity(mafatihContentIntent);
    }

    @Override
    public void HadisGoto(int id, String title) {
        Intent hadisInsideIntent = new Intent(this, AhadisInsideActivity.class);
        hadisInsideIntent.putExtra("category_id", id);
        hadisInsideIntent.putExtra("title", title);
        // An empty parent title is passed because this screen has no parent category.
        hadisInsideIntent.putExtra("parent_title", "");
        startActivity(hadisInsideIntent);
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.view_pager);
        // The fragment in the content area gets the first chance to consume back. Only if it is
        // not an IOnBackPressed, or it returns false, does the default behaviour pop the back
        // stack or finish.
        if (!(f instanceof IOnBackPressed) || !((IOnBackPressed) f).onBackPressed()) {
            super.onBackPressed();
        }
        try {
            // Removes the last segment. For example, " / A / B" becomes " / A " and is kept. On
            // the next press it becomes " ", which holds no "/", so it is reset to "".
            if (subtitleTemp.contains("/")) {
                subtitleTemp = subtitleTemp.substring(0, subtitleTemp.lastIndexOf("/"));
                if (!subtitleTemp.contains("/"))
                    subtitleTemp = "";
            } else
                subtitleTemp = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
