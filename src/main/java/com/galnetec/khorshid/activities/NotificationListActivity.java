/*
 * Lists notifications from the Khorshid service page by page and resets the stored notification
 * count to "0" when the screen opens. onCreate sets up the views and a RecyclerView backed by
 * NotificationListAdapter, then loads the first page. A scroll listener loads each further page
 * once the end of the list is reached. isLoading and isLastPage are shared by the listener and the
 * network callback, and together they gate every further request. A failed request raises a dialog
 * that either retries the same page or leaves the screen.
 */
package com.galnetec.khorshid.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.NotificationListAdapter;
import com.galnetec.khorshid.models.NotificationData;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationListActivity extends AppCompatActivity {

    private static final String TAG = "TAG";
    String EOL = System.getProperty("line.separator");
    Typeface iransansBold, iransans;
    KhorshidService khorshidService;
    private Dialog loading;
    public RecyclerView notifRecycler;
    public NotificationListAdapter notifAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * pageSize is both the number of items requested and the threshold that marks the last page.
     * offset is the page index sent to the service; it starts at 0 and grows by one per further
     * request.
     */
    public int pageSize = 10, offset = 0;
    boolean isLoading = false, isLastPage = false;
    public TextView toolbarTitle;
    public ImageView backToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the "magnetNum" counter with NotificationDetailActivity, so openings of either
        // screen count toward the same ad interval.
        checkMagnetNum();
        setContentView(R.layout.activity_article_detail);
        // getLocalClassName can include a package part relative to the app package; taking the
        // text after the last dot reports only the simple class name.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1)));
        khorshidService = KhorshidApiUtils.getKhorshidService();
        loading = Utilities.showLoadingDialog(this);
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        // The status bar color setter exists from API 21. The translucent flag has to be cleared
        // and the system-bar-backgrounds flag set, or the color is not drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        toolbarTitle = (TextView) findViewById(R.id.notifToolbarTitle);
        toolbarTitle.setTypeface(iransans);

        backToolbar = (ImageView) findViewById(R.id.notifBackToolbar);

        backToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.notifBackToolbar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        notifRecycler = (RecyclerView) findViewById(R.id.recyclerNotifsList);
        notifAdapter = new NotificationListAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        notifRecycler.setLayoutManager(layoutManager);
        notifRecycler.setAdapter(notifAdapter);


        notifRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();


                // load the next page once the end of the list is reached
                if (!isLoading && !isLastPage) {
                    // Fires when the last visible row reaches the end of the adapter. Example:
                    // with 10 items loaded, first visible position 4 and 6 rows on screen, 4 + 6
                    // >= 10, so offset goes from 0 to 1 and page 1 is requested. A list holding
                    // fewer than pageSize items never triggers a request, and an empty list gives
                    // a first position of -1, which the check also excludes.
                    if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount) && (firstVisibleItemPosition >= 0 && totalItemCount >= pageSize)) {
                        offset++;
                        getNotificationList();
                    }
                }
            }
        });

        // The count is stored as a string, so the text "0" is saved.
        PrefUtils.saveToPrefs(this, "__NOTIFICATION_COUNT__", "0");
getNotificationList();

    }

    private void getNotificationList() {
        // Set before the request so that scrolling during the call cannot start a second one. It
        // is cleared only when a non-empty page arrives, so an empty page or an unsuccessful
        // response leaves scroll loading off.
        isLoading = true;
        // BadTokenException is caught because showing the dialog throws it once the activity's
        // window is gone.
        try {
            loading.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

        khorshidService.getNotificationsList(pageSize,offset).enqueue(new Callback<NotificationData[]>() {
            @Override
            public void onResponse(Call<NotificationData[]> call, Response<NotificationData[]> response) {
                // Dismissal is wrapped because the callback can arrive after the activity has
                // closed, when dismissing the dialog can throw.
                try {
                    loading.dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                if (response.isSuccessful()) {

                    Log.e("notifs list res",new Gson().toJson(response.body()));

                    // An empty body adds nothing and changes neither flag. A short page, for
                    // example 7 items against a pageSize of 10, sets isLastPage, so the listener
                    // requests no more.
                    if (response.body().length > 0) {
                        isLoading = false;
                        if (response.body().length < pageSize) {
                            isLastPage = true;
                        }
                        for (int i = 0; i < response.body().length; i++) {
                            NotificationData nd = response.body()[i];
                            // Each item is copied into a fresh object. Subtitle and link are set
                            // only when the server sent them. The button name falls back to a
                            // fixed label, so every row has button text.
                            NotificationData notification = new NotificationData();
                            notification.setTitle(nd.getTitle());
                            notification.setBody(nd.getBody());
                            notification.setTask_date(nd.getTask_date());
                            if (nd.getSubtitle() != null)
                                notification.setSubtitle(nd.getSubtitle());

                            if(nd.getBtnLink() != null)
                                notification.setBtnLink(nd.getBtnLink());

                            if(nd.getButtonName() != null)
                                notification.setButtonName(nd.getButtonName());
                            else
                                notification.setButtonName("مشاهده");

                            notifAdapter.addNotiftoList(notification);
                        }
                    }

                } else Log.e("notif RES FAIL", String.valueOf(response));
            }

            @Override
            public void onFailure(Call<NotificationData[]> call, Throwable t) {
                Log.e("CONTENT FAIL", String.valueOf(t));

                try {
                    loading.dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                // Retry calls getNotificationList with the unchanged offset, so the same page is
                // requested again; the negative button closes the dialog and leaves the screen.
                CustomAlertDialog customAlertDialog = new CustomAlertDialog(NotificationListActivity.this);
                customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        getNotificationList();
                        customAlertDialog.close();
                    }
                });
                customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customAlertDialog.close();
                        onBackPressed();
                    }
                });
                customAlertDialog.showDialog();

                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled; the LASTTIME int extra is logged, or -1
        // when it is absent.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String result = String.valueOf(data.getIntExtra("LASTTIME", -1));
                Log.d("RESULT", result);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }


    public void showAd() {
        App app = (App) getApplicationContext();

        app.showGlobalAd();
    }

    public void checkMagnetNum() {
        SharedPreferences settings = getSharedPreferences("magnetNum", Context.MODE_PRIVATE);
        int magnetNum = settings.getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", Context.MODE_PRIVATE).edit().putInt("magnetNum", (magnetNum + 1)).commit();

        if (magnetNum % 7 == 0) {
            showAd();
        }
    }


}
