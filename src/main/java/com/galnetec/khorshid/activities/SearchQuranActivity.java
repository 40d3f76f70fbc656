/*
 * Shows a two-tab search screen whose pages come from SearchFragmentAdapter and whose tabs are
 * labelled from keysArray through a SlidingTabLayout bound to the ViewPager.
 */
package com.galnetec.khorshid.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.SearchFragmentAdapter;

public class SearchQuranActivity extends AppCompatActivity {

    Typeface iransans, iransansBold;
    SlidingTabLayout slidingTabLayout;
    SearchFragmentAdapter searchFragmentAdapter;
    ViewPager viewPager;
    /**
     * There is one label per tab, in pager order. The array length must match the adapter's page
     * count.
     */
    String[] keysArray = {"متن", "سوره"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_quran);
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
        searchFragmentAdapter = new SearchFragmentAdapter(getSupportFragmentManager(), this);
        viewPager = findViewById(R.id.view_pager);
        slidingTabLayout = findViewById(R.id.tab_layout);
        viewPager.setAdapter(searchFragmentAdapter);
        slidingTabLayout.setViewPager(viewPager, keysArray);
        // The tab title views exist only after setViewPager, so the fonts are applied after
        // binding.
        for (int i = 0; i < slidingTabLayout.getTabCount(); i++) {
            slidingTabLayout.getTitleView(i).setTypeface(iransansBold);
        }
        // Opens on the last tab, which here is the one at index 1.
        viewPager.setCurrentItem(slidingTabLayout.getTabCount() - 1);
    }
}
