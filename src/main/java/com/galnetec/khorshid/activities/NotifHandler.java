package com.galnetec.khorshid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.galnetec.khorshid.models.MenuItemResponse;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the deep link carried by the intent: the path after "menu/" is read as key/value segments
 * into a MenuItemResponse, which is then routed directly or handed to CircularIntroActivity.
 */
public class NotifHandler extends AppCompatActivity {

    MenuItemResponse notifMenuItem = new MenuItemResponse();
    boolean isNotif = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // findDestination needs a non-null data string; an intent without a data URI has nothing
        // to open and finishes here.
        String url = getIntent().getDataString();
        if (url == null) {
            finish();
            return;
        }
        Log.e("HERE", getIntent().getDataString());

        Log.e("HERE u", url);
        findDestination(url);

    }

    public void findDestination(String url) {
        List<String> params = new ArrayList<>();
        // The trailing slash ends the last segment so the loop collects it, e.g. ".../menu/type/3"
        // becomes "type/3/" and yields ["type", "3"].
        if (!url.endsWith("/"))
            url += "/";
        // If "menu/" is absent, indexOf gives -1 and parsing starts at index 4 of the whole
        // string.
        url = url.substring(url.indexOf("menu/") + 5);

        // split the path after "menu/" into key/value segments
        while (!url.equals("") && url.contains("/")) {
            Log.e("HERE temp", url);
            params.add(url.substring(0, url.indexOf("/")));
            url = (url.substring(url.indexOf("/") + 1));
        }

        // Even positions are keys and the following odd positions are their values. Unknown keys
        // are skipped, and a repeated key keeps its last value. A trailing key without a value
        // throws on get(i + 1) and is caught below. "notif" reads no value, so it may end the
        // path.
        for (int i = 0; i < params.size(); i++) {
            if (i % 2 == 0) {
                try {
                    switch (params.get(i)) {
                        case "part_id":
                            notifMenuItem.setPartId(params.get(i + 1));
                            break;
                        case "type":
                            notifMenuItem.setType(params.get(i + 1));
                            break;
                        case "type_id":
                            notifMenuItem.setTypeId(params.get(i + 1));
                            break;
                        case "sub_type":
                            notifMenuItem.setSubType(params.get(i + 1));
                            break;
                        case "notif":
                            this.isNotif = true;
                            break;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (!isNotif) {
            Utilities.getAction(notifMenuItem,this,true);
        } else {

            Intent introIntent = new Intent(NotifHandler.this,CircularIntroActivity.class);
            // Clearing the task makes CircularIntroActivity the only activity. The parsed item goes along
            // as JSON under "url".
            introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            introIntent.putExtra("is_notif",true);
            introIntent.putExtra("url",new Gson().toJson(notifMenuItem));
            startActivity(introIntent);
            finish();

        }

    }
}
