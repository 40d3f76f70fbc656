/*
 * Shows a circular menu of child items for the parent id taken from the intent. It renders each
 * MenuItemResponse through CircleMenuItem into a CircleLayoutSecond. menuItems mirrors the views
 * so a tap can be resolved back to its item and handed to Utilities.getAction. Items first come
 * from a Paper cache keyed by the menu string plus the parent, or from bundled JSON when there is
 * no cache. The server response then replaces them, repeated three times, and is written back to
 * the cache.
 */
package com.galnetec.khorshid.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.CircleMenuItem;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.MenuItemResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CircleLayoutSecond;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NeynavaActivity extends AppCompatActivity {
    /**
     * Static, so shared by all instances; it is reassigned on each onCreate.
     */
    static KhorshidService khorshidService;
    CircleLayoutSecond circleLayout;
    ArrayList<MenuItemResponse> menuItems;
    Typeface iransans;
    /**
     * 0 when the intent has no "id" extra; it forms part of the cache key and is sent to getMenu.
     */
    int parent = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Advances the same launch counter as NewsInsidePageActivity before the layout is set.
        checkMagnetNum();
        setContentView(R.layout.activity_neynava);
        circleLayout=findViewById(R.id.circle_layout);
        menuItems=new ArrayList<>();
        iransans=Typeface.createFromAsset(getAssets(), "iransans.ttf");
        khorshidService= KhorshidApiUtils.getKhorshidService();
        circleLayout.setOnItemClickListener(new CircleLayoutSecond.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Each view carries its item id as text in a hidden R.id.index TextView, and
                // parseInt throws on non-numeric text. The loop stops at the first matching id, so
                // repeated copies of an item all resolve to the same entry.
                int id=Integer.parseInt(((TextView)view.findViewById(R.id.index)).getText().toString());
                for(int i=0;i<menuItems.size();i++){
                    if(menuItems.get(i).getId()==id){
                        MenuItemResponse menuItemResponse=menuItems.get(i);
                        Utilities.getAction(menuItemResponse,NeynavaActivity.this,false,NeynavaActivity.this);
                        break;
                    }
                }
            }
        });

        Intent intent=getIntent();
        parent = intent.getIntExtra("id",0);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;

        // A cache written by the network callback already holds the tripled list, so it is added
        // once here without repeating it.
        if (Paper.book().contains(getResources().getString(R.string.menu) + parent)) {
            List<MenuItemResponse> list = Paper.book().read(getResources().getString(R.string.menu) +  parent, new ArrayList<MenuItemResponse>());
            for (int i = 0; i < list.size(); i++) {
                CircleMenuItem circleMenuItemr = new CircleMenuItem(NeynavaActivity.this, list.get(i));
                circleLayout.addView(circleMenuItemr.getView());
                menuItems.add(list.get(i));
            }
        }else{
            MenuItemResponse[] menuItem = new Gson().fromJson(Utilities.getNeynava(), MenuItemResponse[].class);

            // Each item is added three times.
            for (int i = 0; i < menuItem.length; i++) {
                CircleMenuItem circleMenuItemr = new CircleMenuItem(NeynavaActivity.this, menuItem[i]);
                circleLayout.addView(circleMenuItemr.getView());
                menuItems.add(menuItem[i]);
            }

            for (int i = 0; i < menuItem.length; i++) {
                CircleMenuItem circleMenuItemr = new CircleMenuItem(NeynavaActivity.this, menuItem[i]);
                circleLayout.addView(circleMenuItemr.getView());
                menuItems.add(menuItem[i]);
            }
            for (int i = 0; i < menuItem.length; i++) {
                CircleMenuItem circleMenuItemr = new CircleMenuItem(NeynavaActivity.this, menuItem[i]);
                circleLayout.addView(circleMenuItemr.getView());
                menuItems.add(menuItem[i]);
            }

            // The bundled items are cached in a single, untripled copy, so a later launch that
            // finds only this cache shows each item once.
            List<MenuItemResponse> list1 = new ArrayList<>();
            Collections.addAll(list1, menuItem);

            Paper.book().write(getResources().getString(R.string.menu) +  parent, list1);


        }

        khorshidService.getMenu(parent).enqueue(new Callback<MenuItemResponse[]>() {
            @Override
            public void onResponse(Call<MenuItemResponse[]> call, Response<MenuItemResponse[]> response) {
                if(response.isSuccessful() && response.body()!=null) {
                    Log.e("RES",new Gson().toJson(response.body()));
                    List<MenuItemResponse> list = new ArrayList<>();
                    // The body is added three times, e.g. 4 items give 12 entries and 12 views
                    // around the circle.
                    Collections.addAll(list, response.body());
                    Collections.addAll(list, response.body());
                    Collections.addAll(list, response.body());

                    // Both branches clear the layout and menuItems before rebuilding, so the
                    // cached or bundled views are replaced rather than appended to.
                    if (!Paper.book().contains(getResources().getString(R.string.menu) +  parent)) {
                        circleLayout.removeAllView();
                        menuItems = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            CircleMenuItem circleMenuItemr = new CircleMenuItem(NeynavaActivity.this, list.get(i));
                            circleLayout.addView(circleMenuItemr.getView());
                            menuItems.add(list.get(i));
                        }
                    }else{
                        circleLayout.removeAllView();
                        menuItems = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            CircleMenuItem circleMenuItemr = new CircleMenuItem(NeynavaActivity.this, list.get(i));
                            circleLayout.addView(circleMenuItemr.getView());
                            menuItems.add(list.get(i));
                        }
                    }
                        // Stores the tripled list, which is why the cached path at the top does
                        // not repeat entries.
                        Paper.book().write(getResources().getString(R.string.menu) +  parent, list);

                }
            }

            @Override
            public void onFailure(Call<MenuItemResponse[]> call, Throwable t) {
                // The fallback runs only when no cache exists; it parses the getIntroPage JSON and
                // appends to the existing views without clearing them.
                if (!Paper.book().contains(getResources().getString(R.string.menu) +  parent)) {

                MenuItemResponse[] menuItem = new Gson().fromJson(Utilities.getIntroPage(), MenuItemResponse[].class);

                for (int i = 0; i < menuItem.length; i++) {
                    CircleMenuItem circleMenuItemr = new CircleMenuItem(NeynavaActivity.this, menuItem[i]);
                    circleLayout.addView(circleMenuItemr.getView());
                    menuItems.add(menuItem[i]);
                }
                }


            }
        });
    }


    public void showAd(){
        App app = (App)getApplicationContext();
        app.showGlobalAd();
    }
    /**
     * Same counter and rule as NewsInsidePageActivity: the value starts at 1, is stored plus one
     * on each call, and shows an ad when the read value is divisible by 7.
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
