/*
 * Shows one web page in an in-app WebView, with a title bar whose text and page address come from
 * optional "title" and "address" intent extras. Without an address a fixed help page is loaded.
 * Links tapped inside the page load in the same WebView through MyWebViewClient. Opening the
 * screen shows a loading dialog and advances the shared open counter that can trigger an ad.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.utils.Utilities;

public class WebActivity extends AppCompatActivity {

    Typeface iransansBold, iransans;
    WebView webView;
    Dialog loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        checkMagnetNum();

        // The dialog is kept in a field once shown; none of the code here dismisses it.
        loading = Utilities.showLoadingDialog(this);

        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");

        TextView apbarTitle = (TextView) findViewById(R.id.title);
        apbarTitle.setTypeface(iransansBold);
        // Without a "title" extra the title keeps the text set in the layout.
        if (getIntent().hasExtra("title")){
            String title = getIntent().getStringExtra("title");
            apbarTitle.setText(title);
        }

        ((ImageView) findViewById(R.id.back_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.this.onBackPressed();
            }
        });

        webView = (WebView) findViewById(R.id.webView);

        String url;
        // The "address" extra takes precedence; otherwise the built-in help page is used.
        if (getIntent().hasExtra("address"))
            url = getIntent().getStringExtra("address");
        else url = "http://docs.example/help/";

        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(url);
    }
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    public void showAd(){
        App app = (App) getApplicationContext();
        app.showGlobalAd();
    }
    /**
     * Same counter as the other screens: the stored value, default 1, is committed plus one, and
     * an ad shows when the value read is a multiple of 7.
     */
    public void checkMagnetNum(){
        SharedPreferences preferences = getSharedPreferences("magnetNum",getApplicationContext().MODE_PRIVATE);
        int num = preferences.getInt("magnetNum",1);
        SharedPreferences preferences2 = getSharedPreferences("magnetNum",getApplicationContext().MODE_PRIVATE);
        preferences2.edit().putInt("magnetNum",num+1).commit();
        if (num%7==0)
            showAd();
    }
}
