/*
 * Shows one AhadisFragment in "mafatih" section and "full" mode for the category id in the
 * launching intent, with the intent's title in the toolbar. Choosing a category from the fragment
 * starts another instance of this same activity, so each nested level is its own activity and back
 * leaves them one at a time. Choosing an item opens MafatihInsidePageActivity. onDestroy dismisses
 * the loading dialog created in onCreate.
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

public class SetayeshMafatihSubCategoryActivity extends AppCompatActivity implements ChooseCategory, HadisGoto {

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
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setayesh_mafatih_sub_category);

        loading = Utilities.showLoadingDialog(SetayeshMafatihSubCategoryActivity.this);
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");


        TextView toolbar_title = (TextView) findViewById(R.id.title);
        // The title comes from the caller: SetayeshMafatihMainActivity.chooseCategory, or this
        // class's own chooseCategory for deeper levels.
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

        if (getIntent().hasExtra("type_id")) {
            selected_tab_id = getIntent().getStringExtra("type_id");
            Log.e("HERE", selected_tab_id);
        }

        if (getIntent().hasExtra("part_id")) {
            selected_sub_tab_id = getIntent().getStringExtra("part_id");
        }

        // An intent without "id" gives category 0.
        id = getIntent().getIntExtra("id",0);
        Fragment mFragment = AhadisFragment.getInstance("", id, this, this, "mafatih", "full");
        // replace, unlike the add used in the other screens, leaves this fragment as the only one
        // in the container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.view_pager, mFragment)
                .addToBackStack(null)
                .commit();


    }


    @Override
    public void chooseCategory(int category_id, String title) {


        // Each deeper category opens a new instance of this activity on the task stack, rather
        // than swapping fragments in place.
        Intent i = new Intent(SetayeshMafatihSubCategoryActivity.this, SetayeshMafatihSubCategoryActivity.class);
        i.putExtra("title", title);
        i.putExtra("id", category_id);
        startActivity(i);
    }

    @Override
    public void HadisGoto(int category_id, String title) {
        Intent i = new Intent(SetayeshMafatihSubCategoryActivity.this, MafatihInsidePageActivity.class);
        i.putExtra("category_id", category_id);
        i.putExtra("title", title);
        i.putExtra("subtitle", title);
        startActivity(i);
    }


    @Override
    public void onBackPressed() {
        // finish skips the fragment back stack. A single press closes this level instead of only
        // popping the fragment and leaving an empty container.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed if still showing, so its window is not left attached to a
        // destroyed activity. super.onDestroy runs after this.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        super.onDestroy();
    }

}
