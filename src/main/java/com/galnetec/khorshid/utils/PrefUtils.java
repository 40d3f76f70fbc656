/*
 * Stores and reads string values in the app's default SharedPreferences, under a fixed set of key
 * constants. Every value goes through saveToPrefs as text, so callers that keep numbers or flags
 * must convert them to strings and parse them back after getFromPrefs. Writes use commit, which is
 * synchronous, so a read right after a save sees the new value.
 */
package com.galnetec.khorshid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {
    /**
     * Keys for the default preferences file. The double underscores are part of each stored key,
     * so changing a constant's text leaves any value saved under the old text unreachable.
     */
    public static final String MODE_TYPE = "__MODE_TYPE__";
    public static final String LAT = "__LAT__";
    public static final String LON = "__LON__";
    public static final String CURRENT_LOCATION = "__CURRENT_LOCATION__";
    public static final String CURRENT_CDN_BASE_URL = "__CURRENT_CDN_BASE_URL__";
    public static final String FARSI_FONT = "__FARSI_FONT__";
    public static final String ARABIC_FONT = "__ARABIC_FONT__";
    public static final String FARSI_FONT_SIZE = "__FARSI_FONT_SIZE__";
    public static final String ARABIC_FONT_SIZE = "__ARABIC_FONT_SIZE__";
    public static final String MAFATIH_FARSI_FONT_SIZE = "__MAFATIH_FONT_SIZE__";
    public static final String MAFATIH_ARABIC_FONT_SIZE = "__MAFATIH_FONT_SIZE__";
    public static final String FARSI_TRANSLATOR = "__FARSI_TRANSLATOR__";
    public static final String FARSI_SHOW = "__FARSI_SHOW__";
    public static final String ARABIC_COLOR = "__ARABIC_COLOR__";
    public static final String ARABIC_SHOW = "__ARABIC_SHOW__";
    public static final String TAFSIR_FONT_SIZE = "__TAFSIR_FONT_SIZE__";
    public static final String SLIDER_ITEMS = "__SLIDER_ITEMS__";
    public static final String AUDIO_SLECTED = "__AUDIO_SELECTED__";
    public static final String AUDIO_SLECTED_FARSI = "__AUDIO_SELECTED_FARSI__";
    public static final String MAFATIH_FARSI_SHOW = "__MAFATIH_FARSI_SHOW__";
    public static final String MAFATIH_GHARI = "__MAFATIH_GHARI__";
    public static final String LAST_VISIT_PARENT = "__LAST_VISIT_PARENT__";
    public static final String LAST_VISIT_PART = "__LAST_VISIT_PART__";
    public static final String LAST_VISIT_OFFSET = "__LAST_VISIT_OFFSET__";
    public static final String DB_IMPORTED_VERSION = "__DB_IMPORTED_VERSION__";
    public static final String CURRENT_CATEGORY_HELP = "__CURRENT_CATEGORY_HELP__";
    public static final String RINGTONE_ITEMS = "__RINGTONE_ITEMS__";
    public static final String AUDIO_TYPE = "__AUDIO_TYPE__";
    public static final String POSTER_URL = "__POSTER_URL__";
    public static final String AUDIO_TITLE = "__AUDIO_TITLE__";
    public static final String AUDIO_SUBTITLE = "__AUDIO_SUBTITLE__";
    public static final String AUDIO_LENGHT = "__AUDIO_LENGHT__";
    public static final String AUDIO_ARABIC = "__AUDIO_ARABIC__";
    public static final String AUDIO_FARSI = "__AUDIO_FARSI__";
    public static final String AUDIO_VOLUME = "__AUDIO_VOLUME__";
    /**
     * These flags are saved as strings like everything else here, so a reader has to compare
     * against the exact text the writer stored.
     */
    public static final String FIRST_LAUNCH = "__FIRST_LAUNCH__";
    public static final String SURA_FIRST_LAUNCH = "__SURA_FIRST_LAUNCH__";
    public static final String MAFATIH_INSIDE_FIRST_LUNCH = "__MAFATIH_INSIDE_FIRST_LUNCH__";
    public static final String QEBLENAMA_FIRST_LUNCH = "__QEBLENAMA_FIRST_LUNCH__";
    public static final String AZAN_FIRST_LUNCH = "__AZAN_FIRST_LUNCH__";
    public static final String ALARM_NAME = "__ALARM_NAME__";
    public static final String ALARM_SOUND_URL = "__ALARM_SOUND__";
    public static final String ALARM_IMAGE = "__ALARM_IMAGE__";
    public static final String ALARM_BEFORE_TIME = "__ALARM_BEFORE_TIME__";
    public static final String AZAN_NAME = "__AZAN_NAME__";
    public static final String AZAN_SOUND_URL = "__AZAN_SOUND_URL__";
    public static final String AZAN_IMAGE = "__AZAN_IMAGE__";
    public static final String ALARM_SOUND_URL_DEF = "__ALARM_SOUND_URL_DEF__";
    public static final String AZAN_SOUND_URL_DEF = "__AZAN_SOUND_URL_DEF__";
    /**
     * Each toggle is kept as a separate string entry, so enabling or disabling one leaves the
     * others untouched.
     */
    public static final String SWITCH_SOBH_ALARM = "__SWITCH_SOBH_ALARM__";
    public static final String SWITCH_SOBH_AZAN = "__SWITCH_SOBH_AZAN__";
    public static final String SWITCH_ZOHR_ALARM = "__SWITCH_ZOHR_ALARM__";
    public static final String SWITCH_ZOHR_AZAN = "__SWITCH_ZOHR_AZAN__";
    public static final String SWITCH_NIMESHAB_ALARM = "__SWITCH_NIMESHAB_ALARM__";
    public static final String SWITCH_MAQREB_ALARM = "__SWITCH_MAQREB_ALARM__";
    public static final String SWITCH_MAQREB_AZAN = "__SWITCH_MAQREB_AZAN__";
    public static final String SWITCH_ASR_ALARM = "__SWITCH_ASR_ALARM__";
    public static final String SWITCH_ASR_AZAN = "__SWITCH_ASR_AZAN__";
    public static final String SWITCH_TOLOO_ALARM = "__SWITCH_TOLOO_ALARM__";
    public static final String SWITCH_QOROOB_ALARM = "__SWITCH_QOROOB_ALARM__";
    public static final String OTP_ID = "__OTP_ID__";
    public static final String SUBSCRIBE_STATUS = "__SUBSCRIBE_STATUS__";
    public static final String CHARKHONE_ID = "__CHARKHONE_ID__";
    public static final String ORDER_ID = "__ORDER_ID__";
    public static final String DEVICE_ID = "__DEVICE_ID__";
    public static final String REFRESHED_TOKEN = "__REFRESHED_TOKEN__";
    public static final String KHALVAT_LOCK = "__KHALVAT_LOCK__";
    public static final String KHALVAT_LOCK_MD = "__KHALVAT_LOCK_MD__";
    public static final String PHONE_NUMBER = "__PHONE_NUMBER__";
    public static final String CITY_NAME = "__CITY_NAME__";
    public static final String VERSION_CODE = "__VERSION_CODE__";
    public static final String CURRENT_APP_VERSION = "__CURRENT_APP_VERSION__";
    public static final String GO_AFTER_SUB = "__GO_AFTER_SUB__";
    public static final String HIJRI_DAY_OFFSET = "__HIJRI_DAY_OFFSET__";
    public static final String NOTIFICATION_COUNT = "__NOTIFICATION_COUNT__";
    public static final String USER_RATED = "__USER_RATED__";
    public static final String SHOW_NOTIF_POPUP = "__SHOW_NOTIF_POPUP__";
    public static final String SHOW_NOTIF_OBJ = "__SHOW_NOTIF_OBJ__";
    public static final String USER_TOKEN = "__USER_TOKEN__";
    public static final String USER_NAME = "__USER_NAME__";
    public static final String USER_LAST_NAME = "__USER_LAST_NAME__";
    public static final String USER_PHONE = "__USER_PHONE__";

    public static void saveToPrefs(Context context, String key, String value) {
        // Android caches the default preferences instance per process, so fetching it on every
        // call does not reread the file.
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        // Passing null as value makes putString act as a remove, so a later getFromPrefs for that
        // key returns its defValue.
        prefsEditor.putString(key, value);
        // commit writes to disk before it returns, blocking the calling thread. This ordering is
        // what lets an immediate getFromPrefs see the value.
        prefsEditor.commit();
    }

    /**
     * Returns defValue when the key is absent. The catch covers the ClassCastException that
     * getString throws when the key holds a non-string value, such as a boolean written elsewhere
     * under the same name, so that case also yields defValue.
     */
    public static String getFromPrefs(Context context, String key, String defValue) {
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            String text = appSharedPrefs.getString(key, defValue);
            return text;

        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }
}
