package com.galnetec.khorshid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

/**
 * Fired daily at 01:00 (and after boot): sets the day's azan and alarm times again for the stored
 * place, Tehran until a place is stored.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        double lat = Double.valueOf(PrefUtils.getFromPrefs(context, "__LAT__", "35.68"));
        double lon = Double.valueOf(PrefUtils.getFromPrefs(context, "__LON__", "51.42"));
        Utilities.updateAzanAlrams(lat, lon, context);
    }
}
