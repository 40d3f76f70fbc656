/*
 * Shows hadith categories as tabs, each backed by an AhadisFragment, with a subtitle breadcrumb
 * that follows drill-down inside a tab. onCreate builds the tabs at once from the Paper-cached
 * "hadis" root entry and "hadisList" child list when both exist, then always asks the network
 * again through getHadisID, which starts getCategoryList with the root id only when no root was
 * cached. chooseCategory stacks a child fragment and extends the breadcrumb, onBackPressed unwinds
 * both, and HadisGoto hands the current breadcrumb to AhadisInsideActivity. mFragments and mTitles
 * are filled in the same reversed order as the tabs, so index n in each refers to tab n.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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

public class AhadisActivity extends AppCompatActivity implements ChooseCategory, HadisGoto {
    CommonTabLayout commonTabLayout;
    /**
     * One fragment per tab, in tab position order; appended to in getCategoryList and indexed by
     * tab position when a sub-part is preselected.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles in the same order as mFragments, used to reset the subtitle to a tab's bare name.
     */
    List<String> mTitles = new ArrayList<>();
    Typeface iransans, iransansBold;
    TextView subtitle;
    /**
     * Breadcrumb suffix below the current tab, kept as " / A / B" with a leading separator; empty
     * means the subtitle shows only the tab title.
     */
    String subtitleTemp = "";
    Dialog loading;
    /**
     * Ids taken from the "type_id" and "part_id" extras; empty strings mean no tab or part is
     * preselected, and both are parsed with Integer.parseInt when set.
     */
    String selected_tab_id = "", selected_sub_tab_id = "";
    KhorshidService khorshidService;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ahadis_list);

        // Runs before any view work so the open counter advances on every creation of this screen.
        checkMagnetNum();

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".")+1)));

        // The loader is only created here; it is shown later only when no cached data can fill the
        // tabs.
        loading=Utilities.showLoadingDialog(this);

        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");

        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(iransansBold);

        subtitle = (TextView) findViewById(R.id.subtitle);
        subtitle.setTypeface(iransans);

        ImageView back =(ImageView) findViewById(R.id.back_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        final ImageView search =(ImageView) findViewById(R.id.search_icon);

        commonTabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
        khorshidService = KhorshidApiUtils.getKhorshidService();

        // Both extras are read before getCategoryList runs, because that method uses them to pick
        // the starting tab and sub-part.
        if(getIntent().hasExtra("type_id"))
            selected_tab_id=getIntent().getStringExtra("type_id");

        if(getIntent().hasExtra("part_id"))
            selected_sub_tab_id=getIntent().getStringExtra("part_id");

        // With a cached root, the tabs come from the cache right away; without one the loader
        // stays up until getHadisID's response leads into getCategoryList.
        if(Paper.book().contains("hadis")) {
            getCategoryList(Paper.book().<SoreListResponse>read("hadis",new SoreListResponse()).getSoreListId());
        }
        else{

            try {
                loading.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
        // Called in both branches, so the cached root is replaced by the server's current one on
        // every open.
        getHadisID();

        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab position indexes mTitles directly because both were filled in the same
                // reversed order.
                subtitle.setText(mTitles.get(position));
                Log.e("SELECT", String.valueOf(mTitles.get(position)));
                // All back stack entries are popped, and the breadcrumb is reset for the new
                // tab.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                subtitleTemp = "";
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    /**
     * Requests the top-level "hadis" category and uses only the first element of the returned
     * array. On a first run it starts getCategoryList with that element's id and caches it;
     * otherwise it only overwrites the cached root for the next open, since the tabs were already
     * built from cache. An empty array changes nothing and just dismisses the loader.
     */
    void getHadisID() {
        khorshidService.getCategoryListResponse("hadis").enqueue(new Callback<SoreListResponse[]>() {
            @Override
            public void onResponse(Call<SoreListResponse[]> call, Response<SoreListResponse[]> response) {
                if (response.isSuccessful()) {
                    if (response.body().length > 0) {
                        if (!Paper.book().contains("hadis")) {
                            getCategoryList(response.body()[0].getSoreListId());
                            // The category list request dismisses the loader when it answers.
                            Paper.book().write("hadis",response.body()[0]);
                            // Returning here skips the dismiss below, leaving the loader to the
                            // category list callback.
                            return;
                        }
                        if (Paper.book().contains("hadis")) {
                            Paper.book().delete("hadis");
                        }
                        Paper.book().write("hadis",response.body()[0]);
                    }
                } else {
                    // A non-2xx reply goes through the same path as a transport failure, with the
                    // HTTP code as the throwable message.
                    onFailure(call, new Throwable(String.valueOf(response.code())));
                }
                try {
                    loading.dismiss();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SoreListResponse[]> call, Throwable t) {
                // With a cached root the failure is silent and the cached tabs stay; only a first
                // run with nothing cached shows the retry dialog.
                if (!Paper.book().contains("hadis")) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(AhadisActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retrying repeats the whole root request, which again leads into
                            // getCategoryList on success.
                            getHadisID();
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customAlertDialog.close();
                            onBackPressed();
                        }
                    });
                    customAlertDialog.showDialog();

                    try {
                        loading.dismiss();
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Builds the tabs from the cached "hadisList" when present, otherwise shows the loader, and in
     * both cases requests the children of soreListId. The network reply builds tabs only when no
     * cached list existed before it arrived, so tabs are never built twice; either way the reply
     * replaces the cache for the next open.
     */
    private void getCategoryList(final Integer soreListId) {
        if (Paper.book().contains("hadisList")) {
            List<SoreListResponse> response=Paper.book().read("hadisList",new ArrayList<SoreListResponse>());

            ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();
            // The list is walked from last to first, so response index i becomes tab position
            // size-1-i; with 4 items, index 0 is tab 3 and index 3 is tab 0.
            for (int i=response.size()-1;i>=0;i--){
                mFragments.add(AhadisFragment.getInstance(response.get(i).getName(), response.get(i).getSoreListId(),AhadisActivity.this,this,"ahadis"));
                AhadisTabs tabEntity=new AhadisTabs();
                tabEntity.setTitle(response.get(i).getName());
                mTitles.add(response.get(i).getName());
                Resources res = getResources();

                try {

                    // Icon names are built from the item's icon id with "_icon" and
                    // "_icon_selected" suffixes and looked up as mipmap resources of this package.
                    tabEntity.setIconNotSelected(res.getIdentifier (response.get(i).getIconID()+"_icon", "mipmap", getPackageName ()));
                    tabEntity.setIcon(res.getIdentifier (response.get(i).getIconID()+"_icon_selected", "mipmap", getPackageName ()));
                }catch (Resources.NotFoundException e){
                    e.printStackTrace();
                    // Fallback icons used when the lookup throws Resources.NotFoundException.
                    tabEntity.setIconNotSelected(res.getIdentifier ("tafsir_icon_not_selected", "mipmap", getPackageName ()));
                    tabEntity.setIcon(res.getIdentifier ("tafsir_icon", "mipmap", getPackageName ()));
                }

                tabEntities.add(tabEntity);
            }
            if(tabEntities.size()>0) {
                commonTabLayout.setTabData(tabEntities, this, R.id.view_pager, mFragments);
                // The last tab is response index 0, the first item the server returned, so that
                // item starts selected.
                commonTabLayout.setCurrentTab(tabEntities.size() - 1);
                subtitle.setText(mTitles.get(mTitles.size() - 1));
                subtitleTemp = "";
                // The custom font is applied per title view after setTabData, since the views
                // exist only once the tab data is set.
                for (int i = 0; i < commonTabLayout.getTabCount(); i++) {
                    ((TextView) commonTabLayout.getTitleView(i)).setTypeface(iransans);
                }
            }
            if(!selected_tab_id.equals("")){
                for (int i=response.size()-1;i>=0;i--) {
                    if (response.get(i).getSoreListId() == Integer.parseInt(selected_tab_id)) {
                        // Maps the matching response index back to its tab position; if type_id
                        // were 7 and item 1 of 4 had id 7, tab 2 is selected.
                        commonTabLayout.setCurrentTab(response.size() - 1 - i);
                        final int index=response.size() - 1 - i;
                        // The sub-part selection runs 500 ms later on the main thread instead of
                        // right after setCurrentTab, and only when a part_id extra was given.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!selected_sub_tab_id.equals("") ){
                                    ((AhadisFragment) mFragments.get(index)).setSelectedPart(Integer.parseInt(selected_sub_tab_id));
                                }
                            }
                        },500);

                    }
                }
            }
        } else {
            try {
                loading.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
        // Always sent, even after building from cache, so the stored list is refreshed.
        khorshidService.getCategoryListResponse(soreListId).enqueue(new Callback<SoreListResponse[]>() {
            @Override
            public void onResponse(Call<SoreListResponse[]> call, Response<SoreListResponse[]> response) {
                if (response.isSuccessful()) {
                    Log.e("RES", String.valueOf(response));

                    List<SoreListResponse> responseArray = new ArrayList<SoreListResponse>();
                    // The response array is copied into a list because Paper stores and reads
                    // "hadisList" as a list.
                    Collections.addAll(responseArray, response.body());


                    // Skipped when the tabs were already built from cache, otherwise mFragments
                    // and mTitles would get a second set of entries.
                    if (!Paper.book().contains("hadisList")) {
                        ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();
                        for (int i=responseArray.size()-1;i>=0;i--){


                            mFragments.add(AhadisFragment.getInstance(responseArray.get(i).getName(), responseArray.get(i).getSoreListId(),AhadisActivity.this,AhadisActivity.this,"ahadis"));

                            AhadisTabs tabEntity=new AhadisTabs();
                            tabEntity.setTitle(responseArray.get(i).getName());
                            mTitles.add(responseArray.get(i).getName());
                            Resources res = getResources();
                            try {
                                tabEntity.setIconNotSelected(res.getIdentifier (responseArray.get(i).getIconID()+"_icon", "mipmap", getPackageName ()));
                                tabEntity.setIcon(res.getIdentifier (responseArray.get(i).getIconID()+"_icon_selected", "mipmap", getPackageName ()));
                            }catch (Resources.NotFoundException e){
                                e.printStackTrace();
                                tabEntity.setIconNotSelected(res.getIdentifier ("tafsir_icon_not_selected", "mipmap", getPackageName ()));
                                tabEntity.setIcon(res.getIdentifier ("tafsir_icon", "mipmap", getPackageName ()));
                            }

                            tabEntities.add(tabEntity);
                        }
                        // An IllegalStateException from setting tab data is printed and the tabs
                        // stay unset, but the list is still cached below.
                        try{
                            if(tabEntities.size()>0) {

                                commonTabLayout.setTabData(tabEntities, AhadisActivity.this, R.id.view_pager, mFragments);
                                commonTabLayout.setCurrentTab(tabEntities.size() - 1);
                                subtitle.setText(mTitles.get(mTitles.size() - 1));
                                subtitleTemp = "";
                                for (int i = 0; i < commonTabLayout.getTabCount(); i++) {
                                    ((TextView) commonTabLayout.getTitleView(i)).setTypeface(iransans);
                                }
                            }
                        }catch (IllegalStateException e){
                            e.printStackTrace();
                        }

                        if(!selected_tab_id.equals("")){
                            for (int i=responseArray.size()-1;i>=0;i--) {
                                if (responseArray.get(i).getSoreListId() == Integer.parseInt(selected_tab_id)) {
                                    commonTabLayout.setCurrentTab(responseArray.size() - 1 - i);
                                    final int index=responseArray.size() - 1 - i;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(!selected_sub_tab_id.equals("") ){
                                                ((AhadisFragment) mFragments.get(index)).setSelectedPart(Integer.parseInt(selected_sub_tab_id));
                                            }
                                        }
                                    },500);

                                }
                            }
                        }
                    }

                    // The old list is deleted and the fresh one written on every successful reply,
                    // including when tabs came from cache.
                    if (Paper.book().contains("hadisList"))
                        Paper.book().delete("hadisList");
                    Paper.book().write("hadisList",responseArray);
                } else {
                    onFailure(call, new Throwable(String.valueOf(response.code())));
                }
                try {
                    // Dismissed whether the reply succeeded or failed, so a first-run loader does
                    // not stay up after an error.
                    loading.dismiss();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<SoreListResponse[]> call, Throwable t) {
                // As with the root request, a cached list suppresses the dialog and the cached
                // tabs stay on screen.
                if (!Paper.book().contains("hadisList")) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(AhadisActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Calls getCategoryList again with the same id, which shows the loader
                            // again while the cache is still empty.
                            getCategoryList(soreListId);
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customAlertDialog.close();
                            onBackPressed();
                        }
                    });
                    customAlertDialog.showDialog();

                    try {
                        loading.dismiss();
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }
                }
            }
        });

        }


    @Override
    public void onBackPressed() {
        // The fragment in the view_pager container gets first chance; only when it does not
        // implement IOnBackPressed or returns false does the activity pop its back stack or
        // finish.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.view_pager);
        if (!(f instanceof IOnBackPressed) || !((IOnBackPressed) f).onBackPressed()) {
            super.onBackPressed();
        }
        try {
            // Drops the last breadcrumb segment: " / A / B" becomes " / A ", and " / A " becomes "
            // ", which has no separator and is cleared to "".
            if (subtitleTemp.contains("/")) {
                subtitleTemp = subtitleTemp.substring(0, subtitleTemp.lastIndexOf("/"));
                if (!subtitleTemp.contains("/")) {
                    subtitleTemp = "";
                }
            } else {
                subtitleTemp = "";
            }
            // Cuts the shown subtitle at its last "/", so "Tab / A / B" becomes "Tab / A "; with
            // no "/" the substring throws and the catch leaves the text as it is.
            subtitle.setText(subtitle.getText().toString().substring(0, subtitle.getText().toString().lastIndexOf("/")));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Called when a category is chosen inside a tab. It extends the breadcrumb and adds a child
     * fragment on top of the current one in the same container, recorded on the back stack so back
     * removes it. With tab "X" and an empty breadcrumb, choosing "A" gives subtitleTemp " / A" and
     * subtitle "X / A".
     */
    @Override
    public void chooseCategory(int category_id,String title) {
        // The subtitle is the tab title followed by the whole subtitleTemp.
        subtitleTemp=subtitleTemp+" / "+title;
        // When a breadcrumb is already shown, the subtitle is rebuilt from the current tab's bare
        // title so earlier segments are not appended twice.
        if (subtitle.getText().toString().contains("/"))
            subtitle.setText(mTitles.get(commonTabLayout.getCurrentTab()) + subtitleTemp);
        else
            subtitle.setText(subtitle.getText().toString() + subtitleTemp);

        // An empty title is passed because the child's name is shown only in the breadcrumb.
        AhadisFragment fragment= AhadisFragment.getInstance("",category_id,this,this,"ahadis");

        getSupportFragmentManager().beginTransaction().add(R.id.view_pager, fragment).addToBackStack(null).commit();
    }

    @Override
    public void HadisGoto(int category_id, String title) {
        Intent i=new Intent(AhadisActivity.this,AhadisInsideActivity.class);
        i.putExtra("category_id",category_id);
        i.putExtra("title",title);
        // parent_title is the breadcrumb currently shown in the subtitle.
        i.putExtra("parent_title",subtitle.getText().toString());
        startActivity(i);
    }


    public  void showAd(){

        // Assumes the application object is App, so the cast fails if the manifest sets another
        // application class.
        App application = (App) getApplicationContext();
        application.showGlobalAd();
    }

    // Shows a global ad on every seventh opening
    public  void checkMagnetNum(){
        SharedPreferences sharedPref = getSharedPreferences("magnetNum", Context.MODE_PRIVATE);
        // Reads the stored count, defaulting to 1, and stores count+1 with a synchronous commit;
        // the first open reads 1, so the ad shows on the opens that read 7, 14, 21 and so on.
        int magnetNum = sharedPref.getInt("magnetNum", 1);
        SharedPreferences preferences = getSharedPreferences("magnetNum", Context.MODE_PRIVATE);
        preferences.edit().putInt("magnetNum", magnetNum+1).commit();


        if(magnetNum % 7 == 0 ){
            showAd();
        }

    }
}
