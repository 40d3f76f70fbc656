/*
 * Shows the app's home screen: a circular menu of items, a side drawer of account and help
 * entries, and a subscription label, and launches whatever a tapped item points to. onCreate draws
 * the menu at once from the Paper cache, or from the bundled JSON of Utilities.getIntroPage when
 * nothing is cached. It then asks the server for the "home" menu and redraws and re-caches on
 * success. Next it uploads the push token, fetches the server config, which saves settings,
 * downloads default sounds and runs the version check, and handles notification extras. onResume
 * relabels the login entry and the subscription label from preferences. The static service field
 * is set in onCreate and is later read by the nested unsubscribe listener.
 */
package com.galnetec.khorshid.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.CircleMenuItem;
import com.galnetec.khorshid.CustomDialogClass;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.authetnication.ActivityLogin;
import com.galnetec.khorshid.adapters.NavItemAdapter;
import com.galnetec.khorshid.interfaces.ChooseNavItem;
import com.galnetec.khorshid.interfaces.GetPermission;
import com.galnetec.khorshid.models.Config;
import com.galnetec.khorshid.charkhoone.GetMembership;
import com.galnetec.khorshid.models.MenuItemResponse;
import com.galnetec.khorshid.models.NavItem;
import com.galnetec.khorshid.models.sql.OfflineDatabaseImporter;
import com.galnetec.khorshid.models.NotificationData;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidApiUtilsSecond;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CircleLayout;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import net.melsafen.amaroidsdk.Amaroid;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen activity; the drawer adapter reports taps through chooseNavItem, and permission
 * requests arrive through getPermission.
 */
public class CircularIntroActivity extends AppCompatActivity implements View.OnClickListener, ChooseNavItem, GetPermission {


    CircleLayout circleLayout;
    ImageView circle;
    Dialog loading;
    public Boolean userRated;
    /**
     * Static so that the static nested UnSubscribeClickListener can reach it; it is assigned in
     * onCreate, so a click can only use it after onCreate has run.
     */
    static KhorshidService khorshidService;
    CustomDialogClass checkAppdialog;
    public CustomDialogClass rateDialog;
    RecyclerView navList;
    NavigationView navigationView;
    private DrawerLayout mDrawerLayout;

    /**
     * Kept in the same order as the views in circleLayout; the item click handler finds entries
     * here by id, and a successful server response replaces the whole list.
     */
    ArrayList<MenuItemResponse> menuItems;

    public Boolean firstime;

    /**
     * Counts resends in otpUnsub: the first failure makes it 1 and sends again, and the fourth
     * failure finds 3 and shows the error, so at most four requests are made. Nothing in this
     * class resets it.
     */
    int retry = 0;

    /**
     * Position passed with the last getPermission request (request code 101).
     */
    int pos = 0;

    Typeface iransans, iransansBold;

    NavItemAdapter navItemAdapter;

    int versionCode;

    /**
     * The home item last tapped, kept for screens that open it after a purchase
     * (ActivationQuranPage).
     */
    public static MenuItemResponse chosenMenuItemResponse;
    /**
     * Set together with chosenMenuItemResponse on each circle tap, and always to this activity
     * instance.
     */
    public static Context chosenItemContext;
    public static Activity chosenItemactivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs before the layout is set, so the launch counter goes up on every onCreate,
        // including when the activity is recreated.
        checkMagnetNum();


        // Paper must be initialised before the Paper.book() calls below, which read and write the
        // cached home menu.
        Paper.init(this);
        setContentView(R.layout.activity_circular_intro);
        menuItems = new ArrayList<>();
        // The offline Quran and prayer-book database (__DB_IMPORTED_VERSION__) is filled from the
        // server on the first start, so the screens that read it have it ready.
        OfflineDatabaseImporter.importDatabase(this, new Runnable() {
            @Override
            public void run() {
            }
        });

        // Loaded here because onResume, which always runs after onCreate, sets this typeface on
        // the subscription label.
        iransans = Typeface.createFromAsset(this.getAssets(), "iransans.ttf");

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ImageView drawerImage = (ImageView) findViewById(R.id.drawer_image);

        drawerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.END);
                // Refreshes the list when the drawer opens, so the first entry picks up the login
                // or logout label that onResume wrote into the adapter's items.
                navItemAdapter.notifyDataSetChanged();
            }
        });

        circleLayout = (CircleLayout) findViewById(R.id.circle_layout);
        circleLayout.setOnItemClickListener(new CircleLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Each circle item view carries its menu item id as text in R.id.index; text "12"
                // selects the entry whose getId() is 12. Non-numeric text throws
                // NumberFormatException. With duplicate ids the first match wins, and with no
                // match nothing happens.
                int index = Integer.parseInt(((TextView) view.findViewById(R.id.index)).getText().toString());
                for (int i = 0; i < menuItems.size(); i++) {
                    if (menuItems.get(i).getId() == index) {
                        chosenMenuItemResponse = menuItems.get(i);
                        chosenItemContext = CircularIntroActivity.this;
                        chosenItemactivity = CircularIntroActivity.this;
                        Utilities.getAction(menuItems.get(i), CircularIntroActivity.this, false, CircularIntroActivity.this);
                        break;
                    }
                }
            }
        });

        circle = (ImageView) findViewById(R.id.circle);


        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;

            // The circle image gets 43 percent of the screen height at full width, centred
            // vertically; on a 1920 px tall screen that is (int) 825.6 = 825 px. Any exception
            // leaves the layout's own size in place.
            int size = (int) (height * 0.43);


            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size);

            params.addRule(RelativeLayout.CENTER_VERTICAL);
            circle.setLayoutParams(params);
        } catch (Exception e) {

        }


        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navList = (RecyclerView) findViewById(R.id.nav_list);
        List<NavItem> navItems = new ArrayList<>();
        NavItem userItem = new NavItem();
        // An empty stored token means nobody is logged in. Both labels use type "user", so
        // chooseNavItem checks the token again at tap time to decide between login and logout.
        if (PrefUtils.getFromPrefs(CircularIntroActivity.this, "__USER_TOKEN__", "").equals(""))
        {

            userItem.setName("ورود به حساب کاربری");
            userItem.setIcon("person_icon");
            userItem.setType("user");
        }
        else {
            userItem.setName("خروج از حساب کاربری");
            userItem.setIcon("exit_icon");
            userItem.setType("user");
        }
        // The user entry must stay at index 0, because onResume rewrites navItems.get(0).
        navItems.add(userItem);

        NavItem downloadItem = new NavItem();
        downloadItem.setName("مدیریت دانلود");
        downloadItem.setIcon("download_manager");
        downloadItem.setType("download");
        navItems.add(downloadItem);


        NavItem notificationItem = new NavItem();
        notificationItem.setName("اطلاعیه ها");
        notificationItem.setIcon("notification");
        notificationItem.setType("notification");
        navItems.add(notificationItem);


        NavItem helpItem = new NavItem();
        helpItem.setName("راهنما");
        helpItem.setIcon("help_icon");
        helpItem.setType("help");
        navItems.add(helpItem);

        NavItem emailItem = new NavItem();
        emailItem.setName("پشتیبانی");
        emailItem.setIcon("email_icon");
        emailItem.setType("email");
        navItems.add(emailItem);


        NavItem phoneItem = new NavItem();
        // The label is the support number converted to Persian digits; chooseNavItem has no branch
        // for type "phone".
        phoneItem.setName(Utilities.toPersianNumber("021 55501234"));
        phoneItem.setIcon("phone");
        phoneItem.setType("phone");
        navItems.add(phoneItem);

        // The activity is passed for both of the adapter's listener arguments, matching the
        // ChooseNavItem and GetPermission interfaces it implements.
        navItemAdapter = new NavItemAdapter(CircularIntroActivity.this, navItems, this, this);
        navList.setLayoutManager(new LinearLayoutManager(CircularIntroActivity.this));
        navList.setAdapter(navItemAdapter);

        loading = Utilities.showLoadingDialog(this);
        khorshidService = KhorshidApiUtils.getKhorshidService();


        // Cache-first drawing: with a cached menu the circle is built from it. Otherwise the
        // bundled JSON is parsed and written to the cache, so the next start takes the first
        // branch. Each item gets a view and an entry in menuItems, in the same order.
        boolean alreadyExists = Paper.book().contains(getResources().getString(R.string.home_menu));
        if (alreadyExists) {
            List<MenuItemResponse> menuItemResponses = Paper.book().read(getResources().getString(R.string.home_menu), new ArrayList<MenuItemResponse>());
            for (int i = 0; i < menuItemResponses.size(); i++) {
                MenuItemResponse response = menuItemResponses.get(i);
                CircleMenuItem view = new CircleMenuItem(CircularIntroActivity.this, response);
                circleLayout.addView(view.getView());
                menuItems.add(menuItemResponses.get(i));
            }
        } else {
            MenuItemResponse[] params = new Gson().fromJson(Utilities.getIntroPage(), MenuItemResponse[].class);
            for (int i = 0; i < params.length; i++) {
                MenuItemResponse response = params[i];
                CircleMenuItem view = new CircleMenuItem(CircularIntroActivity.this, response);
                circleLayout.addView(view.getView());
                menuItems.add(params[i]);
            }
            // This local list only feeds the cache write; it hides the field of the same name,
            // which the loop above has already filled.
            List<MenuItemResponse> menuItems = new ArrayList<>();
            Collections.addAll(menuItems, params);
            Paper.book().write(getResources().getString(R.string.home_menu), menuItems);
        }


        // Runs after the cached or bundled menu is already on screen; the response replaces it
        // when it arrives.
        khorshidService.getMenu("home").enqueue(new Callback<MenuItemResponse[]>() {
            @Override
            public void onResponse(Call<MenuItemResponse[]> call, Response<MenuItemResponse[]> response) {
                if (response.isSuccessful() && response.body() != null) {

                    Log.e("RES", new Gson().toJson(response.body()));
                    // Both branches clear the circle and rebuild it from the response, so a
                    // successful non-null body always replaces what was drawn. An empty array
                    // leaves the circle empty and caches an empty menu.
                    boolean alreadyExists = Paper.book().contains(getResources().getString(R.string.home_menu));
                    if (!alreadyExists) {
                        circleLayout.removeAllView();
                        menuItems = new ArrayList<>();
                        for (int i = 0; i < response.body().length; i++) {

                            CircleMenuItem view = new CircleMenuItem(CircularIntroActivity.this, response.body()[i]);
                            circleLayout.addView(view.getView());
                            menuItems.add(response.body()[i]);
                        }
                    } else {
                        circleLayout.removeAllView();
                        menuItems = new ArrayList<>();
                        for (int i = 0; i < response.body().length; i++) {
                            CircleMenuItem view = new CircleMenuItem(CircularIntroActivity.this, response.body()[i]);
                            circleLayout.addView(view.getView());
                            menuItems.add(response.body()[i]);
                        }
                    }
                    List<MenuItemResponse> menu = new ArrayList<>();
                    Collections.addAll(menu, response.body());
                    Paper.book().write(getResources().getString(R.string.home_menu), menu);

                }
            }

            @Override
            public void onFailure(Call<MenuItemResponse[]> call, Throwable t) {
                // On a failed request the menu already drawn stays. The bundled items are added
                // only when no cached menu is stored, and they are appended without clearing the
                // circle first.
                boolean alreadyExists = Paper.book().contains(getResources().getString(R.string.home_menu));
                if (!alreadyExists) {
                    MenuItemResponse[] params = new Gson().fromJson(Utilities.getIntroPage(), MenuItemResponse[].class);
                    for (int i = 0; i < params.length; i++) {
                        CircleMenuItem view = new CircleMenuItem(CircularIntroActivity.this, params[i]);
                        circleLayout.addView(view.getView());
                        menuItems.add(params[i]);
                    }
                }
            }
        });


        // Firebase is initialised before the stored token is uploaded. On a first start that token
        // is empty, so the upload only creates the device id.
        FirebaseApp.initializeApp(CircularIntroActivity.this);
        uploadPushNotifsToken(PrefUtils.getFromPrefs(this, "__REFRESHED_TOKEN__", ""), this, khorshidService);
        // getConfig is asynchronous; handleIntentExtras runs last so any popup opens over the
        // finished home screen.
        getConfig();
        handleIntentExtras();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() would otherwise still return the intent that first started the activity, and
        // handleIntentExtras reads getIntent().
        setIntent(intent);
        handleIntentExtras();
    }

    /**
     * A push popup comes as type "notifPupop" with its texts and link; a popup that arrived
     * silently waits in "__SHOW_NOTIF_OBJ__" until the next start. A deep link marked as a
     * notification comes as "is_notif" with its menu item as JSON in "url" and opens that item.
     */
    void handleIntentExtras() {
        Intent intent = getIntent();
        // The "type" extra is removed after the popup is shown, so running this again on the same
        // intent does not show it twice.
        if ("notifPupop".equals(intent.getStringExtra("type"))) {
            showNotifPopup(intent.getStringExtra("title"), intent.getStringExtra("body"),
                    intent.getStringExtra("buttonName"), intent.getStringExtra("btnLink"));
            intent.removeExtra("type");
        } else if (PrefUtils.getFromPrefs(this, "__SHOW_NOTIF_POPUP__", "false").equals("true")) {
            // The flag is cleared before parsing, so the stored popup is offered once. An empty
            // stored object parses to null with Gson, and then nothing is shown.
            PrefUtils.saveToPrefs(this, "__SHOW_NOTIF_POPUP__", "false");
            NotificationData notif = new Gson().fromJson(PrefUtils.getFromPrefs(this, "__SHOW_NOTIF_OBJ__", ""), NotificationData.class);
            if (notif != null)
                showNotifPopup(notif.getTitle(), notif.getBody(), notif.getButtonName(), notif.getBtnLink());
        }
        // Checked on its own rather than as another else branch, so one intent can both show a
        // popup and open a menu item.
        if (intent.getBooleanExtra("is_notif", false)) {
            intent.removeExtra("is_notif");
            MenuItemResponse item = new Gson().fromJson(intent.getStringExtra("url"), MenuItemResponse.class);
            Utilities.getAction(item, this, false);
        }
    }

    void showNotifPopup(String title, String body, String buttonName, String btnLink) {
        // Arguments are title, body, action button label, a "close" label, the link and the dialog
        // kind "notifPopup". The transparent decor background leaves only the dialog layout's own
        // shape visible.
        CustomDialogClass notifDialog = new CustomDialogClass(CircularIntroActivity.this, title, body, buttonName, "بستن", btnLink, "notifPopup", "");
        notifDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        notifDialog.show();
    }

    /**
     * Sends the push token with this device's id (made once and kept in "__DEVICE_ID__") to
     * api/user/sendfirebasetoken, and keeps the token for the next start. An empty token is not
     * sent.
     */
    public static void uploadPushNotifsToken(String token, Context context, KhorshidService khorshidService) {
        // The device id is created before the token check, so it exists even when no token is
        // sent, and the same id is reused on every later upload.
        String deviceId = PrefUtils.getFromPrefs(context, "__DEVICE_ID__", "");
        if (deviceId.equals("")) {
            deviceId = UUID.randomUUID().toString();
            PrefUtils.saveToPrefs(context, "__DEVICE_ID__", deviceId);
        }
        if (token == null || token.equals("")) return;
        // The token is stored only once it passes the empty check, and before the request is made.
        // A failed request is just logged and is not retried here.
        PrefUtils.saveToPrefs(context, "__REFRESHED_TOKEN__", token);
        // 143 is the same build number that checkAppVersion compares against the server's minimum
        // version.
        khorshidService.sendTokenToServer(token, deviceId, "android", 143).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("TOKEN", String.valueOf(response.code()));
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("TOKEN", String.valueOf(t));
            }
        });
    }


    public void ratePopup()
    {
        // Arguments are title, question, yes and no labels, the store link, the kind "ratePopup"
        // and a third dismiss label.
        rateDialog = new CustomDialogClass(CircularIntroActivity.this, "حمایت از ستایش", "آیا این نرم افزار برای شما مفید بود؟", "بله", "خیر", "https://cafebazaar.ir/app/ir.galnetec.khorshid/?l=fa", "ratePopup","بیخیال");
        rateDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // Cancelling the dialog with back or an outside tap closes the home screen. Together with
        // onBackPressed, this means a user who has not rated leaves through this dialog.
        rateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }

        });
        rateDialog.show();
    }

    public void getConfig() {
        khorshidService.getConfig().enqueue(new Callback<Config>() {
            @Override
            public void onResponse(@NonNull Call<Config> call, @NonNull Response<Config> response) {
                // An error response has a null body, so config.getMinVersion() throws. The catch
                // then skips all saving, the sound downloads and the version check.
                try {
                    final Config config = response.body();
                    // The server's minimum version is stored under "__CURRENT_APP_VERSION__". This
                    // must happen before checkAppVersion runs below, because that method reads it
                    // back from preferences.
                    PrefUtils.saveToPrefs(CircularIntroActivity.this, "__CURRENT_APP_VERSION__", String.valueOf(config.getMinVersion()));
                    PrefUtils.saveToPrefs(CircularIntroActivity.this, "__CURRENT_CDN_BASE_URL__", config.getCdn_base_url());
                    PrefUtils.saveToPrefs(CircularIntroActivity.this, "__CURRENT_CATEGORY_HELP__", new Gson().toJson(config.getCategoryHelp()));
                    // Gson.toJson on a String adds quotes and escapes, so readers of these two
                    // keys must decode them with Gson rather than use them as plain URLs.
                    PrefUtils.saveToPrefs(CircularIntroActivity.this, "__AZAN_SOUND_URL_DEF__", new Gson().toJson(config.getAzanDefaultUrl()));
                    PrefUtils.saveToPrefs(CircularIntroActivity.this, "__ALARM_SOUND_URL_DEF__", new Gson().toJson(config.getAlarmDefaultUrl()));
                    PrefUtils.saveToPrefs(CircularIntroActivity.this, "__HIJRI_DAY_OFFSET__", String.valueOf(config.getHijriDayOffset()));
                    // اگر این فایل قبلا دانلود نشده بود، آن را دانلود می کنیم
                    downloadSound(config.getAzanDefaultUrl(), "azan_sound.mp3");
                    downloadSound(config.getAlarmDefaultUrl(), "alarm_sound.mp3");
                    checkAppVersion(config.getDownloadLink());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Config> call, @NonNull Throwable t) {
                Log.e("LOG", "onFailure: " + t);
            }
        });
    }

    /**
     * Only checks that a file with this name exists in the public Downloads folder; its contents
     * and size are not checked.
     */
    public boolean isFilePresent(String fileName) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName;
        return new File(path).exists();
    }

    /**
     * Files go to the public Downloads folder under a fixed name. The progress listeners do
     * nothing, and a failed download records nothing, so the next getConfig tries again whenever
     * no file of that name exists.
     */
    public void downloadSound(String url, final String fileName) {
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        if (!isFilePresent(fileName)) {
            PRDownloader.download(url, dirPath, fileName)
                    .build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {

                        }
                    })
                    .setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {

                        }
                    })
                    .setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {

                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            Log.e("LOG", "onDownloadComplete: " + fileName);
                        }

                        @Override
                        public void onError(com.downloader.Error error) {

                        }
                    });
        }
    }

    public void checkAppVersion(String downloadLink) {
        // The build number is fixed at 143. The preference default equals it, so with nothing
        // stored no dialog appears. A stored minimum of 150 gives 143 < 150 and shows the update
        // dialog, while 143 does not.
        versionCode = 143;
        // A non-numeric stored value makes Integer.valueOf throw; when called from getConfig, that
        // exception lands in getConfig's catch.
        int prefVersion = Integer.valueOf(PrefUtils.getFromPrefs(CircularIntroActivity.this, "__CURRENT_APP_VERSION__", String.valueOf(versionCode)));
        Log.e("LOF", "checkAppVersion:" + versionCode + "pref" + prefVersion);
        if (versionCode < prefVersion) {
            checkAppdialog = new CustomDialogClass(CircularIntroActivity.this, "نسخه جدید ستایش", "نسخه جدیدی از برنامه موجود است، مایل به دریافت نسخه جدید هستید؟", "دانلود", "خیر", downloadLink, "updatePopup", "");
            checkAppdialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);


            // The config response can arrive after the activity window is gone, and showing a
            // dialog then throws; the failure is only logged.
            try {
                checkAppdialog.show();
            } catch (Exception e) {
                Log.e("LOG", "checkAppVersion: fail");
            }

        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase results started through GetMembership come back here and are handed straight to
        // it.
        GetMembership.handleActivityResult(this, requestCode, data);
    }

    @Override
    public void onBackPressed() {
        // Until the rating prompt has been answered, leaving the home screen shows it first.
        if (!PrefUtils.getFromPrefs(this, "__USER_RATED__", "").equals("true")) {
            ratePopup();
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        // Rewrites the first drawer entry on every resume, including the manual onResume calls
        // after logout and after cancelling a subscription, so the label follows the stored token.
        // The adapter is refreshed when the drawer is opened.
        if (PrefUtils.getFromPrefs(this, "__USER_TOKEN__", "").equals(""))
        {

            navItemAdapter.navItems.get(0).setName("ورود به حساب کاربری");
            navItemAdapter.navItems.get(0).setIcon("person_icon");
            navItemAdapter.navItems.get(0).setType("user");
        }
        else
        {
            navItemAdapter.navItems.get(0).setName("خروج از حساب کاربری");
            navItemAdapter.navItems.get(0).setIcon("exit_icon");
            navItemAdapter.navItems.get(0).setType("user");
        }
        // With a stored order id the label cancels the subscription; without one it starts the
        // purchase screen.
        TextView unSub = (TextView) findViewById(R.id.un_sub);
        unSub.setTypeface(iransans);
        // A new listener is attached on every resume, so the click action always matches the
        // current stored order id.
        if (!PrefUtils.getFromPrefs(this, "__ORDER_ID__", "").equals("")) {
            unSub.setText("لغو اشتراک");
            unSub.setOnClickListener(new UnSubscribeClickListener(this));
        } else {
            unSub.setText(R.string.sub_error_ok);
            unSub.setOnClickListener(new GetMembershipClickListener(this));
        }
        unSub.setVisibility(View.VISIBLE);
        super.onResume();
    }

    /**
     * Cancels the subscription through the second API service, using the stored phone number. On
     * success it clears the order id and subscription status and calls onResume to relabel the
     * screen. Network failures are retried as counted by retry.
     */
    private void otpUnsub() {
        KhorshidApiUtilsSecond.getKhorshidService().otpUnSub(PrefUtils.getFromPrefs(this, "__PHONE_NUMBER__", "")).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("RES", String.valueOf(response));
                if (response.isSuccessful()) {
                    //todo check unsub reponse by response body
                    PrefUtils.saveToPrefs(CircularIntroActivity.this, "__ORDER_ID__", "");
                    PrefUtils.saveToPrefs(CircularIntroActivity.this, "__SUBSCRIBE_STATUS__", "false");
                    Toast.makeText(CircularIntroActivity.this, "لغو اشتراک با موفقیت انجام شد.", Toast.LENGTH_SHORT).show();
                    onResume();
                } else {
                    Toast.makeText(CircularIntroActivity.this, "مشکلی پیش آمده، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("RES", String.valueOf(t));
                if (retry == 3) {
                    Toast.makeText(CircularIntroActivity.this, "مشکلی پیش آمده، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
                } else {
                    retry++;
                    otpUnsub();
                }
            }
        });
    }


    @Override
    public void chooseNavItem(String type) {
        // The drawer is closed for every type, including those with no branch below.
        mDrawerLayout.closeDrawers();

        switch (type) {
            case "user":
                if (PrefUtils.getFromPrefs(this, "__USER_TOKEN__", "").equals(""))
                {
                    startActivity(new Intent(CircularIntroActivity.this, ActivityLogin.class));
                }
                else {
                    // Logging out clears the token and the Paper entry "will_text", then calls
                    // onResume so the first drawer entry switches back to the login label.
                    PrefUtils.saveToPrefs(this, "__USER_TOKEN__", "");
                    Paper.book().delete("will_text");
                    onResume();
                }
                break;

            case "download":
                break;

            case "notification":
                Intent notification = new Intent(CircularIntroActivity.this, NotificationListActivity.class);
                startActivity(notification);
                break;

            case "help":
                Intent help = new Intent(CircularIntroActivity.this, WebActivity.class);
                help.putExtra("title", "راهنما");
                startActivity(help);
                break;

            case "about":

                Intent about = new Intent(CircularIntroActivity.this, HelpActivity.class);
                about.putExtra("id", 1904);
                about.putExtra("title", "درباره ما");
                startActivity(about);
                break;


            case "email":
                // Builds a mailto intent with a prefilled subject and opens a chooser, so the user
                // picks the mail app.
                Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));
                Email.putExtra(Intent.EXTRA_SUBJECT, "ارتباط با پشتیبانی تیم ستایش.");
                startActivity(Intent.createChooser(Email, "ارسال ایمیل با استفاده از:"));

                break;
        }
    }

    @Override
    public void getPermission(ArrayList<String> permissions) {

    }

    @Override
    public void getPermission(ArrayList<String> permissions, int pos) {


        // Runtime permission requests exist only from API 23. On older versions nothing is
        // requested, but pos is still stored.
        if (Build.VERSION.SDK_INT >= 23) {
            // The array has the list's size, so toArray fills and returns this same array.
            String[] dummy = new String[permissions.size()];
            requestPermissions(permissions.toArray(dummy), 101);
        }

        this.pos = pos;
    }


    /**
     * show global ad
     *
     */
    public void showAd() {
        ((App) this.getApplicationContext()).showGlobalAd();
    }


    /**
     * increase the launch counter and show an ad on every seventh call
     */
    public void checkMagnetNum() {

        // The counter is read with default 1 and written back incremented before the check. The
        // seventh call reads 7 and shows an ad; the eighth reads 8 and does not. commit writes
        // synchronously.
        int magnetNum = this.getSharedPreferences("magnetNum", Context.MODE_PRIVATE).getInt("magnetNum", 1);
        this.getSharedPreferences("magnetNum", Context.MODE_PRIVATE).edit().putInt("magnetNum", magnetNum + 1).commit();

        if (magnetNum % 7 == 0) {
            showAd();
        }
    }


    /**
     * Static nested listener holding its activity explicitly. It sends the stored order id to the
     * cancel endpoint through the activity's static service, and its callback reaches the activity
     * back through this listener.
     */
    static class UnSubscribeClickListener implements View.OnClickListener {
        final CircularIntroActivity activity;

        UnSubscribeClickListener(CircularIntroActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            CircularIntroActivity.khorshidService.unSub(PrefUtils.getFromPrefs(activity, "__ORDER_ID__", ""))
                    .enqueue(new UnSubscribeCallback(this));
        }
    }

    /**
     * Same handling as UnSubscribeCallback, except that a successful response first submits an
     * "un_subscribe" page-view event for the activity.
     */
    static class UnSubscribeWithEventCallback implements Callback<Object>{
        final UnSubscribeClickListener listener;
        UnSubscribeWithEventCallback(UnSubscribeClickListener unSubscribeClickListener) {
            listener = unSubscribeClickListener;

        }

        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            Log.e("RES", String.valueOf(response));
            if (response.isSuccessful()) {
                //todo check unsub reponse by response body
                Amaroid.getInstance().submitEventPageView(listener.activity, "un_subscribe");
                PrefUtils.saveToPrefs(listener.activity, "__ORDER_ID__", "");
                PrefUtils.saveToPrefs(listener.activity, "__SUBSCRIBE_STATUS__", "false");
                Toast.makeText(listener.activity, "لغو اشتراک با موفقیت انجام شد.", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(listener.activity, OnBoardingActivity.class);
                // These flags clear the whole task, so onboarding becomes the only screen left;
                // finish() then ends this activity as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                listener.activity.startActivity(intent);
                listener.activity.finish();
            } else {
                Toast.makeText(listener.activity, "مشکلی پیش آمده، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
            Toast.makeText(listener.activity, "مشکلی پیش آمده، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
            Log.e("RES", String.valueOf(t));
        }
    }

    /**
     * Handles the cancel response: on success it clears the order id, marks the subscription as
     * "false", shows a confirmation and restarts at onboarding; on a server error or a network
     * failure it only shows a retry message.
     */
    static class UnSubscribeCallback implements Callback<Object>{
        final UnSubscribeClickListener listener;

        UnSubscribeCallback(UnSubscribeClickListener unSubscribeClickListener) {
            listener = unSubscribeClickListener;
        }

        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            Log.e("RES", String.valueOf(response));
            if (response.isSuccessful()) {
                //todo check unsub reponse by response body
                PrefUtils.saveToPrefs(listener.activity, "__ORDER_ID__", "");
                PrefUtils.saveToPrefs(listener.activity, "__SUBSCRIBE_STATUS__", "false");
                Toast.makeText(listener.activity, "لغو اشتراک با موفقیت انجام شد.", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(listener.activity, OnBoardingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                listener.activity.startActivity(intent);
                listener.activity.finish();
            } else {
                Toast.makeText(listener.activity, "مشکلی پیش آمده، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
            Toast.makeText(listener.activity, "مشکلی پیش آمده، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
            Log.e("RES", String.valueOf(t));
        }
    }

    /**
     * Starts the purchase flow with the activity in both of its first two arguments and null as
     * the third; the result returns through onActivityResult.
     */
    static class GetMembershipClickListener implements View.OnClickListener {
        final CircularIntroActivity activity;

        GetMembershipClickListener(CircularIntroActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            GetMembership.getMembership(activity, activity, null);
        }
    }
}
