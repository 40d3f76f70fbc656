/*
 * Shows one notification whose title, date, HTML body and optional action button arrive as intent
 * extras. onCreate first advances the ad counter kept in the "magnetNum" preferences. It then
 * inflates the layout, reads the extras and binds them to the views. The body is rendered as
 * Spanned HTML, with images loaded through UILImageGetter, and the button opens its link in
 * whatever app the system picks for that URI.
 */
package com.galnetec.khorshid.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.UILImageGetter;

public class NotificationDetailActivity extends AppCompatActivity {

	public Typeface iransansBold,iransans;
	public TextView articleDetailTitle,articleDetailDescription,articleDetailDate;
    public String title,body,btnName,btnLink,date;
    public RelativeLayout notifLayout,dateLayout;
    public Button articleActionBtn;
    public AppBarLayout appBar;
public Toolbar toolbar;
    public ImageView backIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the counter moves, and any ad call happens, before this
        // screen's layout exists.
        checkMagnetNum();
        setContentView(R.layout.activity_news_inside_page);
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
title = getIntent().getStringExtra("title");
body = getIntent().getStringExtra("body");
btnName = getIntent().getStringExtra("btnName");
btnLink = getIntent().getStringExtra("btnLink");
date = getIntent().getStringExtra("date");

        articleDetailDate = (TextView) findViewById(R.id.news_title);
        articleDetailTitle = (TextView)findViewById(R.id.title2);
        articleDetailDescription = (TextView)findViewById(R.id.news_body);
        articleActionBtn = (Button)findViewById(R.id.articleActionBtn);
        notifLayout = (RelativeLayout) findViewById(R.id.notif_layout);
appBar = (AppBarLayout) findViewById(R.id.app_bar);
        toolbar = (Toolbar) findViewById(R.id.toolbar2);
        backIcon = (ImageView)findViewById(R.id.back_icon2);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Without LinkMovementMethod, links inside the rendered HTML body would be displayed but
        // would not respond to taps.
        articleDetailDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // On this screen only the plain toolbar with its back icon is shown; the layout's app bar
        // is hidden.
        appBar.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        articleDetailDate.setTypeface(iransans);
        articleDetailTitle.setTypeface(iransans);
        articleDetailDescription.setTypeface(iransans);
        articleActionBtn.setTypeface(iransans);

        articleDetailDescription.setPadding( 0, 0, 0, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        params.setMargins( 0, 0, 0, 0 );
        articleDetailDescription.setLayoutParams( params);




        // The button appears only when a link was sent; a name without a link keeps it hidden, and
        // a link with a null btnName gives a button with no text.
        if (btnLink != null)
        {
            articleActionBtn.setVisibility(View.VISIBLE);
            articleActionBtn.setText(btnName);
            articleActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // ACTION_VIEW with the parsed link lets the system choose the handler; if
                    // nothing can handle it, startActivity throws and the exception is only
                    // printed, so the tap does nothing.
                    try{
                        String url = btnLink;
                        Intent intent = new Intent (Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity (intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
        }
        else articleActionBtn.setVisibility(View.GONE);


articleDetailDate.setText(date);
articleDetailTitle.setText(title);

        Spanned s = null;
        // From API 24 the overload with flags is used, with FROM_HTML_MODE_LEGACY; earlier
        // versions only have the overload without flags. Both pass UILImageGetter, so img tags in
        // the body resolve against this TextView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            s = Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY,  new UILImageGetter(articleDetailDescription, this),
                    null);
        } else {
            s = Html.fromHtml(body,  new UILImageGetter(articleDetailDescription, this),
                    null);
        }

        articleDetailDescription.setText(s);

        articleActionBtn.setText(btnName);
    }

    public void showAd() {
        App app = (App) getApplicationContext();

        app.showGlobalAd();
    }

    /**
     * Counts openings in the "magnetNum" preference, which NotificationListActivity reads and
     * writes under the same file and key. An absent value reads as 1 and is written back plus one.
     * The value read before the increment decides the ad: reads 1 to 6 show nothing, the read of 7
     * shows one, then 14, 21 and so on. commit writes synchronously, so the next screen to open
     * sees the new count.
     */
    public void checkMagnetNum() {
        SharedPreferences settings = getSharedPreferences("magnetNum", Context.MODE_PRIVATE);
        int magnetNum = settings.getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", Context.MODE_PRIVATE).edit().putInt("magnetNum", (magnetNum + 1)).commit();

        if (magnetNum % 7 == 0) {
            showAd();
        }
    }


}
