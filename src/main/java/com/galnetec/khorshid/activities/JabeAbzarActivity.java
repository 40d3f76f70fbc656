/*
 * Shows a list of menu items in one of three modes picked by intent extras: children of a parent
 * menu id, the toolbox menu, or the personal menu behind an optional password lock. Every mode
 * first fills the adapter from the Paper cache or bundled JSON, then asks KhorshidService for
 * fresh items and rewrites that cache key. In lock mode the password's md5 sits in prefs under
 * "__KHALVAT_LOCK_MD__", and the "will_text" entry is switched between an encrypted string and a
 * plain WillItem list as the lock turns on or off. The plain password reaches the adapter through
 * setPass. checkMagnetNum runs first in onCreate to count openings for the global ad.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.IntroItemAdapter;
import com.galnetec.khorshid.adapters.IntroItemVerticalAdapter;
import com.galnetec.khorshid.models.MenuItemResponse;
import com.galnetec.khorshid.models.WillItem;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.scottyab.aescrypt.AESCrypt;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.RtlGridLayoutManager;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import ir.tapsell.sdk.bannerads.TapsellBannerView;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles only the toolbar back icon through onClick. Every other listener is an anonymous class
 * built in onCreate or in the menu fetch methods.
 */
public class JabeAbzarActivity extends AppCompatActivity implements View.OnClickListener
{
    
    /**
     * Assigned at the end of onCreate, after all mode branches, so the back icon is wired in every
     * mode.
     */
    public ImageView back;
    public IntroItemAdapter introItemAdapter;
    public Typeface iransans;
    public Typeface iransansBold;
    public RecyclerView.LayoutManager jabeAbzarLayoutManager;
    public List<MenuItemResponse> jabeAbzarList;
    public RecyclerView jabeAbzarRecyclerView;
    public RelativeLayout oqatShari;
    public TextView oqatshariTxt;
    public RelativeLayout pakhshAzan;
    public TextView pakhshAzanTxt;
    public RelativeLayout qeblenama;
    public TextView qeblenamaTxt;
    public TextView toolbarTitle;
    public Intent intent;
    /**
     * Read from the "isJabeAbzar" extra, default true. It matters only when isMenu is false: true
     * picks the toolbox menu, false picks the personal menu with its lock screen.
     */
    boolean isJabeAbzar = true;
    /**
     * Read from the "is_menu" extra. It is checked before isJabeAbzar, so a menu launch never
     * reaches the toolbox or lock branches.
     */
    boolean isMenu = false;
    /**
     * Consulted only in menu mode. It swaps the grid for a LinearLayoutManager and
     * IntroItemVerticalAdapter, and getMenuVertical is then used instead of getMenu.
     */
    boolean isVertical = false;
    /**
     * Change-password icon. It is made visible only while the lock pref is "true" and hidden again
     * when the lock is turned off.
     */
    ImageView changePass;
    /**
     * Created in onCreate but shown only in personal mode when no personal menu is cached. The
     * personal request callbacks dismiss it.
     */
    Dialog loading;
    ImageView lock;
    /**
     * Password-entry and change-password overlays. Besides gating the screen, their visibility
     * decides what onBackPressed does.
     */
    RelativeLayout passLayout, changePassLayout;
    /**
     * Last password typed on the lock overlay, forwarded to the adapter through setPass. The
     * lock-toggle handler assigns it before the hash check, so it can hold a rejected password.
     */
    private String pass = "";
    KhorshidService khorshidService;
    IntroItemVerticalAdapter introItemVerticalAdapter;
    /**
     * Menu id from the "id" extra, default 0. It is sent to getMenu and appended to the
     * R.string.menu cache key, so each parent gets its own entry: with id 12 the key is that
     * string followed by "12".
     */
    int parent = 0;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated, so an opening counts toward the ad cycle even when
        // inflation fails and the activity finishes.
        checkMagnetNum();
        try {
            // Any exception during inflation shows a toast and finishes. The return is needed
            // because everything below calls findViewById on views that would not exist.
            setContentView(R.layout.activity_jabe_abzar);
        } catch (Exception e) {
            Toast.makeText(this, "حافظه کافی برای دسترسی به این بخش ندارید.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        //banner
        
        TapsellBannerView view = null;
        FrameLayout banner = null;
        // Each banner lookup is guarded on its own, so a failed cast leaves only that view null.
        // Both results, possibly null, go to the App banner helper.
        try {
            view  = ((TapsellBannerView) findViewById(R.id.bannerT));
        } catch (Exception ignored)
        {
        }
        try {
            banner = ((FrameLayout) findViewById(R.id.banner));
        } catch (Exception ignored)
        {
        }
        ((App) getApplicationContext()).showStandardBanner(view,banner);
        
        loading = Utilities.showLoadingDialog(this);
        // Both typefaces are loaded here because every later branch and click handler applies them
        // to freshly looked-up views.
        this.iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        this.iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        this.jabeAbzarRecyclerView = (RecyclerView) findViewById(R.id.jabeAbzarRecycler);
        // The recycler's own nested scrolling and focus are turned off. Scrolling to the top is
        // done on the ScrollView with id scroll below.
        jabeAbzarRecyclerView.setNestedScrollingEnabled(false);
        jabeAbzarRecyclerView.setFocusable(false);
        jabeAbzarRecyclerView.setHasFixedSize(true);
        // Column count comes from an integer resource. Vertical menu mode replaces this manager
        // with a LinearLayoutManager.
        RtlGridLayoutManager jabeAbzarLayoutManager = new RtlGridLayoutManager(this, getResources().getInteger(R.integer.levels_jabeAbzar_count));
        
        ((RecyclerView) this.jabeAbzarRecyclerView).setLayoutManager(jabeAbzarLayoutManager);
        
        // With no extras at all the defaults select toolbox mode: isMenu false, isJabeAbzar true.
        isJabeAbzar = getIntent().getBooleanExtra("isJabeAbzar",true);
        isMenu = getIntent().getBooleanExtra("is_menu", false);
        isVertical = getIntent().getBooleanExtra("is_vertical", false);
        jabeAbzarList = new ArrayList<>();
        toolbarTitle = ((TextView) findViewById(R.id.jabeAbzarToolbarTitle));
        this.toolbarTitle.setTypeface(iransans);
        passLayout = findViewById(R.id.lock_screen);
        changePassLayout = findViewById(R.id.change_pass_screen);
        
        // The grid adapter is attached in every mode. Vertical menu mode replaces it, so only the
        // adapter attached last receives items.
        introItemAdapter = new IntroItemAdapter(this, this);
        jabeAbzarRecyclerView.setAdapter(introItemAdapter);
        
        // The title extra overrides the layout's toolbar text only when it is present.
        if(getIntent().hasExtra("title")){
            toolbarTitle.setText(getIntent().getStringExtra("title"));
        }
        
        khorshidService = KhorshidApiUtils.getKhorshidService();
        // Menu mode: items are the children of the menu id passed as "id".
        if(isMenu) {
            parent = getIntent().getIntExtra("id", 0);
            if(isVertical) {
                jabeAbzarRecyclerView.setLayoutManager(new LinearLayoutManager(JabeAbzarActivity.this));
                introItemVerticalAdapter = new IntroItemVerticalAdapter(this, this);
                jabeAbzarRecyclerView.setAdapter(introItemVerticalAdapter);
                // Cached children are shown immediately. getMenuVertical then replaces them only
                // if the request succeeds.
                if (Paper.book().contains(getResources().getString(R.string.menu)+parent)) {
                    List<MenuItemResponse> menuItemResponses = Paper.book().read(getResources().getString(R.string.menu)+parent, new ArrayList<MenuItemResponse>());
                    for (int i = 0; i < menuItemResponses.size(); i++) {
                        introItemVerticalAdapter.addItem(menuItemResponses.get(i));
                    }
                    introItemVerticalAdapter.notifyDataSetChanged();
                }
                // Called after the cache fill, because a successful response clears the adapter
                // first and would otherwise be followed by duplicated cached items.
                getMenuVertical();
            } else {
                // Same cache-then-network order as the vertical branch, using the grid adapter and
                // getMenu.
                if (Paper.book().contains(getResources().getString(R.string.menu)+parent)) {
                    List<MenuItemResponse> menuItemResponses = Paper.book().read(getResources().getString(R.string.menu)+parent, new ArrayList<MenuItemResponse>());
                    for (int i = 0; i < menuItemResponses.size(); i++) {
                        introItemAdapter.addItem(menuItemResponses.get(i));
                    }
                    introItemAdapter.notifyDataSetChanged();
                }
                getMenu();
            }
            
            // Scrolls the page to the top 200 ms after onCreate has filled the adapter. The
            // ScrollView is looked up inside run, when the delay has passed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
    
                    ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
                    scroll.fullScroll(ScrollView.FOCUS_UP);
                }
            }, 200);
            // Analytics for menu screens always uses the fixed content name "menu", whatever the
            // parent id.
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("menu")
            );
        } else {
            // Toolbox mode.
            if(isJabeAbzar) {
    
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
        
                        ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
                        scroll.fullScroll(ScrollView.FOCUS_UP);
                    }
                }, 200);
                
                // The content name is the local class name after its last dot:
                // "activities.JabeAbzarActivity" gives "JabeAbzarActivity". With no dot,
                // lastIndexOf returns -1 and substring(0) keeps the whole name.
                Answers.getInstance().logContentView(new ContentViewEvent()
                        .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".")+1))
                );
    
                // Shows the cached toolbox list if present. Otherwise it parses bundled JSON from
                // Utilities.getToolbox and writes it to the cache, so the next launch reads the
                // cache.
                if (Paper.book().contains(getResources().getString(R.string.toolbox_menu))) {
                    List<MenuItemResponse> menuItemResponses = Paper.book().read(getResources().getString(R.string.toolbox_menu), new ArrayList<MenuItemResponse>());
                    for (int i = 0; i < menuItemResponses.size(); i++) {
                        introItemAdapter.addItem(menuItemResponses.get(i));
                    }
                    introItemAdapter.notifyDataSetChanged();
                } else {
                    MenuItemResponse[] menuItemResponses = new Gson().fromJson(Utilities.getToolbox(), MenuItemResponse[].class);
                    for (int i = 0; i < menuItemResponses.length; i++) {
                        introItemAdapter.addItem(menuItemResponses[i]);
                    }
                    introItemAdapter.notifyDataSetChanged();
                    List<MenuItemResponse> menuItemResponses1 = new ArrayList<>();
                    // The array is copied into an ArrayList because cache reads elsewhere expect a
                    // List under this key.
                    Collections.addAll(menuItemResponses1, menuItemResponses);
                    Paper.book().write(getResources().getString(R.string.toolbox_menu), menuItemResponses1);
                }
    
                // Asks the server for the "toolbox" menu. A successful body replaces the cached or
                // bundled items on screen and in the cache.
                khorshidService.getMenu("toolbox").enqueue(new Callback<MenuItemResponse[]>() {
                    @Override
                    public void onResponse(
                            @NonNull Call<MenuItemResponse[]> call,
                            @NonNull Response<MenuItemResponse[]> response)
                    {
                        if (response.isSuccessful() && response.body() != null) {
                            Log.e("RES", new Gson().toJson(response.body()));
                            // Cleared first because the adapter already holds the cached or
                            // bundled items added in onCreate.
                            introItemAdapter.introItems.clear();
                            for (int i = 0; i < response.body().length; i++) {
                                introItemAdapter.addItem(response.body()[i]);
                            }
                            introItemAdapter.notifyDataSetChanged();
                            List<MenuItemResponse> menuItemResponses = new ArrayList<>();
                            Collections.addAll(menuItemResponses, response.body());
                            Paper.book().write(getResources().getString(R.string.toolbox_menu), menuItemResponses);
                        }
    
                    }
    
                    @Override
                    public void onFailure(
                            @NonNull Call<MenuItemResponse[]> call,
                            @NonNull Throwable t)
                    {
                        // Falls back to the bundled toolbox JSON only if no cached list exists
                        // when the request fails. A cached list is left on screen as is.
                        if (!Paper.book().contains(getResources().getString(R.string.toolbox_menu))) {
                            MenuItemResponse[] menuItemResponses = new Gson().fromJson(Utilities.getToolbox(), MenuItemResponse[].class);
                            for (int i = 0; i < menuItemResponses.length; i++) {
                                introItemAdapter.addItem(menuItemResponses[i]);
                            }
                            introItemAdapter.notifyDataSetChanged();
                            List<MenuItemResponse> menuItemResponses1 = new ArrayList<>();
                            Collections.addAll(menuItemResponses1, menuItemResponses);
                            Paper.book().write(getResources().getString(R.string.toolbox_menu), menuItemResponses1);
                        }
                    }
                });
            } else {
                // Personal mode. It adds the lock screen, lock toggle and change-password controls
                // on top of the item list.
                Answers.getInstance().logContentView(new ContentViewEvent()
                        .putContentName("ActivityKhalvat")
                );
    
                changePass = ((ImageView) findViewById(R.id.change_pass));
                // Opens the change-password overlay. Each click looks up the fields again and
                // installs a new OK listener.
                changePass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changePassLayout.setVisibility(View.VISIBLE);
                        TextView title = findViewById(R.id.change_password_title);
                        title.setTypeface(iransans);
                        final EditText password = findViewById(R.id.change_password_input);
                        password.setTypeface(iransans);
            
                        title = findViewById(R.id.change_password_new_title);
                        title.setTypeface(iransans);
                        final EditText newPass = findViewById(R.id.change_password_new_input);
                        newPass.setTypeface(iransans);
            
                        Button ok = findViewById(R.id.change_pass_ok);
                        ok.setTypeface(iransans);
                        ok.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // Both the old and the new password must be non-empty, otherwise
                                // OK does nothing.
                                if (password.getText().toString().equals("")) {
                                    return;
                                }
                                if (newPass.getText().toString().equals("")) {
                                    return;
                                }
                                // The old password is checked by comparing its md5 with the stored
                                // hash. With no stored hash the default "" is compared, and an md5
                                // result is not empty.
                                if (Utilities.md5(password.getText().toString()).equals(PrefUtils.getFromPrefs(JabeAbzarActivity.this, "__KHALVAT_LOCK_MD__", ""))) {
    
                                    // While the lock is on, "will_text" holds an encrypted string.
                                    // It is decrypted with the old password and encrypted again
                                    // with the new one.
                                    if (Paper.book().contains("will_text")) {
                                        String encrypted = Paper.book().read("will_text", "");
                                        try {
                                            Log.e("ENC", encrypted);
                                            String willJson = AESCrypt.decrypt(
                                                    password.getText().toString(),
                                                    encrypted);
                
                                            encrypted = AESCrypt.encrypt(newPass.getText().toString(), willJson);
                                            Paper.book().write("will_text", encrypted);
                                            // The new hash is saved only after re-encryption
                                            // succeeds. If decryption fails, the stored data and
                                            // the old password both stay valid.
                                            PrefUtils.saveToPrefs(JabeAbzarActivity.this, "__KHALVAT_LOCK_MD__", Utilities.md5(newPass.getText().toString()));
                
                                            Toast.makeText(JabeAbzarActivity.this, "رمز شما با موفقیت تغییر یافت.", Toast.LENGTH_LONG).show();
                                            changePassLayout.setVisibility(View.GONE);
                                            // The adapter must receive the new password, otherwise
                                            // it would keep the old one for the current screen.
                                            introItemAdapter.setPass(newPass.getText().toString());
                                        } catch (GeneralSecurityException e) {
                                            e.printStackTrace();
                                            
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                
                                    } else {
                                        // Without stored will data only the hash changes. Nothing
                                        // has to be re-encrypted.
                                        changePassLayout.setVisibility(View.GONE);
                                        PrefUtils.saveToPrefs(JabeAbzarActivity.this, "__KHALVAT_LOCK_MD__", Utilities.md5(newPass.getText().toString()));
            
                                        Toast.makeText(JabeAbzarActivity.this, "رمز شما با موفقیت تغییر یافت.", Toast.LENGTH_LONG).show();
                                    }
                                    // Both fields are cleared once the old password matched,
                                    // whether or not re-encryption succeeded.
                                    password.setText("");
                                    newPass.setText("");
        
                                } else {
                                    Toast.makeText(JabeAbzarActivity.this, "دسترسی غیر مجاز، رمز اشتباه است.", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
        
        
        
        
                    }
                });
    
    
                // pass check
                String lockEnabled = PrefUtils.getFromPrefs(this, "__KHALVAT_LOCK__", "false");
                // If the lock is on at startup, the password overlay appears at once and stays
                // over the list until the right password is entered.
                if (lockEnabled.equals("true")) {
                    // show pass input
                    passLayout.setVisibility(View.VISIBLE);
                    TextView title = findViewById(R.id.password_title);
                    title.setTypeface(iransans);
        
                    final EditText password = findViewById(R.id.password_input);
                    password.setTypeface(iransans);
        
                    Button ok = findViewById(R.id.pass_ok);
                    ok.setTypeface(iransans);
        
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A matching md5 hides the overlay and hands the plain password to the
                            // adapter. A wrong one shows a toast and keeps the overlay.
                            if (Utilities.md5(password.getText().toString()).equals(PrefUtils.getFromPrefs(JabeAbzarActivity.this, "__KHALVAT_LOCK_MD__", ""))) {
                                passLayout.setVisibility(View.GONE);
                                pass = password.getText().toString();
                                password.setText("");
                                introItemAdapter.setPass(pass);
                            } else {
                                Toast.makeText(JabeAbzarActivity.this, "دسترسی غیر مجاز، رمز اشتباه است.", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        
                    // Changing the password is offered only while the lock is on.
                    changePass.setVisibility(View.VISIBLE);
                }
    
    
                // The lock icon shows the current state: padlock when the pref is "true", unlocked
                // padlock otherwise.
                lock = (ImageView) findViewById(R.id.lock_icon);
                lock.setVisibility(View.VISIBLE);
                String f = PrefUtils.getFromPrefs(this, "__KHALVAT_LOCK__", "false");
                if (f.equals("true")) {
                    lock.setImageResource(R.mipmap.padlock);
                } else {
                    lock.setImageResource(R.mipmap.padlock_unlock);
                }
    
                // Each click reads the lock pref again and replaces the OK listener. OK therefore
                // unlocks when the lock is on and sets a new password when it is off.
                lock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        passLayout.setVisibility(View.VISIBLE);
                        TextView title = findViewById(R.id.password_title);
                        title.setTypeface(iransans);
            
                        final EditText password = findViewById(R.id.password_input);
                        password.setTypeface(iransans);
            
                        final Button ok = findViewById(R.id.pass_ok);
                        ok.setTypeface(iransans);
            
                        String f = PrefUtils.getFromPrefs(JabeAbzarActivity.this, "__KHALVAT_LOCK__", "false");
                        if (f.equals("true")) {
                            ok.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    // The typed password is kept in pass and the field cleared
                                    // before the hash check, so the field is empty even after a
                                    // wrong entry.
                                    pass = password.getText().toString();
                                    password.setText("");
                
                                    if (Utilities.md5(pass).equals(PrefUtils.getFromPrefs(JabeAbzarActivity.this, "__KHALVAT_LOCK_MD__", ""))) {
                                        passLayout.setVisibility(View.GONE);
                    
                                        // Turning the lock off: the stored string is decrypted,
                                        // parsed as a WillItem array and written back as a plain
                                        // list, then the flag becomes "false".
                                        if (Paper.book().contains("will_text")) {
                                            String encrypted = Paper.book().read("will_text", "");
                                            try {
                                                Log.e("ENC", encrypted);
                                                String willJson = AESCrypt.decrypt(
                                                        pass,
                                                        encrypted);
                                                
                                                // Parsing happens before any write, so malformed
                                                // JSON throws and leaves the encrypted string and
                                                // the flag as they were.
                                                List<WillItem> dec = Arrays.asList(new Gson().fromJson(willJson, WillItem[].class));
                                                Paper.book().write("will_text", dec);
                                                PrefUtils.saveToPrefs(JabeAbzarActivity.this, "__KHALVAT_LOCK__", "false");
                                                
                                                Toast.makeText(JabeAbzarActivity.this, "حالت محافظت شده با موفقیت خاموش شد.", Toast.LENGTH_LONG).show();
                                                lock.setImageResource(R.mipmap.padlock_unlock);
                                                changePass.setVisibility(View.GONE);
                                            } catch (GeneralSecurityException e) {
                                                e.printStackTrace();
                                                PrefUtils.saveToPrefs(JabeAbzarActivity.this, "__KHALVAT_LOCK__", "true");
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                    
                                        } else {
                                            // With no stored will data only the flag is cleared.
                                            // The old hash stays in prefs but is replaced the next
                                            // time the lock is turned on.
                                            PrefUtils.saveToPrefs(JabeAbzarActivity.this, "__KHALVAT_LOCK__", "false");
                                            Toast.makeText(JabeAbzarActivity.this, "حالت محافظت شده با موفقیت خاموش شد.", Toast.LENGTH_LONG).show();
                                            lock.setImageResource(R.mipmap.padlock_unlock);
                                            changePass.setVisibility(View.GONE);
                                        }
                                    } else {
                                        Toast.makeText(JabeAbzarActivity.this, "دسترسی غیر مجاز، رمز اشتباه است.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        } else {
                            // Turning the lock on: whatever is typed, including an empty string,
                            // becomes the new password.
                            ok.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    pass = password.getText().toString();
                                    password.setText("");
                
                                    introItemAdapter.setPass(pass);
                
                                    if (Paper.book().contains("will_text")) {
                                        
                                        // The plain list is read, its JSON is encrypted with the
                                        // password and written over the same key. So "will_text"
                                        // is a list while unlocked and a string while locked.
                                        List<WillItem> willItems = Paper.book().read("will_text", new ArrayList<WillItem>());
                                        try {
                                            String encrypted = AESCrypt.encrypt(
                                                    pass,
                                                    new Gson().toJson(willItems));
                                            Log.e("ENC", encrypted);
                                            Paper.book().write("will_text", encrypted);
                                            Log.e("SAVE", "safe");
    
                                            // The hash and the "true" flag are saved only after
                                            // the encrypted write, so a crypto failure never
                                            // leaves the lock on over plain data.
                                            PrefUtils.saveToPrefs(JabeAbzarActivity.this, "__KHALVAT_LOCK_MD__", Utilities.md5(pass));
    
                                            passLayout.setVisibility(View.GONE);
                                            PrefUtils.saveToPrefs(JabeAbzarActivity.this, "__KHALVAT_LOCK__", "true");
                                            Toast.makeText(JabeAbzarActivity.this, "حالت محافظت شده با موفقیت فعال شد.", Toast.LENGTH_LONG).show();
                                            lock.setImageResource(R.mipmap.padlock);
                                            introItemAdapter.setPass(pass);
                                            changePass.setVisibility(View.VISIBLE);
                                            
                                        } catch (GeneralSecurityException e) {
                                            // On a crypto failure the plain list is written back
                                            // and the flag kept "false".
                                            Paper.book().write("will_text", willItems);
                                            PrefUtils.saveToPrefs(JabeAbzarActivity.this, "__KHALVAT_LOCK__", "false");
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
    
                                    } else {
                                        // With no stored will data, only the hash and the flag are
                                        // set. Any data written later starts out unencrypted.
                                        PrefUtils.saveToPrefs(JabeAbzarActivity.this, "__KHALVAT_LOCK_MD__", Utilities.md5(pass));
    
                                        passLayout.setVisibility(View.GONE);
                                        PrefUtils.saveToPrefs(JabeAbzarActivity.this, "__KHALVAT_LOCK__", "true");
                                        Toast.makeText(JabeAbzarActivity.this, "حالت محافظت شده با موفقیت فعال شد.", Toast.LENGTH_LONG).show();
                                        lock.setImageResource(R.mipmap.padlock);
                                        changePass.setVisibility(View.VISIBLE);
                                    }
                                    
    
                                }
                            });
                        }
                    }
                });
    
    
    
    
                // Shows the cached personal menu if present. Otherwise the loading dialog stays up
                // until a request callback dismisses it.
                if (Paper.book().contains(getResources().getString(R.string.personal_menu))) {
                    List<MenuItemResponse> menuItemResponses = Paper.book().read(getResources().getString(R.string.personal_menu), new ArrayList<MenuItemResponse>());
                    for (int i = 0; i < menuItemResponses.size(); i++) {
                        introItemAdapter.addItem(menuItemResponses.get(i));
                    }
                    introItemAdapter.notifyDataSetChanged();
                } else {
                    try
                    {
                        loading.show();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
    
                // Asks the server for the "personal" menu. The cache is rewritten on any
                // successful body.
                khorshidService.getMenu("personal").enqueue(new Callback<MenuItemResponse[]>() {
                    @Override
                    public void onResponse(
                            @NonNull Call<MenuItemResponse[]> call,
                            @NonNull Response<MenuItemResponse[]> response)
                    {
                        if (response.isSuccessful() && response.body() != null) {
                            Log.e("RES", new Gson().toJson(response.body()));
                            // Items are added on screen only if nothing was cached. A cached list
                            // already shown is not replaced, and the new copy takes effect on the
                            // next launch.
                            if (!Paper.book().contains(getResources().getString(R.string.personal_menu))) {
                                for(int i = 0; i < response.body().length; i++) {
                                    introItemAdapter.addItem(response.body()[i]);
                                }
                                introItemAdapter.notifyDataSetChanged();
                            }
    
                            List<MenuItemResponse> menuItemResponses = new ArrayList<>();
                            Collections.addAll(menuItemResponses, response.body());
                            Paper.book().write(getResources().getString(R.string.personal_menu), menuItemResponses);
                        }
                        // Dismissed after any response, successful or not. Dismissing a dialog
                        // that was never shown is wrapped in the same guard.
                        try
                        {
                            loading.dismiss();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
    
                    @Override
                    public void onFailure(
                            @NonNull Call<MenuItemResponse[]> call,
                            @NonNull Throwable t)
                    {
                        // Only with no cache does a failure fall back to bundled JSON from
                        // Utilities.getPersonal and cache it. The dismiss sits inside this branch
                        // because the dialog was shown only when the cache was missing.
                        if (!Paper.book().contains(getResources().getString(R.string.personal_menu))) {
                            MenuItemResponse[] menuItemResponses = new Gson().fromJson(Utilities.getPersonal(), MenuItemResponse[].class);
                            for (int i = 0; i < menuItemResponses.length; i++) {
                                introItemAdapter.addItem(menuItemResponses[i]);
                            }
                            introItemAdapter.notifyDataSetChanged();
                            List<MenuItemResponse> menuItemResponses1 = new ArrayList<>();
                            Collections.addAll(menuItemResponses1, menuItemResponses);
                            Paper.book().write(getResources().getString(R.string.personal_menu), menuItemResponses1);
                            
                            try
                            {
                                loading.dismiss();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    
            }
        }
        
        this.back = ((ImageView) findViewById(R.id.jabeAbzarBackToolbar));
        
        // The activity itself is the listener, and onClick routes by view id.
        this.back.setOnClickListener(this);
    }
    
    public void onClick(View v)
    {
        // The back icon is the only id handled. Any other view routed here does nothing.
        switch (v.getId()) {
            
            case R.id.jabeAbzarBackToolbar:
                onBackPressed();
        }
    }
    
    @Override
    public void onBackPressed()
    {
        if(changePassLayout.getVisibility() == View.VISIBLE) {
            changePassLayout.setVisibility(View.GONE);
        } else if(passLayout.getVisibility() == View.VISIBLE
                && PrefUtils.getFromPrefs(this, "__KHALVAT_LOCK__", "false").equals("false")) {
            passLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
    
    /**
     * Fetches the children of parent for the vertical adapter, replaces its items and caches them
     * under the menu key plus parent. A failure with no cached copy offers a retry dialog. With a
     * cached copy it is silent.
     */
    void getMenuVertical() {
        
        khorshidService.getMenu(parent).enqueue(new Callback<MenuItemResponse[]>() {
            @Override
            public void onResponse(
                    @NonNull Call<MenuItemResponse[]> call,
                    @NonNull Response<MenuItemResponse[]> response)
            {
                if (response.isSuccessful() && response.body() != null) {
                    // Cleared because onCreate may already have added the cached copy of this
                    // menu.
                    introItemVerticalAdapter.introItems.clear();
                    for (int i = 0; i < response.body().length; i++) {
                        introItemVerticalAdapter.addItem(response.body()[i]);
                    }
                    introItemVerticalAdapter.notifyDataSetChanged();
                    List<MenuItemResponse> menuItemResponses = new ArrayList<>();
                    Collections.addAll(menuItemResponses, response.body());
                    Paper.book().write(getResources().getString(R.string.menu)+parent, menuItemResponses);
                }
        
            }
    
            @Override
            public void onFailure(
                    @NonNull Call<MenuItemResponse[]> call,
                    @NonNull Throwable t)
            {
                // The dialog appears only when nothing for this parent is cached, since otherwise
                // cached items are already on screen.
                if (!Paper.book().contains(getResources().getString(R.string.menu)+parent)) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(JabeAbzarActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry enqueues a new request before closing. Each further failure
                            // without a cache shows another dialog.
                            getMenuVertical();
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customAlertDialog.close();
                            // The negative button closes the dialog and then runs the activity's
                            // back handling, which normally finishes the screen.
                            onBackPressed();
                        }
                    });
                    customAlertDialog.showDialog();
                }
            }
        });
    }
    
    /**
     * Same flow as getMenuVertical, but it fills the grid adapter used when isVertical is false.
     */
    void getMenu() {
    
        khorshidService.getMenu(parent).enqueue(new Callback<MenuItemResponse[]>() {
            @Override
            public void onResponse(
                        @NonNull Call<MenuItemResponse[]> call,
                        @NonNull Response<MenuItemResponse[]> response)
            {
                if (response.isSuccessful() && response.body() != null) {
                    // Clearing avoids duplicating the cached items added in onCreate before the
                    // request.
                    introItemAdapter.introItems.clear();
                    for (int i = 0; i < response.body().length; i++) {
                        introItemAdapter.addItem(response.body()[i]);
                    }
                    introItemAdapter.notifyDataSetChanged();
                    List<MenuItemResponse> menuItemResponses = new ArrayList<>();
                    Collections.addAll(menuItemResponses, response.body());
                    Paper.book().write(getResources().getString(R.string.menu)+parent, menuItemResponses);
                }
    
            }
    
            @Override
            public void onFailure(
                    @NonNull Call<MenuItemResponse[]> call,
                    @NonNull Throwable t)
            {
                // With a cached copy a failed request changes nothing on screen.
                if (!Paper.book().contains(getResources().getString(R.string.menu)+parent)) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(JabeAbzarActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry calls getMenu again, so the same failure handling applies on
                            // each attempt.
                            getMenu();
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
                }
            }
        });
    }
    /**
     * Called from checkMagnetNum when the opening count is a multiple of 7. The App instance
     * decides how the ad is shown.
     */
    public void showAd(){
        ((App)getApplicationContext()).showGlobalAd();
    }

    /**
     * The counter in the "magnetNum" prefs file starts at 1 and is read before being incremented.
     * The first opening reads 1 and stores 2, the seventh reads 7 and shows an ad, then 14, 21 and
     * so on.
     */
    public void checkMagnetNum(){
        //show ads on every 7th opening
        int magnetNum = getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum",1);
        // commit writes synchronously, so the incremented count is stored before the ad check and
        // before the rest of onCreate runs.
        getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum",magnetNum+1).commit();
        if(magnetNum%7 == 0){
            showAd();
        }

    }
}
