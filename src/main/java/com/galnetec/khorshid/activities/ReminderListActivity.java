/*
 * Shows the signed-in user's reminders in a list loaded from the backend through Retrofit, and
 * lets the user open the add-reminder screen or go back. onCreate wires the views, reads the
 * stored user token and starts the first load. getReminders shows a loading dialog and sends the
 * token in the request header. On success it builds a fresh adapter; on a failure or an
 * unsuccessful status it offers a retry dialog that calls getReminders again. onResume repeats the
 * load each time the screen comes back, a launch counter in preferences shows a global ad on every
 * seventh count, and on one device maker the user is asked to add the app to a protected-apps list
 * until they accept.
 */
package com.galnetec.khorshid.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.byagowi.persiancalendar.util.Utils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.ReminderListAdapter;
import com.galnetec.khorshid.models.ReminderResponseList;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReminderListActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView toolbarTitle;
    private RecyclerView.LayoutManager reminderLayoutManager;
    public ImageView backIcon;
    public Typeface iransans ;
    public Typeface iransansBold ;
    public RecyclerView recyclerReminderList ;
    public RelativeLayout addReminderIcon;
    public TextView emptyText ;
    public RelativeLayout emptyView ;
    public ReminderListAdapter reminderListAdapter ;
    public KhorshidService khorshidService ;
    public String TAG="TAG";
    /**
     * Created in onCreate before the first load and shown or dismissed around each request; when
     * show or dismiss throws, a new dialog from Utilities.showLoadingDialog takes its place.
     */
    private Dialog loading;
    /**
     * Read from preferences in onCreate and sent as "Token <value>" with every reminder request.
     */
    public String token ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_list2);

        // Runs on every creation of this screen, so each opening advances the shared counter
        // before anything else is set up.
        checkMagnetNum();

        // Records a content-view analytics event naming this screen each time it is created.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("Reminder List Page"));

        iransans = Typeface.createFromAsset(getAssets(),"iransans.ttf");
        iransansBold = Typeface.createFromAsset(getAssets(),"iransans_bold.ttf");
        khorshidService = KhorshidApiUtils.getKhorshidService();
        backIcon = (ImageView) findViewById(R.id.reminderListBackToolbar);
        toolbarTitle = (TextView) findViewById(R.id.reminderListToolbarTitle);
        emptyText = (TextView) findViewById(R.id.emptyText);
        emptyText = (TextView) findViewById(R.id.emptyText);
        addReminderIcon = (RelativeLayout) findViewById(R.id.add_reminder_icon);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView) ;

        recyclerReminderList = (RecyclerView) findViewById(R.id.recyclerReminderList);
        recyclerReminderList.setHasFixedSize(true);
        reminderLayoutManager = new LinearLayoutManager(this);
        recyclerReminderList.setLayoutManager(reminderLayoutManager);
        toolbarTitle.setTypeface(iransans);
        emptyText.setTypeface(iransansBold);
        backIcon.setOnClickListener(this);
        toolbarTitle.setOnClickListener(this);
        addReminderIcon.setOnClickListener(this);

        // The dialog must exist before getReminders runs, because getReminders calls show on it
        // first.
        loading= Utilities.showLoadingDialog(this) ;
        // Falls back to the given default string when no token is stored.
        token=PrefUtils.getFromPrefs(ReminderListActivity.this,
                "__USER_TOKEN__","YOUR_DEFAULT_USER_TOKEN");
        // Quote characters are stripped, e.g. a stored value "\"abc\"" becomes abc before it goes
        // into the header.
        if(token.contains("\""))
            token=token.replaceAll("\"","");

        getReminders();

        // The "protected" flag in the "ProtectedApps" preferences records that the user already
        // tapped the button that opens the system protected-apps screen.
        final SharedPreferences sp = this.getSharedPreferences("ProtectedApps", MODE_PRIVATE);
        final String aBoolean = "protected";
        // The prompt appears only when the device maker matches and the flag is still false; since
        // the flag is written only from the positive button, closing the dialog any other way
        // brings it back on the next creation.
        if("huawei".equalsIgnoreCase(Build.MANUFACTURER) &&
                !sp.getBoolean(aBoolean, false)) {
            try {
                Log.e(TAG, "onCreate: yes huawei" );
                new AlertDialog.Builder(this)
                        .setTitle("اجرای سرویس یادآوری")
                        .setMessage("برای اجرای سرویس یادآوری\u060c\u200c برنامه خورشید را به لیست برنامه های حفاظت شده دستگاه خود اضافه کنید")
                        .setPositiveButton("ورود به لیست برنامه های حفاظت شده",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setComponent(new ComponentName(
                                                "com.huawei.systemmanager",
                                                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                                        startActivity(intent);
                                        // commit writes the flag synchronously, so the next
                                        // onCreate already reads true.
                                        sp.edit().putBoolean(aBoolean, true).commit();
                                    }
                                }).create().show();
            } catch(Exception e) {
                // If building or showing the dialog throws, the same request is shown as a long
                // toast instead.
                Toast.makeText(this, "برای اجرای سرویس یادآوری\u060c\u200cبرنامه خورشید را به لیست برنامه های حفاظت شده دستگاه خود اضافه کنید" ,
                        Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The add icon opens ReminderAddActivity with "type" set to "add"; the back arrow and the
        // toolbar title both act as back; any other id does nothing.
        switch (v.getId()){
            case R.id.add_reminder_icon:
                Intent intent = new Intent(this,ReminderAddActivity.class) ;
                intent.putExtra("type","add") ;
                startActivity(intent);
                break ;
            case R.id.reminderListBackToolbar :
            case R.id.reminderListToolbarTitle:
                onBackPressed();
                break ;
            default:

                break ;
        }
    }

    /**
     * Loads the list asynchronously; Retrofit's enqueue on Android delivers both callbacks on the
     * main thread, which is why they touch views directly.
     */
    public void getReminders(){
        // If show throws, a new loading dialog is built in its place and the request still goes
        // out.
        try {
            loading.show();
        }catch (Exception e){
            loading = Utilities.showLoadingDialog(this) ;
        }

        // The header value is "Token " followed by the cleaned token, e.g. "Token abc".
        Call<ReminderResponseList[]> call = khorshidService.getReminders("Token "+token) ;
        call.enqueue(new Callback<ReminderResponseList[]>() {
            @Override
            public void onResponse(@NonNull Call<ReminderResponseList[]> call, Response<ReminderResponseList[]> response) {

                // Same fallback as before the request: a dismiss that throws is replaced by a new
                // dialog.
                try {
                    loading.dismiss();
                }catch (Exception e){
                    loading = Utilities.showLoadingDialog(ReminderListActivity.this);
                }

                // isSuccessful covers HTTP status 200 to 299; any other status goes to the retry
                // dialog below, while network errors reach onFailure instead.
                if (response.isSuccessful()) {

                    Log.e("reminders res", new Gson().toJson(response.body()));

                    // Each server item is copied into a new ReminderResponseList carrying id,
                    // title, alarm time, done flag, alarm and long int values.
                    ReminderResponseList[] responseList = response.body() ;
                    List<ReminderResponseList> reminderList = new ArrayList<>();
                    for (ReminderResponseList data: responseList) {
                        ReminderResponseList remider = new ReminderResponseList() ;
                        remider.setId(data.getId());
                        remider.setTitle(data.getTitle());
                        remider.setAlarmTime(data.getAlarmTime());
                        remider.setDone(data.getDone());
                        remider.setAlarm(data.getAlarm());
                        remider.setLongInt(data.getLongInt());

                        reminderList.add(remider) ;
                    }

                    // A new adapter is built on every successful load, so the list shows exactly
                    // the latest response rather than a merge with the old one.
                    DividerItemDecoration divider = new DividerItemDecoration(ReminderListActivity.this,
                            DividerItemDecoration.VERTICAL);
                    divider.setDrawable(ReminderListActivity.this.getResources().getDrawable(R.drawable.divider_item));
                    reminderListAdapter = new ReminderListAdapter(ReminderListActivity.this,
                            ReminderListActivity.this, reminderList);
                    // The adapter is null only before the first successful load, so the divider is
                    // attached once; adding it on each refresh would stack dividers.
                    if (recyclerReminderList.getAdapter() == null)
                        recyclerReminderList.addItemDecoration(divider);
                    recyclerReminderList.setAdapter(reminderListAdapter);

                    // An empty array shows the empty view; one or more items hide it.
                    if (reminderList.size()<=0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // Clears the events field on the calendar utility singleton after each
                    // successful load.
                    Utils.getInstance(ReminderListActivity.this).events = null ;
                }
                else {
                    // For a status outside 2xx the response is logged and a dialog offers retry or
                    // back; the current list is left as it is.
                    Log.e("reminders not success", String.valueOf(response));
                    try {
                        final CustomAlertDialog customAlertDialog=new CustomAlertDialog(ReminderListActivity.this);
                        customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                        // Retry starts a new request first and then closes this dialog; if that
                        // request fails too, a new dialog opens.
                        customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getReminders();
                                customAlertDialog.close();
                            }
                        });
                        // Back closes the dialog and leaves the screen through onBackPressed.
                        customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                customAlertDialog.close();
                                onBackPressed();
                            }
                        });
                        customAlertDialog.showDialog();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ReminderResponseList[]> call, @NonNull Throwable t) {
                try {
                    loading.dismiss();
                }catch (Exception e){
                    loading = Utilities.showLoadingDialog(ReminderListActivity.this);
                }

                Log.e("reminders error", String.valueOf(t));
                // Unlike a bad status, a network failure also makes the empty view visible behind
                // the retry dialog.
                emptyView.setVisibility(View.VISIBLE);
                try {
                    final CustomAlertDialog customAlertDialog=new CustomAlertDialog(ReminderListActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getReminders();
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
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs whenever the screen returns to the foreground, e.g. after ReminderAddActivity
        // closes, so a newly added reminder appears without a manual refresh.
        super.onResume();
        // get reminders list again
        getReminders();
    }

    /**
     * Casts the application context to App, so the app's application class must be App or this
     * throws.
     */
    public void showAd() {
        App application = (App) getApplicationContext();
        application.showGlobalAd();
    }

    /**
     * Reads the "magnetNum" counter (default 1), stores it plus one and shows an ad when the value
     * read is a multiple of 7: the first call reads 1 and stores 2, the seventh reads 7 and shows
     * the ad. RingtoneActivity uses the same file and key, so openings of both screens share one
     * count.
     */
    public void checkMagnetNum() {
        int magnet_num = getSharedPreferences("magnetNum", getApplicationContext().MODE_PRIVATE).getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", getApplicationContext().MODE_PRIVATE).edit().putInt("magnetNum", magnet_num + 1).commit();

        if (magnet_num % 7 == 0) {
            showAd();
        }
    }
}
