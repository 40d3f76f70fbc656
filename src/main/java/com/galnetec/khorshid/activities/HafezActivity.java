/*
 * Shows the Hafez intro screen with a banner ad, an optional title from the intent and styled
 * text, and its submit button opens HafezDetailActivity. checkMagnetNum advances the same launch
 * counter that GalleryImageActivity uses.
 */
package com.galnetec.khorshid.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;

import ir.tapsell.sdk.bannerads.TapsellBannerView;

public class HafezActivity extends AppCompatActivity {

    Typeface iransans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and the layout, so a due ad is requested before any view of
        // this screen exists.
        checkMagnetNum();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hafez);
        // Each banner view stays null if its lookup throws, and both are handed to
        // showStandardBanner in that state.
        TapsellBannerView tapsellBannerView = null;
        try {
            tapsellBannerView = findViewById(R.id.bannerT);
        } catch (Exception e) {
        }

        FrameLayout frameLayout = null;
        try {
            frameLayout = findViewById(R.id.banner);
        } catch (Exception e) {
        }
        ((App) getApplicationContext()).showStandardBanner(tapsellBannerView, frameLayout);

        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");

        TextView title = findViewById(R.id.title);
        title.setTypeface(iransans);
        // Without a title extra, the text set in the layout remains.
        if (getIntent().hasExtra("title")) {
            title.setText(getIntent().getStringExtra("title"));
        }

        TextView desc = findViewById(R.id.hafez_text);
        desc.setTypeface(iransans);

        TextView submit = findViewById(R.id.submit);
        submit.setTypeface(iransans);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent hafezDetailActivityIntent = new Intent(HafezActivity.this, HafezDetailActivity.class);
                startActivity(hafezDetailActivityIntent);
            }
        });

        ImageView back = findViewById(R.id.back_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void showAd() {
        App app = ((App) getApplicationContext());

        app.showGlobalAd();
    }

    /**
     * Same counter as in GalleryImageActivity: shared "magnetNum" key, starting at 1, ad on each
     * multiple of 7.
     */
    public void checkMagnetNum() {
        int magnetNum = getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum", magnetNum + 1).commit();

        if (magnetNum % 7 == 0) {
            showAd();
        }
    }
}
