/*
 * Shows one AhadisFragment in "full" mode for the category id passed in the launching intent, with
 * the intent's title in the toolbar. The fragment is created with this activity in two of its
 * arguments, and this activity implements ChooseCategory and HadisGoto. Choosing a category opens
 * SetayeshMafatihSubCategoryActivity. Choosing an item opens AhadisInsideActivity. Back closes the
 * screen directly.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.fragments.AhadisFragment;
import com.galnetec.khorshid.interfaces.ChooseCategory;
import com.galnetec.khorshid.interfaces.HadisGoto;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class SetayeshHadisSubCategoryActivity extends AppCompatActivity implements ChooseCategory, HadisGoto {

    RelativeLayout subtitleLayout, boottomBar;
    Toolbar toolbar;
    FrameLayout viewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();
    String subtitleTemp = "";
    String selected_tab_id = "";
    String selected_sub_tab_id = "";
    Typeface iransans,iransansBold;
    Dialog loading;
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setayesh_hadis_sub_category);

        loading = Utilities.showLoadingDialog(SetayeshHadisSubCategoryActivity.this);
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");


        TextView toolbar_title = (TextView) findViewById(R.id.title);

        // The caller supplies the title under the "title" extra; chooseCategory in the other
        // screens fills it with the tapped category's title.
        toolbar_title.setText(getIntent().getStringExtra("title"));
        toolbar_title.setTypeface(iransansBold);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (FrameLayout) findViewById(R.id.view_pager);


        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // These extras are optional; when they are absent the fields keep their empty-string
        // defaults.
        if (getIntent().hasExtra("type_id")) {
            selected_tab_id = getIntent().getStringExtra("type_id");
            Log.e("HERE", selected_tab_id);
        }

        if (getIntent().hasExtra("part_id")) {
            selected_sub_tab_id = getIntent().getStringExtra("part_id");
        }

        // An intent without "id" yields category 0. The "ahadis" and "full" arguments select the
        // section and display mode passed to the fragment.
        id = getIntent().getIntExtra("id",0);
        Fragment mFragment = AhadisFragment.getInstance("", id, this, this, "ahadis", "full");
        // The fragment is added and pushed as a back-stack entry, but onBackPressed below finishes
        // the activity without popping that entry.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.view_pager, mFragment)
                .addToBackStack(null)
                .commit();


    }




    @Override
    public void chooseCategory(int category_id, String title) {


        // The "title" and "id" keys match what SetayeshMafatihSubCategoryActivity reads in its
        // onCreate.
        Intent i = new Intent(SetayeshHadisSubCategoryActivity.this, SetayeshMafatihSubCategoryActivity.class);
        i.putExtra("title", title);
        i.putExtra("id", category_id);
        startActivity(i);
    }

    @Override
    public void HadisGoto(int category_id, String title) {
        // parent_title is sent empty because this screen has no parent heading to pass on.
        Intent i = new Intent(SetayeshHadisSubCategoryActivity.this, AhadisInsideActivity.class);
        i.putExtra("category_id", category_id);
        i.putExtra("title", title);
        i.putExtra("parent_title", "");
        startActivity(i);
    }


    @Override
    public void onBackPressed() {
        // Calling finish instead of super skips the fragment back stack. Otherwise the first press
        // would only pop the entry added in onCreate and leave an empty container.
        finish();
    }


}
