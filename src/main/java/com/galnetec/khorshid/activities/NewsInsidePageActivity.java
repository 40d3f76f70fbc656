/*
 * Shows one detail page whose content depends on the "type" intent extra. For "news",
 * "inside_ahkam" and "content" it uses a serialized News or ContentInfoRes passed in "item". For
 * "article" it fetches by "id", and for "inside_ahkam_notif" by "category_id". onCreate binds
 * views and fonts, fills the banner, title and body for the chosen type, then hooks the app bar so
 * collapsing swaps the date row for a toolbar title. Image and video adapters call back into
 * choosePhoto and goFullscreen, which open a full-size photo overlay or VideoPlayerActivity;
 * onActivityResult hands the returned playback position back to the video adapter.
 */
package com.galnetec.khorshid.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.ContentImageAdapter;
import com.galnetec.khorshid.adapters.ContentVideoAdapter;
import com.galnetec.khorshid.interfaces.ChoosePhoto;
import com.galnetec.khorshid.interfaces.GoFullScreen;
import com.galnetec.khorshid.models.News.News;
import com.galnetec.khorshid.models.contentInfo.ContentInfoRes;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.AppBarStateChangeListener;
import com.galnetec.khorshid.utils.PicassoImageGetter;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsInsidePageActivity extends AppCompatActivity implements ChoosePhoto, GoFullScreen {
    ImageView backIcon;
    ImageView backIcon2;
    ImageView bannerImage;
    RelativeLayout dateLayout;
    TextView dateText;
    TextView newsTitle;
    TextView newsBody;
    AppBarLayout appBarLayout;
    NestedScrollView scrollView;
    TextView contentSource;
    TextView sourceUrl;
    Typeface iransans, iransansBold;
    TextView title, title2;
    /**
     * Falls back to "news" when the intent has no "type" extra; the app bar listener also reads it
     * to decide whether the date row returns on expand.
     */
    String type="news";

    RelativeLayout bigPhotoLayout;
    PhotoView bigPhoto;
    private String        titleTxt;
    /**
     * Only read by the "article" branch; stays 0 when the "id" extra is absent.
     */
    private int           id;
    private KhorshidService khorshidService;
    /**
     * Set only in the "content" branch when the item has videos, so onActivityResult must
     * null-check it before forwarding a position.
     */
    ContentVideoAdapter contentVideoAdapter;

    private String TAG="TAG";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_inside_page);
        // Runs on every onCreate, including a recreation after a configuration change, so each one
        // advances the shared counter that decides when an ad appears.
        checkMagnetNum();
        khorshidService= KhorshidApiUtils.getKhorshidService();
        iransans=Typeface.createFromAsset(getAssets(),"iransans.ttf");
        iransansBold=Typeface.createFromAsset(getAssets(),"iransans_bold.ttf");
        Toolbar mToolbar= findViewById(R.id.toolbar2);
        title2=findViewById(R.id.title2);
        title2.setTypeface(iransansBold);
        backIcon2= findViewById(R.id.back_icon2);
        backIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        backIcon=findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        bannerImage=findViewById(R.id.banner_image);
        dateLayout=findViewById(R.id.date_layout);
        dateText=findViewById(R.id.date_text);
        dateText.setTypeface(iransans);
        newsTitle=findViewById(R.id.news_title);
        newsTitle.setTypeface(iransansBold);
        newsBody=findViewById(R.id.news_body);
        newsBody.setTypeface(iransans);
        sourceUrl=findViewById(R.id.source_url);
        sourceUrl.setTypeface(iransans);
        title=findViewById(R.id.title);
        title.setTypeface(iransansBold);
        // Hidden at start; the app bar listener shows it when collapsed, and the "article" branch
        // shows it unconditionally.
        title.setVisibility(View.GONE);
        contentSource=findViewById(R.id.content_source);
        contentSource.setTypeface(iransansBold);
        appBarLayout=findViewById(R.id.app_bar);
        bigPhotoLayout=findViewById(R.id.photo_layout);
        bigPhoto=findViewById(R.id.photo_view);
        scrollView=findViewById(R.id.scroll);


        if(getIntent().hasExtra("type")){
            type=getIntent().getStringExtra("type");
        }
        if(getIntent().hasExtra("title")){
            titleTxt=getIntent().getStringExtra("title");
        }

        if(getIntent().hasExtra("id")){
            id =getIntent().getIntExtra("id",0);
        }

        Log.e(TAG, "onCreate: "+type);

        // The content name is the simple class name plus the type: getLocalClassName gives
        // "activities.NewsInsidePageActivity", the text after the last dot is
        // "NewsInsidePageActivity", so the event reads "NewsInsidePageActivity : news".
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1) + " : " + type));
        // The date row starts hidden for every type; only the "news" branch makes it visible
        // again.
        dateLayout.setVisibility(View.GONE);
        if(type.equals("news")){
            // The cast assumes the caller put a News under "item" for this type; any other
            // Serializable throws ClassCastException here.
            News news=(News)getIntent().getSerializableExtra("item");
            Picasso.get().load(news.getPoster())
                    .placeholder(R.mipmap.content_placeholder)
                    .into(bannerImage);
            newsTitle.setText(news.getTitle());
            newsBody.setText(news.getContent());
            String s = Utilities.toPersianNumber(Utilities.getDate(news.getDate(), false));
            dateText.setText(s);
            sourceUrl.setText("لینک خبر ");
            sourceUrl.setTextColor(Color.parseColor("#b11116"));
            sourceUrl.setVisibility(View.VISIBLE);
            sourceUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i= null;
                    try {
                        String url = news.getSourceLink();

                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;

                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(NewsInsidePageActivity.this,"مرورگر برای نمایش خبر یافت نشد.",Toast.LENGTH_LONG).show();
                    }
                }
            });
            dateLayout.setVisibility(View.VISIBLE);
            title.setText(news.getSourceName());

            contentSource.setText("منبع: "+news.getSourceName());
        }else if(type.equals("inside_ahkam")){
            // The collapsing banner bar is hidden and collapsed, and the plain toolbar with title2
            // takes over the header.
            appBarLayout.setVisibility(View.GONE);
            appBarLayout.setExpanded(false);
            mToolbar.setVisibility(View.VISIBLE);
            ContentInfoRes contentInfoRes=(ContentInfoRes)getIntent().getSerializableExtra("item");
            title2.setText(contentInfoRes.getTitle());
            // Picasso throws on an empty path but accepts null, showing only the placeholder, so
            // an empty poster is mapped to null.
            Picasso.get().load("".equals(contentInfoRes.getPoster()) ? null : contentInfoRes.getPoster())
                    .placeholder(R.mipmap.content_placeholder)
                    .into(bannerImage);
            newsTitle.setText(contentInfoRes.getTitle());
            newsBody.setText(contentInfoRes.getSubtitle());

            dateText.setVisibility(View.GONE);

            title.setText(contentInfoRes.getTitle());

        }else if(type.equals("content")){
            dateLayout.setVisibility(View.GONE);
            ContentInfoRes contentInfoRes=(ContentInfoRes)getIntent().getSerializableExtra("item");
            // isBottom chooses whether the photo list sits above (top_recycler) or below
            // (bottom_recycler) the text; passing this as the ChoosePhoto lets taps reach
            // choosePhoto.
            if(!contentInfoRes.isBottom()){
                RecyclerView topRecycler=findViewById(R.id.top_recycler);
                topRecycler.setLayoutManager(new LinearLayoutManager(this));
                // Nested scrolling is turned off so the list lays out fully inside the
                // NestedScrollView and scrolls with the page rather than on its own.
                topRecycler.setNestedScrollingEnabled(false);
                topRecycler.setAdapter(new ContentImageAdapter(this,contentInfoRes.getPhotos(), this));
            }else{
                RecyclerView bottomRecycler=findViewById(R.id.bottom_recycler);
                bottomRecycler.setLayoutManager(new LinearLayoutManager(this));
                bottomRecycler.setNestedScrollingEnabled(false);
                bottomRecycler.setAdapter(new ContentImageAdapter(this,contentInfoRes.getPhotos(),this));
            }
            if (contentInfoRes.getVideos() !=null) {
                RecyclerView videoBottomRecycler = findViewById(R.id.video_bottom_recycler);
                videoBottomRecycler.setNestedScrollingEnabled(false);
                videoBottomRecycler.setLayoutManager(new LinearLayoutManager(this));
                // Kept in a field so onActivityResult can push the position returned by the
                // fullscreen player back into this adapter.
                contentVideoAdapter=new ContentVideoAdapter(this, contentInfoRes.getVideos(), this);
                videoBottomRecycler.setAdapter(contentVideoAdapter);
            }

            title2.setText(contentInfoRes.getTitle());
            // With no poster there is nothing for the banner bar to show, so the same toolbar-only
            // header as "inside_ahkam" is used.
            if(contentInfoRes.getPoster()!=null && !contentInfoRes.getPoster().equals("")) {
                Picasso.get().load(contentInfoRes.getPoster())
                        .placeholder(R.mipmap.content_placeholder)
                        .into(bannerImage);
            }else{
                appBarLayout.setVisibility(View.GONE);
                appBarLayout.setExpanded(false);
                mToolbar.setVisibility(View.VISIBLE);
            }
            newsTitle.setText(contentInfoRes.getTitle());
            if (contentInfoRes.getText() != null) {
                Spanned spanned;
                // The flags overload of Html.fromHtml exists from API 24 (N); older devices use
                // the two-argument form. PicassoImageGetter supplies drawables for img tags and
                // draws them into newsBody.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(contentInfoRes.getText(), Html.FROM_HTML_MODE_LEGACY, new PicassoImageGetter(newsBody, NewsInsidePageActivity.this), null);
                } else {
                    spanned = Html.fromHtml(contentInfoRes.getText(), new PicassoImageGetter(newsBody, NewsInsidePageActivity.this), null);
                }
                newsBody.setText(spanned);
            }
            dateText.setVisibility(View.GONE);

            title.setText(contentInfoRes.getTitle());

            // The jump to the top is posted 100 ms later so it runs after the just-set lists and
            // HTML body have been laid out; an immediate call would act on the old layout.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            }, 100);


        }else if(type.equals("article")){
            title.setVisibility(View.VISIBLE);
            title.setText(titleTxt);

            // "article" content arrives asynchronously; the title comes from the "title" extra,
            // the rest from getContentList.
            getContentList(id);

        }else if(type.equals("inside_ahkam_notif")){
            appBarLayout.setVisibility(View.GONE);
            appBarLayout.setExpanded(false);
            mToolbar.setVisibility(View.VISIBLE);
            // The "category_id" extra is passed as a content id to getContentInfo; it defaults to
            // 0 when absent.
            getContentInfo(getIntent().getIntExtra("category_id", 0));

        }


        // Only the COLLAPSED and EXPANDED states change anything; intermediate states leave the
        // visibility as it was.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.e("STATE",String.valueOf(state));
                if(state==State.COLLAPSED){
                    title.setVisibility(View.VISIBLE);
                    dateLayout.setVisibility(View.GONE);
                }else if(state==State.EXPANDED){
                    title.setVisibility(View.GONE);
                    if(type.equals("news")) {
                        dateLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }

    /**
     * Shows a Paper-cached copy of the list first, then requests it from the server. The cache key
     * is the amaken_subcategory_detail string followed by the id, e.g. id 12 gives that string
     * plus "12". Only the first entry's poster, title and subtitle are ever displayed.
     */
    public void getContentList(int categoryId) {
        if (Paper.book().contains(getResources().getString(R.string.amaken_subcategory_detail) + String.valueOf(categoryId))) {
            ContentInfoRes[] contentInfoRes = Paper.book().read(getResources().getString(R.string.amaken_subcategory_detail) + String.valueOf(categoryId));
            List<ContentInfoRes> list = new ArrayList<>();
            for (ContentInfoRes contentInfoResponse : contentInfoRes) {
                // The copy keeps only id, subtitle, title and poster.
                ContentInfoRes contentInfoResponse1 = new ContentInfoRes();
                contentInfoResponse1.setId(contentInfoResponse.getId());
                contentInfoResponse1.setSubtitle(contentInfoResponse.getSubtitle());
                contentInfoResponse1.setTitle(contentInfoResponse.getTitle());
                // The banner becomes visible if any entry has a poster, not only the first one
                // that is shown.
                if (contentInfoResponse.getPoster() != null) {
                    contentInfoResponse1.setPoster(contentInfoResponse.getPoster());
                    bannerImage.setVisibility(View.VISIBLE);
                }
                list.add(contentInfoResponse1);
            }
            Picasso.get().load("".equals(list.get(0).getPoster()) ? null : list.get(0).getPoster())
                    .placeholder(R.mipmap.placeholder)
                    .into(bannerImage);
            newsTitle.setText(list.get(0).getTitle());

            // The subtitle is rendered as HTML with the older fromHtml overload on every API
            // level.
            Spanned spanned = Html.fromHtml(list.get(0).getSubtitle(), new PicassoImageGetter(newsBody, NewsInsidePageActivity.this), null);
            newsBody.setText(spanned);
        }

        khorshidService.getContentList(categoryId).enqueue(new Callback<ContentInfoRes[]>() {
            @Override
            public void onResponse(@NonNull Call<ContentInfoRes[]> call, @NonNull Response<ContentInfoRes[]> response) {
                Log.e(TAG, "onResponse: "+new Gson().toJson(response.body()));
                List<ContentInfoRes> list = new ArrayList<>();
                // A failed, null or empty response leaves whatever the cache put on screen
                // untouched; the cache is rewritten only for a non-empty body.
                if (response.isSuccessful() && response.body() != null && response.body().length > 0) {
                    ContentInfoRes[] contentInfoRes = response.body();

                    for (ContentInfoRes contentInfoResponse : contentInfoRes) {
                        ContentInfoRes contentInfoResponse1 = new ContentInfoRes();
                        contentInfoResponse1.setId(contentInfoResponse.getId());
                        contentInfoResponse1.setSubtitle(contentInfoResponse.getSubtitle());
                        contentInfoResponse1.setTitle(contentInfoResponse.getTitle());
                        if (contentInfoResponse.getPoster() != null) {
                            contentInfoResponse1.setPoster(contentInfoResponse.getPoster());
                            bannerImage.setVisibility(View.VISIBLE);
                        }
                        list.add(contentInfoResponse1);
                    }
                    Picasso.get().load("".equals(list.get(0).getPoster()) ? null : list.get(0).getPoster())
                            .placeholder(R.mipmap.placeholder)
                            .into(bannerImage);
                    newsTitle.setText(list.get(0).getTitle());

                    Spanned spanned = Html.fromHtml(list.get(0).getSubtitle(), new PicassoImageGetter(newsBody, NewsInsidePageActivity.this), null);
                    newsBody.setText(spanned);

                    // The raw response array is stored, not the trimmed copies, so the next cached
                    // render repeats the copy step.
                    Paper.book().write(getResources().getString(R.string.amaken_subcategory_detail) + String.valueOf(categoryId) , contentInfoRes);

                }
            }

            @Override
            public void onFailure(@NonNull Call<ContentInfoRes[]> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Fetches a single item and fills the same header and body views as the "inside_ahkam" branch
     * does from an intent item.
     */
    public void getContentInfo(int contentId) {
        khorshidService.getContentInfo(contentId).enqueue(new Callback<ContentInfoRes>() {
            @Override
            public void onResponse(Call<ContentInfoRes> call, Response<ContentInfoRes> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ContentInfoRes contentInfoRes = response.body();

                    title2.setText(contentInfoRes.getTitle());

                    Picasso.get().load("".equals(contentInfoRes.getPoster()) ? null : contentInfoRes.getPoster()).placeholder(R.mipmap.content_placeholder).into(bannerImage);
                    newsTitle.setText(contentInfoRes.getTitle());
                    newsBody.setText(contentInfoRes.getSubtitle());
                    dateText.setVisibility(View.GONE);
                    title.setText(contentInfoRes.getTitle());
                }
            }

            @Override
            public void onFailure(Call<ContentInfoRes> call, Throwable t) {

            }
        });
    }

    @Override
    public void choosePhoto(String url) {
        bigPhotoLayout.setVisibility(View.VISIBLE);
        bigPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigPhotoLayout.setVisibility(View.GONE);
            }
        });
        Picasso.get().load(url).placeholder(R.mipmap.content_placeholder).into(bigPhoto);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the photo overlay and leaves only on a second press; both back icons
        // route here too, so they also close the overlay first.
        if(bigPhotoLayout.getVisibility()==View.VISIBLE){
            bigPhotoLayout.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void goFullscreen(int videoCurrentPosition, String videoUrl ) {
        // Request code 1 is the value onActivityResult matches; "last_second" carries the current
        // position into the player.
        Intent intent=new Intent(getApplicationContext(), VideoPlayerActivity.class);
        intent.putExtra("video_url",videoUrl);
        intent.putExtra("last_second",videoCurrentPosition);
        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1 that carries "last_second" updates the video
        // adapter; other results are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data.hasExtra("last_second")) {
            if(contentVideoAdapter !=null){
                contentVideoAdapter.setLastSecond(data.getIntExtra("last_second",-1));
            }
        }
    }
    public void showAd(){
        App app = (App)getApplicationContext();
        app.showGlobalAd();
    }
    /**
     * Reads the counter (1 when unset), stores it plus one, and shows the global ad when the read
     * value is a multiple of 7. For example, the seventh run reads 7 and shows an ad, and the
     * fourteenth reads 14 and shows another. NeynavaActivity uses the same preferences file and
     * key, so both share one count.
     */
    public void checkMagnetNum(){
        SharedPreferences preferences = getSharedPreferences("magnetNum", Context.MODE_PRIVATE);
        int magnets = preferences.getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", Context.MODE_PRIVATE).edit().putInt("magnetNum", magnets + 1).commit();
        if (magnets % 7 == 0) {
            showAd();
        }
    }

}
