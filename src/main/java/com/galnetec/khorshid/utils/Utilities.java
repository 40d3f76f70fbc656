/*
 * Collects static helpers shared by the app's screens: digit and date conversion (Gregorian dates
 * go through Roozh.GregorianToPersian), prayer-alarm scheduling, phone-number and MD5 helpers,
 * unzip, rename and delete, and menu navigation. Navigation runs from getAction, optionally
 * through a membership check that shows the shared loadingDialog, into openMenu, which switches on
 * an item's type string and starts the matching activity; the embedded JSON menu arrays use those
 * same type strings. Alarm scheduling runs through updateAzanAlrams, which gets times from
 * PrayTime and registers broadcasts with request codes 0–10; cancelAllAlarams rebuilds the same
 * codes to cancel them. Static fields hold state every caller shares: views, an adapter, the
 * loading dialog, a retry count, flags and codes, so the last setter always wins.
 */
package com.galnetec.khorshid.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.Gson;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.AhadisActivity;
import com.galnetec.khorshid.activities.AhadisInsideActivity;
import com.galnetec.khorshid.activities.AudiodAndVideosFirstPageActivity;
import com.galnetec.khorshid.activities.AudiosAndVideosMainPageActivity;
import com.galnetec.khorshid.activities.AudiosAndVideosMiddlePageActivity;
import com.galnetec.khorshid.activities.AzanActivity;
import com.galnetec.khorshid.activities.CalendarActivity;
import com.galnetec.khorshid.activities.ContentListActivity;
import com.galnetec.khorshid.activities.GalleryActivity;
import com.galnetec.khorshid.activities.HafezActivity;
import com.galnetec.khorshid.activities.JabeAbzarActivity;
import com.galnetec.khorshid.activities.LocationActivity;
import com.galnetec.khorshid.activities.MafatihInsidePageActivity;
import com.galnetec.khorshid.activities.MafatihNewActivity;
import com.galnetec.khorshid.activities.MemoryActivity;
import com.galnetec.khorshid.activities.NazrActivity;
import com.galnetec.khorshid.activities.NewsInsidePageActivity;
import com.galnetec.khorshid.activities.NeynavaActivity;
import com.galnetec.khorshid.activities.NotificationListActivity;
import com.galnetec.khorshid.activities.OfflineMap.DownloadLayerViewer;
import com.galnetec.khorshid.activities.OfflineMap.MapActivity;
import com.galnetec.khorshid.activities.OnBoardingActivity;
import com.galnetec.khorshid.activities.OqatShariActivity;
import com.galnetec.khorshid.activities.QeblenamaActivity;
import com.galnetec.khorshid.activities.QuranMainPageActivityOffline;
import com.galnetec.khorshid.activities.ReminderListActivity;
import com.galnetec.khorshid.activities.RingtoneActivity;
import com.galnetec.khorshid.activities.SoreListActivity;
import com.galnetec.khorshid.activities.VideosActivity;
import com.galnetec.khorshid.activities.WillActivity;
import com.galnetec.khorshid.activities.authetnication.ActivityLogin;
import com.galnetec.khorshid.charkhoone.CheckMembership;
import com.galnetec.khorshid.charkhoone.GetMembership;
import com.galnetec.khorshid.dateInfo.PrayTime;
import com.galnetec.khorshid.dateInfo.Roozh;
import com.galnetec.khorshid.interfaces.GetMemberShipStatus;
import com.galnetec.khorshid.interfaces.GetMemberShipStatusFailure;
import com.galnetec.khorshid.models.City;
import com.galnetec.khorshid.models.MenuItemResponse;
import com.galnetec.khorshid.models.OqatShari;
import com.galnetec.khorshid.network.KhorshidApiUtilsSecond;
import com.galnetec.khorshid.receiver.AlarmReceiver;
import com.galnetec.khorshid.receiver.AzanShowAlarmReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utilities {

    /**
     * Stored by setConfirmCode and returned unchanged by getConfirmCode; it is null until the
     * first set.
     */
    private static String confirmCode;

    /**
     * JSON array text of six entries, each with parent 23.0, returned as is by getNeynava. Their
     * type values (media, ugc, category, offline_map) are all cases in openMenu's switch. These
     * entries spell the subtype key as sub_type, where the intro arrays use subType, and entries
     * 25 and 26 carry non-zero type_id values.
     */
    private static String neynava = "[{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#EC1D25\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/group_4.png\",\"icon_color\":\"#6A7B70\",\"id\":25,\"lock\":false,\"order\":0,\"parent\":23.0,\"partId\":\"\",\"title\":\"\u0632\u06cc\u0627\u0631\u062a \u0622\u0646\u0644\u0627\u06cc\u0646\",\"type\":\"media\",\"type_id\":\"1999\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#EC1D25\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/tazie.png\",\"icon_color\":\"#6A7B70\",\"id\":26,\"lock\":false,\"order\":0,\"parent\":23.0,\"partId\":\"\",\"title\":\"\u062a\u0639\u0632\u06cc\u0647 \u062e\u0648\u0627\u0646\u06cc\",\"type\":\"media\",\"type_id\":\"1995\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#EC1D25\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/ugc.png\",\"icon_color\":\"#6A7B70\",\"id\":24,\"lock\":false,\"order\":1,\"parent\":23.0,\"partId\":\"\",\"title\":\"ugc\",\"type\":\"ugc\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#EC1D25\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/%D8%A7%D9%85%D8%A7%DA%A9%D9%86_%D9%85%D8%B0%D9%87%D8%A8%DB%8C.png\",\"icon_color\":\"#6A7B70\",\"id\":29,\"lock\":false,\"order\":3,\"parent\":23.0,\"partId\":\"\",\"sub_type\":\"content\",\"title\":\"\u0627\u0645\u0627\u06a9\u0646 \u0645\u0630\u0647\u0628\u06cc\",\"type\":\"category\",\"type_id\":\"1866\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#EC1D25\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/%D9%86%D9%82%D8%B4%D9%87_wUSbbTN.png\",\"icon_color\":\"#6A7B70\",\"id\":28,\"lock\":false,\"order\":4,\"parent\":23.0,\"partId\":\"\",\"place_type\":\"home\",\"title\":\"\u0646\u0642\u0634\u0647\",\"type\":\"offline_map\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#EC1D25\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/%D8%A7%D9%85%D9%88%D8%B2%D8%B4_%D8%B3%D9%81%D8%B1.png\",\"icon_color\":\"#6A7B70\",\"id\":30,\"lock\":false,\"order\":6,\"parent\":23.0,\"partId\":\"\",\"sub_type\":\"content\",\"title\":\"\u0622\u0645\u0648\u0632\u0634 \u0633\u0641\u0631\",\"type\":\"category\",\"type_id\":\"2052\"}]";

    public static void setAppIDSHA1(String appIDSHA1) {
        Utilities.appIDSHA1 = appIDSHA1;
    }

    public static String getAppIDSHA1() {
        return appIDSHA1;
    }

    /**
     * Declared after its accessors, which works because static fields are initialized when the
     * class loads, before any accessor can run; readers see "" until setAppIDSHA1 stores
     * something.
     */
    private static String appIDSHA1 = "";

    public static String getChannelId()
    {
        return CHANNEL_ID;
    }

    /**
     * Channel id string handed out by getChannelId; nothing in this class reassigns it, so every
     * caller gets the same id.
     */
    private static String CHANNEL_ID = "KHORSHID_CHANNEL_ID";

    public static String getIntroPage()
    {
        return introPageKhorshid;
    }

    /**
     * Plain flag with a setter and a getter; it is false until setNeedSignUp runs.
     */
    private static boolean needSignUp;

    public static void setNeedSignUp(boolean needSignUp) {
        Utilities.needSignUp = needSignUp;
    }

    public static boolean isNeedSignUp() {
        return needSignUp;
    }

    private static String introPage = "[{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://api.content-host.example/media/icon/quran.png\",\"icon_color\":\"#FFFFFF\",\"id\":1,\"lock\":false,\"order\":1,\"partId\":\"\",\"place_type\":\"home\",\"subType\":\"\",\"title\":\"\u06a9\u0644\u0627\u0645 \u062e\u062f\u0627\",\"type\":\"quran\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://api.content-host.example/media/icon/mafatih.png\",\"icon_color\":\"#FFFFFF\",\"id\":2,\"lock\":false,\"order\":2,\"partId\":\"\",\"place_type\":\"home\",\"subType\":\"\",\"title\":\"\u0631\u0627\u0632 \u0648 \u0646\u06cc\u0627\u0632\",\"type\":\"mafatih\",\"type_id\":\"0\"}]";

    /**
     * JSON array text of nine entries with place_type home and lock false, returned by
     * getIntroPage. Its type values quran, mafatih, media, menu, content, news, location and hadis
     * are all cases in openMenu. The menu entries with ids 7 and 8 carry exactly the titles that
     * openMenu's menu branch compares against, entry 17 names parent 7.0, and entries 23 and 8
     * share order 5.
     */
    private static String introPageKhorshid = "[{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://api.content-host.example/media/icon/quran.png\",\"icon_color\":\"#FFFFFF\",\"id\":1,\"lock\":false,\"order\":1,\"partId\":\"\",\"place_type\":\"home\",\"subType\":\"\",\"title\":\"\u06a9\u0644\u0627\u0645 \u062e\u062f\u0627\",\"type\":\"quran\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://api.content-host.example/media/icon/mafatih.png\",\"icon_color\":\"#FFFFFF\",\"id\":2,\"lock\":false,\"order\":2,\"partId\":\"\",\"place_type\":\"home\",\"subType\":\"\",\"title\":\"\u0631\u0627\u0632 \u0648 \u0646\u06cc\u0627\u0632\",\"type\":\"mafatih\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://api.content-host.example/media/icon/sot_tasvir.png\",\"icon_color\":\"#FFFFFF\",\"id\":12,\"lock\":false,\"order\":3,\"partId\":\"\",\"place_type\":\"home\",\"subType\":\"\",\"title\":\"\u062a\u0632\u06a9\u06cc\u0647\",\"type\":\"media\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://api.content-host.example/media/icon/jabe_abzar.png\",\"icon_color\":\"#FFFFFF\",\"id\":7,\"lock\":false,\"order\":4,\"partId\":\"\",\"place_type\":\"home\",\"subType\":\"\",\"title\":\"\u062c\u0639\u0628\u0647 \u0627\u0628\u0632\u0627\u0631\",\"type\":\"menu\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#EC1D25\",\"enable\":true,\"icon\":\"http://api.content-host.example/media/icon/ghafele_salar.png\",\"icon_color\":\"#FFFFFF\",\"id\":23,\"lock\":false,\"order\":5,\"partId\":\"\",\"place_type\":\"home\",\"subType\":\"\",\"title\":\"\u0642\u0627\u0641\u0644\u0647 \u0633\u0627\u0644\u0627\u0631\",\"type\":\"content\",\"type_id\":\"1995\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://api.content-host.example/media/icon/khalvate_man.png\",\"icon_color\":\"#FFFFFF\",\"id\":8,\"lock\":false,\"order\":5,\"partId\":\"\",\"place_type\":\"home\",\"subType\":\"\",\"title\":\"\u062e\u0644\u0648\u062a \u0645\u0646\",\"type\":\"menu\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://api.content-host.example/media/icon/news.png\",\"icon_color\":\"#FFFFFF\",\"id\":3,\"lock\":false,\"order\":6,\"partId\":\"\",\"place_type\":\"home\",\"subType\":\"\",\"title\":\"\u0627\u062e\u0628\u0627\u0631 \u0645\u0630\u0647\u0628\u06cc\",\"type\":\"news\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://api.content-host.example/media/icon/location.png\",\"icon_color\":\"#FFFFFF\",\"id\":4,\"lock\":false,\"order\":7,\"partId\":\"\",\"place_type\":\"home\",\"subType\":\"\",\"title\":\"\u06af\u0631\u062f\u0634\u06af\u0631\u06cc\",\"type\":\"location\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://api.content-host.example/media/icon/ahadis.png\",\"icon_color\":\"#FFFFFF\",\"id\":17,\"lock\":false,\"order\":9,\"parent\":7.0,\"partId\":\"\",\"place_type\":\"home\",\"subType\":\"\",\"title\":\"\u0627\u062d\u0627\u062f\u06cc\u062b\",\"type\":\"hadis\",\"type_id\":\"0\"}]";

    /**
     * JSON array text of ten home entries whose orders run from -4 up to 7. Ids 7 and 23 are the
     * two with lock true, the flag the four-argument getAction checks before opening an item, and
     * their titles are two of the literals openMenu's menu branch matches: one opens
     * JabeAbzarActivity, the other NeynavaActivity.
     */
    private static String introPageSetayesh = "[{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/theme_location.png\",\"icon_color\":\"#6A7B70\",\"id\":4,\"lock\":false,\"order\":-4,\"partId\":\"\",\"place_type\":\"home\",\"title\":\"\u0637\u0631\u06cc\u0642\",\"type\":\"location\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/theme_news.png\",\"icon_color\":\"#6A7B70\",\"id\":3,\"lock\":false,\"order\":-3,\"partId\":\"\",\"place_type\":\"home\",\"title\":\"\u0635\u0628\u0627\",\"type\":\"news\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/theme_ahkam.png\",\"icon_color\":\"#6A7B70\",\"id\":5,\"lock\":false,\"order\":-2,\"partId\":\"\",\"place_type\":\"home\",\"title\":\"\u0631\u0647\u0646\u0645\u0627\",\"type\":\"ahkam\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/theme_hadis.png\",\"icon_color\":\"#6A7B70\",\"id\":17,\"lock\":false,\"order\":-1,\"parent\":7.0,\"partId\":\"\",\"place_type\":\"home\",\"title\":\"\u062b\u0645\u06cc\u0646\",\"type\":\"hadis\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/theme_quran.png\",\"icon_color\":\"#6A7B70\",\"id\":1,\"lock\":false,\"order\":1,\"partId\":\"\",\"place_type\":\"home\",\"title\":\"\u06a9\u062a\u0627\u0628 \u0622\u0633\u0645\u0627\u0646\u06cc\",\"type\":\"quran\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/theme_mafatih.png\",\"icon_color\":\"#6A7B70\",\"id\":2,\"lock\":false,\"order\":2,\"partId\":\"\",\"place_type\":\"home\",\"title\":\"\u0646\u06cc\u0627\u06cc\u0634\",\"type\":\"mafatih\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/theme_media.png\",\"icon_color\":\"#6A7B70\",\"id\":12,\"lock\":false,\"order\":3,\"partId\":\"\",\"place_type\":\"home\",\"title\":\"\u062a\u0631\u0646\u0645\",\"type\":\"media\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/theme_toolbox.png\",\"icon_color\":\"#6A7B70\",\"id\":7,\"lock\":true,\"order\":4,\"partId\":\"\",\"place_type\":\"home\",\"title\":\"\u0635\u0646\u062f\u0648\u0642\u0686\u0647\",\"type\":\"menu\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#EC1D25\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/%D9%86%D9%82%D8%B4%D9%87_wUSbbTN.png\",\"icon_color\":\"#6A7B70\",\"id\":28,\"lock\":false,\"order\":4,\"parent\":23.0,\"partId\":\"\",\"place_type\":\"home\",\"title\":\"\u0646\u0642\u0634\u0647\",\"type\":\"offline_map\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#EC1D25\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/theme_neynava.png\",\"icon_color\":\"#6A7B70\",\"id\":23,\"lock\":true,\"order\":7,\"partId\":\"\",\"place_type\":\"home\",\"title\":\"\u0646\u06cc\u0646\u0648\u0627\",\"type\":\"menu\",\"type_id\":\"0\"}]";

    public static String getNeynava()
    {
        return neynava;
    }

    public static void setIntroPage(String introPage) {
        Utilities.introPage = introPage;
    }

    /**
     * JSON array text of eight entries with place_type toolbox and parent 7.0, returned by
     * getToolbox. Every type here is an openMenu case; vasiat, nazr and reminder are the ones
     * openMenu gates on a stored __USER_TOKEN__, showing a login prompt instead when the token is
     * empty. The azan and nazr entries share order 2.
     */
    private static String toolbox = "[{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/will_icon.png\",\"icon_color\":\"#6A7B70\",\"id\":9,\"order\":1,\"parent\":7.0,\"partId\":\"\",\"place_type\":\"toolbox\",\"subType\":\"\",\"title\":\"\u0648\u0635\u06cc\u062a \u0646\u0627\u0645\u0647\",\"type\":\"vasiat\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/theme_pakhsh_azan.png\",\"icon_color\":\"#6A7B70\",\"id\":13,\"order\":2,\"parent\":7.0,\"partId\":\"\",\"place_type\":\"toolbox\",\"subType\":\"\",\"title\":\"\u067e\u062e\u0634 \u0627\u0630\u0627\u0646\",\"type\":\"azan\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/theme_nazr.png\",\"icon_color\":\"#6A7B70\",\"id\":10,\"order\":2,\"parent\":7.0,\"partId\":\"\",\"place_type\":\"toolbox\",\"subType\":\"\",\"title\":\"\u0646\u0630\u0631\",\"type\":\"nazr\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/theme_qeblenama_logo.png\",\"icon_color\":\"#6A7B70\",\"id\":11,\"order\":3,\"parent\":7.0,\"partId\":\"\",\"place_type\":\"toolbox\",\"subType\":\"\",\"title\":\"\u0642\u0628\u0644\u0647 \u0646\u0645\u0627\",\"type\":\"gheble\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/theme_reminder.png\",\"icon_color\":\"#6A7B70\",\"id\":18,\"order\":4,\"parent\":7.0,\"partId\":\"\",\"place_type\":\"toolbox\",\"subType\":\"\",\"title\":\"\u06cc\u0627\u062f\u0622\u0648\u0631\u06cc\",\"type\":\"reminder\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/theme_taqvim.png\",\"icon_color\":\"#6A7B70\",\"id\":16,\"order\":5,\"parent\":7.0,\"partId\":\"\",\"place_type\":\"toolbox\",\"subType\":\"\",\"title\":\"\u062a\u0642\u0648\u06cc\u0645\",\"type\":\"calender\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/theme_ringtone.png\",\"icon_color\":\"#6A7B70\",\"id\":15,\"order\":6,\"parent\":7.0,\"partId\":\"\",\"place_type\":\"toolbox\",\"subType\":\"\",\"title\":\"\u0632\u0646\u06af \u0645\u0648\u0628\u0627\u06cc\u0644\",\"type\":\"ringtone\",\"type_id\":\"0\"},{\"background_color\":\"#FFFFFF\",\"badge_color\":\"#FFFFFF\",\"enable\":true,\"icon\":\"http://media.content-cdn.example/media/icon/theme_oqatshari_logo.png\",\"icon_color\":\"#6A7B70\",\"id\":14,\"order\":8,\"parent\":7.0,\"partId\":\"\",\"place_type\":\"toolbox\",\"subType\":\"\",\"title\":\"\u0627\u0648\u0642\u0627\u062a \u0634\u0631\u0639\u06cc\",\"type\":\"times\",\"type_id\":\"0\"}]";

    public static String getToolbox()
    {
        return toolbox;
    }

    /**
     * JSON array text of two entries with place_type personal and parent 8, which is the id of the
     * introPageKhorshid menu entry whose title openMenu gates on a user token. Here type_id and
     * parent are JSON numbers rather than strings, and badge_label and tags are explicit nulls.
     */
    private static String personal = "[{\"id\":9,\"title\":\"\u0648\u0635\u06cc\u062a\u0646\u0627\u0645\u0647\",\"order\":1,\"enable\":true,\"icon\":\"http://api.content-host.example/media/icon/will_icon.png\",\"type_id\":0,\"type\":\"vasiat\",\"place_type\":\"personal\",\"badge_label\":null,\"badge_color\":\"#FFFFFF\",\"background_color\":\"#FFFFFF\",\"icon_color\":\"#FFFFFF\",\"tags\":null,\"parent\":8},{\"id\":10,\"title\":\"\u0646\u0630\u0631\",\"order\":2,\"enable\":true,\"icon\":\"http://api.content-host.example/media/icon/nazr_icon.png\",\"type_id\":0,\"type\":\"nazr\",\"place_type\":\"personal\",\"badge_label\":null,\"badge_color\":\"#FFFFFF\",\"background_color\":\"#FFFFFF\",\"icon_color\":\"#FFFFFF\",\"tags\":null,\"parent\":8}]";


    public static String getPersonal()
    {
        return personal;
    }

    /**
     * One shared slot per view or adapter: each setter overwrites its slot and each getter returns
     * whatever was set last, or null before any set, so two screens using these fields see each
     * other's objects.
     */
    private static CircleProgressView circleProgressView;

    private static TextView textView;

    private static FragmentPagerAdapter quranDownloadManagerFragmentAdapter;

    private static RelativeLayout relativeLayout;

    public static CircleProgressView getCircleProgressView() {
        return circleProgressView;
    }

    public static void setCircleProgressView(CircleProgressView circleProgressView) {
        Utilities.circleProgressView = circleProgressView;
    }

    public static TextView getTextView() {
        return textView;
    }

    public static void setTextView(TextView textView) {
        Utilities.textView = textView;
    }

    public static FragmentPagerAdapter getQuranDownloadManagerFragmentAdapter() {
        return quranDownloadManagerFragmentAdapter;
    }

    public static void setQuranDownloadManagerFragmentAdapter(FragmentPagerAdapter quranDownloadManagerFragmentAdapter) {
        Utilities.quranDownloadManagerFragmentAdapter = quranDownloadManagerFragmentAdapter;
    }

    public static RelativeLayout getRelativeLayout() {
        return relativeLayout;
    }

    public static void setRelativeLayout(RelativeLayout relativeLayout) {
        Utilities.relativeLayout = relativeLayout;
    }

    /**
     * Shared by the four-argument getAction, which creates it and shows it for locked items, and
     * by that method's callbacks and checkSub, which dismiss it. Each getAction call replaces the
     * previous dialog, so a later dismiss reaches only the newest one.
     */
    static Dialog loadingDialog;

    static String mtnStatus = "not_set";
    static String otpStatus = "not_set";

    /**
     * Returns true when ConnectivityManager reports any active network, judged only by
     * getActiveNetworkInfo being non-null; the network's connected state itself is not read.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conn =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return conn.getActiveNetworkInfo() != null;
    }

    /**
     * Both arrays are indexed by digit value: persianNumbers[7] is U+06F7, the Extended
     * Arabic-Indic digit seven, and englishNumbers[7] is "7".
     */
    private static String[] persianNumbers = new String[]{"\u06f0", "\u06f1", "\u06f2", "\u06f3", "\u06f4", "\u06f5", "\u06f6", "\u06f7", "\u06f8", "\u06f9"};
    private  static String[] englishNumbers = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    /**
     * Replaces each ASCII digit with the Extended Arabic-Indic digit of the same value, and U+066B
     * (Arabic decimal separator) with U+060C (Arabic comma); every other character passes through.
     * Example: "12:05" keeps its colon and has its four digits swapped. A null input throws
     * NullPointerException at the length check.
     */
    public static String toPersianNumber(String input) {

        if (input.length() == 0) {
            return "";
        }

        String output = "";
        int inputLength = input.length();
        for (int i = 0; i < inputLength; i++) {
            char c = input.charAt(i);
            if ((c >= '0') && (c <= '9')) {
                // The char is known to lie in '0'..'9' here, so its value 0–9 is always a valid
                // index into persianNumbers.
                int number = Integer.parseInt(String.valueOf(c));
                output += persianNumbers[number];
            } else if (c == '\u066b') {
                output += "\u060c";
            } else {
                output += c;
            }
        }

        return output;
    }

    /**
     * Reverse of toPersianNumber: Extended Arabic-Indic digits become ASCII and U+060C becomes a
     * plain comma, so the Persian digits for "1403" come back as "1403". Callers run this before
     * Integer.valueOf or Double.parseDouble on text that a preference or a default-locale
     * formatter produced. A null input throws NullPointerException.
     */
    public static String toEnglishNumber(String input) {

        if (input.length() == 0) {
            return "";
        }

        String output = "";
        int inputLength = input.length();
        for (int i = 0; i < inputLength; i++) {
            char c = input.charAt(i);
            if ((c >= '\u06f0') && (c <= '\u06f9')) {
                // Integer.parseInt reads any Unicode decimal digit through Character.digit, so
                // U+06F5 parses as 5 and selects englishNumbers[5].
                int number = Integer.parseInt(String.valueOf(c));
                output += englishNumbers[number];
            } else if (c == '\u060c') {
                output += ",";
            } else {
                output += c;
            }
        }

        // Of the Arabic-Indic digits U+0660–U+0669, only four (U+0664) and zero (U+0660) are
        // replaced by these two steps; U+0665, for example, passes through as is.
        if (output.contains("\u0664"))
        {
            output = output.replace("\u0664", "4");
        }

        if (output.contains("\u0660"))
        {
            output = output.replace("\u0660", "0");
        }

        return output;
    }

    /**
     * Sorts the given list in place and returns that same list. Each path is keyed by the number
     * formed from all its digits run together, so "sura9.mp3" (9) sorts before "sura10.mp3" (10),
     * unlike string order, and digits in folder names count too: "a1/b2.mp3" keys as 12. A path
     * whose digits exceed int range makes parseInt throw NumberFormatException out of the sort.
     */
    public static List<String> sortAudios(List<String> audiosPath)
    {
        Collections.sort(audiosPath, new Comparator<String>() {

            // Orders paths by the number made of their digits
            @Override
            public int compare(String first, String second) {
                // Both keys are non-negative ints, so the subtraction cannot overflow and its sign
                // alone orders the two paths.
                return extractInt(first) - extractInt(second);
            }

            int extractInt(String s) {
                String num = s.replaceAll("\\D", "");
                // return 0 if no digits found
                return num.isEmpty() ? 0 : Integer.parseInt(num);
            }
        });

        return audiosPath;
    }

    /**
     * Returns date2 minus date1 in the requested unit; TimeUnit.convert truncates toward zero, so
     * 90 minutes gives 1 in HOURS and -90 minutes gives -1. If either date is null, the
     * NullPointerException is caught and 0 is returned, the same value as a real zero difference.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        try {
            long diffInMillies = date2.getTime() - date1.getTime();
            return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
        } catch (NullPointerException err) {
            return 0;
        }
    }

    /**
     * Parses an ISO-style UTC timestamp, first without and then with a six-digit fraction, and
     * reports whether it falls on the device's current calendar day. If neither pattern matches,
     * dateOut stays null and the comparison below throws NullPointerException, so callers must
     * pass one of the two forms.
     */
    public static boolean isToday(String date) {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        // Both patterns quote the Z as a literal and both formatters run in UTC, so the text is
        // always read as UTC; an input carrying a numeric offset such as +03:30 matches neither
        // pattern.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        DateFormat simpleDateMicroFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        simpleDateMicroFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dateOut = null;
        try {
            dateOut = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            try {
                dateOut = simpleDateMicroFormat.parse(date);
            } catch (ParseException e2) {
                dateOut = null;
            }

        }

        boolean isToday = false;

        Date currentDate = new Date();

        // The deprecated Date getters read day, month and year in the device's default time zone,
        // so both instants are compared as local calendar dates, and getYear's offset from 1900
        // cancels out. Example: 21:00Z is still today in UTC but belongs to the next local day on
        // a device at +03:30.
        if (currentDate.getDate() == dateOut.getDate() && currentDate.getMonth() == dateOut.getMonth()
                && currentDate.getYear() == dateOut.getYear())
        {
            isToday = true;
        }

        return isToday;
    }

    /**
     * Turns a UTC timestamp (same two patterns as isToday) into a string in Persian digits. The
     * instant is formatted in the device zone as yyyy/MM/dd, those three numbers go to
     * Roozh.GregorianToPersian, and Roozh's year, month and day are joined with "/". With dateOnly
     * false, " | " and the local HH:mm follow. Unparseable input leaves dateOut null and makes
     * format throw; a null dateOnly throws when unboxed.
     */
    public static String getDate(String date, Boolean dateOnly) {
        Map<String, String> weekDayPer = new HashMap<String, String>();
        weekDayPer.put("Fri", "\u062c\u0645\u0639\u0647");
        weekDayPer.put("Thu", "\u067e\u0646\u062c\u0634\u0646\u0628\u0647");
        weekDayPer.put("Wed", "\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647");
        weekDayPer.put("Tue", "\u0633\u0647 \u0634\u0646\u0628\u0647");
        weekDayPer.put("Mon", "\u062f\u0648\u0634\u0646\u0628\u0647");
        weekDayPer.put("Sun", "\u06cc\u06a9 \u0634\u0646\u0628\u0647");
        weekDayPer.put("Sat", "\u0634\u0646\u0628\u0647");
        TimeZone tz = Calendar.getInstance().getTimeZone();
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        DateFormat simpleDateMicroFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        simpleDateMicroFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dateOut = null;
        try {
            dateOut = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            try {
                dateOut = simpleDateMicroFormat.parse(date);
            } catch (ParseException e2) {
                dateOut = null;
            }

        }

        getDateDiff(dateOut, new Date(), TimeUnit.HOURS);
        getDateDiff(dateOut, new Date(), TimeUnit.MINUTES);

        String regDate;

        if (!dateOnly) {
            DateFormat dayFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            DateFormat dateFormat = new SimpleDateFormat("EEE", Locale.getDefault());
            DateFormat dateFormatUtc = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            dateFormatUtc.setTimeZone(tz);
            dateFormat.setTimeZone(tz);
            dayFormat.setTimeZone(tz);

            String formattedDate = dateFormatUtc.format(dateOut);
            // Integer.parseInt accepts Unicode decimal digits, so these three parses work even if
            // the default locale writes the date with non-ASCII digits.
            int year = Integer.parseInt(formattedDate.split("/")[0]);
            int month = Integer.parseInt(formattedDate.split("/")[1]);
            int gDayNum = Integer.parseInt(formattedDate.split("/")[2]);
            Roozh r = new Roozh();
            r.GregorianToPersian(year, month, gDayNum);
            // Example: an input ending T20:45:10Z on a device at UTC+03:30 is 00:15:10 local time
            // on the next calendar day, so the Gregorian parts handed to Roozh are that next
            // day's, and the time part becomes "00:15" once everything from the last colon is cut.
            String regTime = dayFormat.format(dateOut);
            regDate = r.getYear() + "/" + r.getMonth() + "/" + r.getDay();
            return toPersianNumber(regDate + " | " + regTime.substring(0, regTime.lastIndexOf(":")));
        } else {
            DateFormat dayFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            DateFormat dateFormat = new SimpleDateFormat("EEE", Locale.getDefault());
            DateFormat dateFormatUtc = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            dateFormatUtc.setTimeZone(tz);
            dateFormat.setTimeZone(tz);
            dayFormat.setTimeZone(tz);

            String formattedDate = dateFormatUtc.format(dateOut);
            int year = Integer.parseInt(formattedDate.split("/")[0]);
            int month = Integer.parseInt(formattedDate.split("/")[1]);
            int gDayNum = Integer.parseInt(formattedDate.split("/")[2]);
            Roozh r = new Roozh();
            r.GregorianToPersian(year, month, gDayNum);
            dayFormat.format(dateOut);
            regDate = r.getYear() + "/" + r.getMonth() + "/" + r.getDay();
            return toPersianNumber(regDate);
        }
    }

    /**
     * Same parse as getDate, but returns only the local time of day as HH:mm in Persian digits.
     * Unparseable input leaves dateOut null and format throws NullPointerException.
     */
    public static String getTime(String date) {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        DateFormat simpleDateMicroFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        simpleDateMicroFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dateOut = null;
        try {
            dateOut = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            try {
                dateOut = simpleDateMicroFormat.parse(date);
            } catch (ParseException e2) {
                dateOut = null;
            }

        }

        DateFormat dayFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        dayFormat.setTimeZone(tz);

        String regTime = dayFormat.format(dateOut);

        // Seconds are cut at the last colon, not rounded: 08:05:59 local gives "08:05" before the
        // digit conversion.
        return toPersianNumber(regTime.substring(0, regTime.lastIndexOf(":")));
    }

    /**
     * Current instant as yyyy-MM-dd'T'HH:mm:ss'Z' in UTC with no fractional seconds, the same form
     * as the first pattern that isToday, getDate and getTime try.
     */
    public static String getIso8601Date() {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()); // Quoted "Z" to indicate UTC, no timezone offset
        df.setTimeZone(tz);
        String nowAsISO = df.format(new Date());

        return nowAsISO;
    }

    /**
     * Today's Gregorian date in the device zone as "day month year", with an unpadded day and the
     * English label from getMiladiDateByMonthNumber; day 5 of month 1 starts "5 Jan ". The day and
     * year are ints turned back into text, so they always come out in ASCII digits, with no
     * Persian conversion.
     */
    public static String getMiladiDateNow()
    {
        TimeZone tz = Calendar.getInstance().getTimeZone();

        Date currentDate = new Date();

        String regDate;
        DateFormat dateFormatUtc = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        dateFormatUtc.setTimeZone(tz);

        String formattedDate = dateFormatUtc.format(currentDate);
        int year = Integer.parseInt(formattedDate.split("/")[0]);
        int month = Integer.parseInt(formattedDate.split("/")[1]);
        int gDayNum = Integer.parseInt(formattedDate.split("/")[2]);

        // The month number comes from a yyyy/MM/dd string and so is 1-based, which is the range
        // getMiladiDateByMonthNumber expects.
        regDate = gDayNum + " " + getMiladiDateByMonthNumber(month) + " " + year;

        return regDate;
    }

    /**
     * Today's Persian date from Roozh as "day monthName year": the local Gregorian date is split
     * and converted as in getDate, the month number is mapped through getDateByMonth, and the
     * whole string then goes through toPersianNumber.
     */
    public static String getDateNow()
    {
        Map<String, String> weekDayPer = new HashMap<String, String>();
        weekDayPer.put("Fri", "\u062c\u0645\u0639\u0647");
        weekDayPer.put("Thu", "\u067e\u0646\u062c\u0634\u0646\u0628\u0647");
        weekDayPer.put("Wed", "\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647");
        weekDayPer.put("Tue", "\u0633\u0647 \u0634\u0646\u0628\u0647");
        weekDayPer.put("Mon", "\u062f\u0648\u0634\u0646\u0628\u0647");
        weekDayPer.put("Sun", "\u06cc\u06a9 \u0634\u0646\u0628\u0647");
        weekDayPer.put("Sat", "\u0634\u0646\u0628\u0647");
        TimeZone tz = Calendar.getInstance().getTimeZone();

        Date currentDate = new Date();

        getDateDiff(currentDate, new Date(), TimeUnit.HOURS);
        getDateDiff(currentDate, new Date(), TimeUnit.MINUTES);

        String regDate;
            DateFormat dayFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            DateFormat dateFormat = new SimpleDateFormat("EEE", Locale.getDefault());
            DateFormat dateFormatUtc = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            dateFormatUtc.setTimeZone(tz);
            dateFormat.setTimeZone(tz);
            dayFormat.setTimeZone(tz);

            String formattedDate = dateFormatUtc.format(currentDate);
            int year = Integer.parseInt(formattedDate.split("/")[0]);
            int month = Integer.parseInt(formattedDate.split("/")[1]);
            int gDayNum = Integer.parseInt(formattedDate.split("/")[2]);
            Roozh r = new Roozh();
            r.GregorianToPersian(year, month, gDayNum);
            dayFormat.format(currentDate);
            regDate = r.getDay() + " " + getDateByMonth(r.getMonth())  + " " + r.getYear();
            dateFormat.format(currentDate);
        return toPersianNumber(regDate);
    }

    /**
     * Only the day of month from Roozh's conversion of today's local date, in Persian digits; the
     * Gregorian steps match getDateNow's.
     */
    public static String getDayInMonth()
    {
        TimeZone tz = Calendar.getInstance().getTimeZone();

        Date currentDate = new Date();

        getDateDiff(currentDate, new Date(), TimeUnit.HOURS);
        getDateDiff(currentDate, new Date(), TimeUnit.MINUTES);

        DateFormat dayFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        DateFormat dateFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        DateFormat dateFormatUtc = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        dateFormatUtc.setTimeZone(tz);
        dateFormat.setTimeZone(tz);
        dayFormat.setTimeZone(tz);

        String formattedDate = dateFormatUtc.format(currentDate);
        int year = Integer.parseInt(formattedDate.split("/")[0]);
        int month = Integer.parseInt(formattedDate.split("/")[1]);
        int gDayNum = Integer.parseInt(formattedDate.split("/")[2]);
        Roozh r = new Roozh();
        r.GregorianToPersian(year, month, gDayNum);
        return toPersianNumber(r.getDay() + "");
    }

    /**
     * Name of the current Persian month: today's local date goes through Roozh and its month
     * number through getDateByMonth, so a month outside 1–12 would give "".
     */
    public static String getMonthInYear()
    {
        TimeZone tz = Calendar.getInstance().getTimeZone();

        Date currentDate = new Date();

        getDateDiff(currentDate, new Date(), TimeUnit.HOURS);
        getDateDiff(currentDate, new Date(), TimeUnit.MINUTES);

        DateFormat dayFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        DateFormat dateFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        DateFormat dateFormatUtc = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        dateFormatUtc.setTimeZone(tz);
        dateFormat.setTimeZone(tz);
        dayFormat.setTimeZone(tz);

        String formattedDate = dateFormatUtc.format(currentDate);
        int year = Integer.parseInt(formattedDate.split("/")[0]);
        int month = Integer.parseInt(formattedDate.split("/")[1]);
        int gDayNum = Integer.parseInt(formattedDate.split("/")[2]);
        Roozh r = new Roozh();
        r.GregorianToPersian(year, month, gDayNum);

        return getDateByMonth(r.getMonth());
    }

    /**
     * Today's weekday name from getWeekDays. EEE in the default locale gives an English
     * abbreviation such as "Sun" or a locale-specific name; getWeekDays recognizes the English
     * abbreviations and the Persian spellings it lists and returns "" for anything else.
     */
    public static String getPerDay()
    {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        Date currentDate = new Date();
        DateFormat dateFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        dateFormat.setTimeZone(tz);

        String gDay = dateFormat.format(currentDate);

        new Roozh();

        // toEnglishNumber changes only digits and U+060C, so a day name passes through it
        // unchanged before the lookup.
        return getWeekDays(toEnglishNumber(gDay));
    }

    /**
     * Maps a month number 1–12 to one of twelve fixed name strings; getDateNow and getMonthInYear
     * pass the month from Roozh. Any other number, 0 included, matches no case and returns "".
     */
    public static String getDateByMonth(int month)
    {
        String date = "";
        switch (month)
        {
            case 1:
                date = "\u0641\u0631\u0648\u0631\u062f\u064a\u0646";
                break;

            case 2:
                date = "\u0627\u0631\u062f\u064a\u0628\u0647\u0634\u062a";
                break;

            case 3:
                date = "\u062e\u0631\u062f\u0627\u062f";
                break;

            case 4:
                date = "\u062a\u064a\u0631";
                break;

            case 5:
                date = "\u0645\u0631\u062f\u0627\u062f";
                break;

            case 6:
                date = "\u0634\u0647\u0631\u064a\u0648\u0631";
                break;

            case 7:
                date = "\u0645\u0647\u0631";
                break;

            case 8:
                date = "\u0622\u0628\u0627\u0646";
                break;

            case 9:
                date = "\u0622\u0630\u0631";
                break;

            case 10:
                date = "\u062f\u064a";
                break;

            case 11:
                date = "\u0628\u0647\u0645\u0646";
                break;

            case 12:
                date = "\u0627\u0633\u0641\u0646\u062f";
                break;
        }

        return  date;
    }

    /**
     * Maps 1–12 to English month labels, "Jan" through "Dec" with 6 giving "June"; any other
     * number returns "".
     */
    public static String getMiladiDateByMonthNumber(int month)
    {
        String date = "";
        switch (month)
        {
            case 1:
                date = "Jan";
                break;

            case 2:
                date = "Feb";
                break;

            case 3:
                date = "Mar";
                break;

            case 4:
                date = "Apr";
                break;

            case 5:
                date = "May";
                break;

            case 6:
                date = "June";
                break;

            case 7:
                date = "Jul";
                break;

            case 8:
                date = "Aug";
                break;

            case 9:
                date = "Sep";
                break;

            case 10:
                date = "Oct";
                break;

            case 11:
                date = "Nov";
                break;

            case 12:
                date = "Dec";
                break;
        }

        return  date;
    }

    /**
     * Normalizes a weekday: each English abbreviation and its Persian spelling map to one Persian
     * string, and a Persian input comes back as itself. Unknown input returns "", and null throws
     * NullPointerException because a String switch calls hashCode.
     */
    public static String getWeekDays(String day)
    {
        String date = "";

        switch (day)
        {
            case "Sun":
            case "\u06cc\u06a9\u0634\u0646\u0628\u0647":
                date = "\u06cc\u06a9\u0634\u0646\u0628\u0647";
                break;
            case "Mon":
            case "\u062f\u0648\u0634\u0646\u0628\u0647":
                date = "\u062f\u0648\u0634\u0646\u0628\u0647";
                break;
            case "Tue":
            case "\u0633\u0647 \u0634\u0646\u0628\u0647":
            // A second spelling of the same day that uses U+200C (zero-width non-joiner) in place
            // of the space; both spellings return the spaced form.
            case "\u0633\u0647\u200c\u0634\u0646\u0628\u0647":
                date = "\u0633\u0647 \u0634\u0646\u0628\u0647";
                break;
            case "Wed":
            case "\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647":
                date = "\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647";
                break;
            case "Thu":
            case "\u067e\u0646\u062c\u0634\u0646\u0628\u0647":
                date = "\u067e\u0646\u062c\u0634\u0646\u0628\u0647";
                break;
            case "Fri":
            case "\u062c\u0645\u0639\u0647":
                date = "\u062c\u0645\u0639\u0647";
                break;
            case "Sat":
            case "\u0634\u0646\u0628\u0647":
                date = "\u0634\u0646\u0628\u0647";
                break;
            default:
                date = "";
        }

        return date;
    }

    /**
     * Maps an English province or city name to a City with a fixed Persian name and a fixed
     * latitude and longitude; lat and lon are used only in the default case. Several inputs share
     * one result, e.g. "Tehran Province", "West Golestan" and "Tehran", or "Karaj" and "Alborz". A
     * null cityName throws NullPointerException from the String switch.
     */
    public static City getProvince(String cityName, Double lat, Double lon)
    {
        City city = new City();
        switch (cityName)
        {
            case "East Azerbaijan":
                city.setCityName("\u0622\u0630\u0631\u0628\u0627\u06cc\u062c\u0627\u0646 \u0634\u0631\u0642\u06cc");
                city.setLatitude(38.08);
                city.setLongitude(46.3);
                break;
            case "West Azerbaijan":
                city.setCityName("\u0622\u0630\u0631\u0628\u0627\u06cc\u062c\u0627\u0646 \u063a\u0631\u0628\u06cc");
                city.setLatitude(37.33);
                city.setLongitude(45.05);
                break;
            case "Ardabil":
                city.setCityName("\u0627\u0631\u062f\u0628\u06cc\u0644");
                city.setLatitude(38.25);
                city.setLongitude(48.28);
                break;
            case "Isfahan":
                city.setCityName("\u0627\u0635\u0641\u0647\u0627\u0646");
                city.setLatitude(32.65);
                city.setLongitude(51.67);
                break;
            case "Ilam":
                city.setCityName("\u0627\u06cc\u0644\u0627\u0645");
                city.setLatitude(33.63);
                city.setLongitude(46.42);
                break;
            case "Bushehr":
                city.setCityName("\u0628\u0648\u0634\u0647\u0631");
                city.setLatitude(28.96);
                city.setLongitude(50.84);
                break;
            case "Tehran Province":
            case "West Golestan":
            case "Tehran":
                city.setCityName("\u062a\u0647\u0631\u0627\u0646");
                city.setLatitude(35.68);
                city.setLongitude(51.42);
                break;
            case "Chaharmahal and Bakhtiari":
                city.setCityName("\u0686\u0647\u0627\u0631\u0645\u062d\u0627\u0644 \u0648 \u0628\u062e\u062a\u06cc\u0627\u0631\u06cc");
                city.setLatitude(32.32);
                city.setLongitude(50.85);
                break;
            case "Khuzestan":
                city.setCityName("\u062e\u0648\u0632\u0633\u062a\u0627\u0646");
                city.setLatitude(31.52);
                city.setLongitude(48.68);
                break;
            case "South Khorasan Province":
                city.setCityName("\u062e\u0631\u0627\u0633\u0627\u0646 \u062c\u0646\u0648\u0628\u06cc");
                city.setLatitude(32.88);
                city.setLongitude(59.22);
                break;
            case "Razavi Khorasan Province":
                city.setCityName("\u062e\u0631\u0627\u0633\u0627\u0646 \u0631\u0636\u0648\u06cc");
                city.setLatitude(36.3);
                city.setLongitude(59.57);
                break;
            case "North Khorasan Province":
                city.setCityName("\u062e\u0631\u0627\u0633\u0627\u0646 \u0634\u0645\u0627\u0644\u06cc");
                city.setLatitude(37.47);
                city.setLongitude(57.33);
                break;
            case "Zanjan":
                city.setCityName("\u0632\u0646\u062c\u0627\u0646");
                city.setLatitude(36.67);
                city.setLongitude(48.48);
                break;
            case "Semnan":
                city.setCityName("\u0633\u0645\u0646\u0627\u0646");
                city.setLatitude(35.57);
                city.setLongitude(53.38);
                break;
            case "Sistan and Baluchestan":
                city.setCityName("\u0633\u06cc\u0633\u062a\u0627\u0646 \u0648 \u0628\u0644\u0648\u0686\u0633\u062a\u0627\u0646");
                city.setLatitude(29.5);
                city.setLongitude(60.85);
                break;
            case "Fars":
                city.setCityName("\u0641\u0627\u0631\u0633");
                city.setLatitude(29.62);
                city.setLongitude(52.53);
                break;
            case "Qazvin":
                city.setCityName("\u0642\u0632\u0648\u06cc\u0646");
                city.setLatitude(36.45);
                city.setLongitude(50.0);
                break;
            case "Qom":
                city.setCityName("\u0642\u0645");
                city.setLatitude(34.65);
                city.setLongitude(50.95);
                break;
            case "Kurdistan":
                city.setCityName("\u06a9\u0631\u062f\u0633\u062a\u0627\u0646");
                city.setLatitude(35.3);
                city.setLongitude(47.02);
                break;
            case "Kerman":
                city.setCityName("\u06a9\u0631\u0645\u0627\u0646");
                city.setLatitude(30.28);
                city.setLongitude(57.06);
                break;
            case "Kermanshah":
                city.setCityName("\u06a9\u0631\u0645\u0627\u0646\u0634\u0627\u0647");
                city.setLatitude(34.32);
                city.setLongitude(47.06);
                break;
            case "Kohgiluyeh and Boyer-Ahmad":
                city.setCityName("\u06a9\u0647\u06af\u06cc\u0644\u0648\u06cc\u0647 \u0648 \u0628\u0648\u06cc\u0631\u0627\u062d\u0645\u062f");
                city.setLatitude(30.82);
                city.setLongitude(51.68);
                break;
            case "Golestan":
                city.setCityName("\u06af\u0644\u0633\u062a\u0627\u0646");
                city.setLatitude(36.83);
                city.setLongitude(54.48);
                break;
            case "Gilan":
                city.setCityName("\u06af\u06cc\u0644\u0627\u0646");
                city.setLatitude(37.3);
                city.setLongitude(49.63);
                break;
            case "Lorestan":
                city.setCityName("\u0644\u0631\u0633\u062a\u0627\u0646");
                city.setLatitude(33.48);
                city.setLongitude(48.35);
                break;
            case "Mazandaran":
                city.setCityName("\u0645\u0627\u0632\u0646\u062f\u0631\u0627\u0646");
                city.setLatitude(36.55);
                city.setLongitude(53.1);
                break;
            case "Markazi":
                city.setCityName("\u0645\u0631\u06a9\u0632\u06cc");
                city.setLatitude(34.08);
                city.setLongitude(49.7);
                break;
            case "Hormozgan":
                city.setCityName("\u0647\u0631\u0645\u0632\u06af\u0627\u0646");
                city.setLatitude(27.18);
                city.setLongitude(56.27);
                break;
            case "Hamadan":
                city.setCityName("\u0647\u0645\u062f\u0627\u0646");
                city.setLatitude(34.77);
                city.setLongitude(48.58);
                break;
            case "Yazd":
                city.setCityName("\u06cc\u0632\u062f");
                city.setLatitude(31.9);
                city.setLongitude(54.37);
                break;
            case "Karaj":
            case "Alborz":
                city.setCityName("\u0627\u0644\u0628\u0631\u0632");
                city.setLatitude(35.82);
                city.setLongitude(50.97);
                break;
            // Unmatched names are kept verbatim, so such a City can hold an English name while
            // matched ones hold Persian names.
            default:
                city.setCityName(cityName);
                city.setLatitude(lat);
                city.setLongitude(lon);
                break;
        }

        return city;
    }

    /**
     * Cancels the eleven prayer broadcasts that updateAzanAlrams schedules. AlarmManager.cancel
     * matches a PendingIntent by request code and by Intent.filterEquals, which compares the
     * component and ignores extras, so each intent here only needs the same receiver and request
     * code: 0–6 for the isAlarm reminders, 7–10 for the azan ones. The daily AlarmReceiver repeat
     * set by updateAzanAlrams targets another component and is left in place.
     */
    public static void cancelAllAlarams(Context context)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent sobhAlarmIntent = new Intent(context, AzanShowAlarmReceiver.class);
        sobhAlarmIntent.putExtra("title", "\u0627\u0630\u0627\u0646 \u0635\u0628\u062d");
        sobhAlarmIntent.putExtra("isAlarm", true);
        // FLAG_UPDATE_CURRENT makes getBroadcast hand back an existing PendingIntent for code 0 if
        // there is one, replacing its extras with these same values, which is what lets cancel
        // find it.
        PendingIntent sobhAlarm = PendingIntent.getBroadcast(context, 0, sobhAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent toloAlarmIntent = new Intent(context, AzanShowAlarmReceiver.class);
        toloAlarmIntent.putExtra("title", "\u0637\u0644\u0648\u0639 \u0622\u0641\u062a\u0627\u0628");
        toloAlarmIntent.putExtra("isAlarm", true);
        PendingIntent toloAlarm = PendingIntent.getBroadcast(context, 1, toloAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent zohrAlarmIntent = new Intent(context, AzanShowAlarmReceiver.class);
        zohrAlarmIntent.putExtra("title", "\u0627\u0630\u0627\u0646 \u0638\u0647\u0631");
        zohrAlarmIntent.putExtra("isAlarm", true);
        PendingIntent zohrAlarm = PendingIntent.getBroadcast(context, 2, zohrAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent asrAlarmIntent = new Intent(context, AzanShowAlarmReceiver.class);
        asrAlarmIntent.putExtra("title", "\u0627\u0630\u0627\u0646 \u0639\u0635\u0631");
        asrAlarmIntent.putExtra("isAlarm", true);
        PendingIntent asrAlarm = PendingIntent.getBroadcast(context, 3, asrAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent qorobAlarmIntent = new Intent(context, AzanShowAlarmReceiver.class);
        qorobAlarmIntent.putExtra("title", "\u063a\u0631\u0648\u0628 \u0622\u0641\u062a\u0627\u0628");
        qorobAlarmIntent.putExtra("isAlarm", true);
        PendingIntent qorobAlarm = PendingIntent.getBroadcast(context, 4, qorobAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent maqrebAlarmIntent = new Intent(context, AzanShowAlarmReceiver.class);
        maqrebAlarmIntent.putExtra("title", "\u0627\u0630\u0627\u0646 \u0645\u063a\u0631\u0628");
        maqrebAlarmIntent.putExtra("isAlarm", true);
        PendingIntent maqrebAlarm = PendingIntent.getBroadcast(context, 5, maqrebAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent nimeshabAlarmIntent = new Intent(context, AzanShowAlarmReceiver.class);
        nimeshabAlarmIntent.putExtra("title", "\u0646\u06cc\u0645\u0647 \u0634\u0628 \u0634\u0631\u0639\u06cc");
        nimeshabAlarmIntent.putExtra("isAlarm", true);
        PendingIntent nimeshabAlarm = PendingIntent.getBroadcast(context, 6, nimeshabAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent sobhAzanIntent = new Intent(context, AzanShowAlarmReceiver.class);
        sobhAzanIntent.putExtra("title", "\u0627\u0630\u0627\u0646 \u0635\u0628\u062d");
        sobhAzanIntent.putExtra("isAlarm", false);
        PendingIntent sobhAzan = PendingIntent.getBroadcast(context, 7, sobhAzanIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent zohrAzanIntent = new Intent(context, AzanShowAlarmReceiver.class);
        zohrAzanIntent.putExtra("title", "\u0627\u0630\u0627\u0646 \u0638\u0647\u0631");
        zohrAzanIntent.putExtra("isAlarm", false);
        PendingIntent zohrAzan = PendingIntent.getBroadcast(context, 8, zohrAzanIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent asrAzanIntent = new Intent(context, AzanShowAlarmReceiver.class);
        asrAzanIntent.putExtra("title", "\u0627\u0630\u0627\u0646 \u0639\u0635\u0631");
        asrAzanIntent.putExtra("isAlarm", false);
        PendingIntent asrAzan = PendingIntent.getBroadcast(context, 9, asrAzanIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent maqrebAzanIntent = new Intent(context, AzanShowAlarmReceiver.class);
        maqrebAzanIntent.putExtra("title", "\u0627\u0630\u0627\u0646 \u0645\u063a\u0631\u0628");
        maqrebAzanIntent.putExtra("isAlarm", false);
        PendingIntent maqrebAzan = PendingIntent.getBroadcast(context, 10, maqrebAzanIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Any exception from cancel is only logged, so the method returns normally even when some
        // broadcasts stay scheduled.
        try {
            alarmManager.cancel(sobhAlarm);
            alarmManager.cancel(toloAlarm);
            alarmManager.cancel(zohrAlarm);
            alarmManager.cancel(asrAlarm);
            alarmManager.cancel(qorobAlarm);
            alarmManager.cancel(maqrebAlarm);
            alarmManager.cancel(nimeshabAlarm);

            alarmManager.cancel(sobhAzan);
            alarmManager.cancel(zohrAzan);
            alarmManager.cancel(asrAzan);
            alarmManager.cancel(maqrebAzan);
        }catch (Exception e){
            Log.e("TAG", "AlarmManager update was not canceled. " + e.toString());
        }
    }

    static String TAG = "Utilies";

    /**
     * Computes today's prayer times for lat and lon with PrayTime and schedules one exact wake-up
     * broadcast to AzanShowAlarmReceiver per enabled switch, then a daily AlarmReceiver broadcast
     * at 01:00 from tomorrow. Reminder switches read list indices 0, 1, 2, 3, 4 and 5 and fire
     * beforeTime minutes early; azan switches read 0, 2, 3 and 5 and fire on the minute. Times
     * already past are skipped, and below API 19 no prayer broadcast is set. Request codes match
     * cancelAllAlarams.
     */
    public static void updateAzanAlrams(double lat, double lon, Context context) {
        String beforeTime = PrefUtils.getFromPrefs(context, "__ALARM_BEFORE_TIME__", "0");
        // The stored lead may hold Persian digits, so it goes through toEnglishNumber before
        // Integer.valueOf, and five minutes are always added: a stored "10" gives 15 minutes, the
        // default "0" gives 5. Non-numeric text throws NumberFormatException before anything is
        // scheduled.
        int beforeTimeInt = Integer.valueOf(toEnglishNumber(beforeTime)) + 5;
        beforeTime = String.valueOf(beforeTimeInt);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent sobhAlarmIntent = new Intent(context, AzanShowAlarmReceiver.class);
        sobhAlarmIntent.putExtra("title", "\u0627\u0630\u0627\u0646 \u0635\u0628\u062d");
        sobhAlarmIntent.putExtra("isAlarm", true);
        PendingIntent sobhAlarm = PendingIntent.getBroadcast(context, 0, sobhAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent toloAlarmIntent = new Intent(context, AzanShowAlarmReceiver.class);
        toloAlarmIntent.putExtra("title", "\u0637\u0644\u0648\u0639 \u0622\u0641\u062a\u0627\u0628");
        toloAlarmIntent.putExtra("isAlarm", true);
        PendingIntent toloAlarm = PendingIntent.getBroadcast(context, 1, toloAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent zohrAlarmIntent = new Intent(context, AzanShowAlarmReceiver.class);
        zohrAlarmIntent.putExtra("title", "\u0627\u0630\u0627\u0646 \u0638\u0647\u0631");
        zohrAlarmIntent.putExtra("isAlarm", true);
        PendingIntent zohrAlarm = PendingIntent.getBroadcast(context, 2, zohrAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent asrAlarmIntent = new Intent(context, AzanShowAlarmReceiver.class);
        asrAlarmIntent.putExtra("title", "\u0627\u0630\u0627\u0646 \u0639\u0635\u0631");
        asrAlarmIntent.putExtra("isAlarm", true);
        PendingIntent asrAlarm = PendingIntent.getBroadcast(context, 3, asrAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent qorobAlarmIntent = new Intent(context, AzanShowAlarmReceiver.class);
        qorobAlarmIntent.putExtra("title", "\u063a\u0631\u0648\u0628 \u0622\u0641\u062a\u0627\u0628");
        qorobAlarmIntent.putExtra("isAlarm", true);
        PendingIntent qorobAlarm = PendingIntent.getBroadcast(context, 4, qorobAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent maqrebAlarmIntent = new Intent(context, AzanShowAlarmReceiver.class);
        maqrebAlarmIntent.putExtra("title", "\u0627\u0630\u0627\u0646 \u0645\u063a\u0631\u0628");
        maqrebAlarmIntent.putExtra("isAlarm", true);
        PendingIntent maqrebAlarm = PendingIntent.getBroadcast(context, 5, maqrebAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent nimeshabAlarmIntent = new Intent(context, AzanShowAlarmReceiver.class);
        nimeshabAlarmIntent.putExtra("title", "\u0646\u06cc\u0645\u0647 \u0634\u0628 \u0634\u0631\u0639\u06cc");
        nimeshabAlarmIntent.putExtra("isAlarm", true);
        PendingIntent nimeshabAlarm = PendingIntent.getBroadcast(context, 6, nimeshabAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent sobhAzanIntent = new Intent(context, AzanShowAlarmReceiver.class);
        sobhAzanIntent.putExtra("title", "\u0627\u0630\u0627\u0646 \u0635\u0628\u062d");
        sobhAzanIntent.putExtra("isAlarm", false);
        PendingIntent sobhAzan = PendingIntent.getBroadcast(context, 7, sobhAzanIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent zohrAzanIntent = new Intent(context, AzanShowAlarmReceiver.class);
        zohrAzanIntent.putExtra("title", "\u0627\u0630\u0627\u0646 \u0638\u0647\u0631");
        zohrAzanIntent.putExtra("isAlarm", false);
        PendingIntent zohrAzan = PendingIntent.getBroadcast(context, 8, zohrAzanIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent asrAzanIntent = new Intent(context, AzanShowAlarmReceiver.class);
        asrAzanIntent.putExtra("title", "\u0627\u0630\u0627\u0646 \u0639\u0635\u0631");
        asrAzanIntent.putExtra("isAlarm", false);
        PendingIntent asrAzan = PendingIntent.getBroadcast(context, 9, asrAzanIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent maqrebAzanIntent = new Intent(context, AzanShowAlarmReceiver.class);
        maqrebAzanIntent.putExtra("title", "\u0627\u0630\u0627\u0646 \u0645\u063a\u0631\u0628");
        maqrebAzanIntent.putExtra("isAlarm", false);
        PendingIntent maqrebAzan = PendingIntent.getBroadcast(context, 10, maqrebAzanIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Log.e(TAG, "HEREEEEEEEEEEEEEEEEEEEEEEEEEE " + lat + "," + lon);

        // Each switch is stored as text; Boolean.valueOf is true only for "true" ignoring case, so
        // a missing key, which yields the default "false", or any other text counts as off.
        boolean sobhAlarmOn = Boolean.valueOf(PrefUtils.getFromPrefs(context, "__SWITCH_SOBH_ALARM__", "false"));
        boolean toloAlarmOn = Boolean.valueOf(PrefUtils.getFromPrefs(context, "__SWITCH_TOLOO_ALARM__", "false"));
        boolean zohrAlarmOn = Boolean.valueOf(PrefUtils.getFromPrefs(context, "__SWITCH_ZOHR_ALARM__", "false"));
        boolean asrAlarmOn = Boolean.valueOf(PrefUtils.getFromPrefs(context, "__SWITCH_ASR_ALARM__", "false"));
        boolean qorobAlarmOn = Boolean.valueOf(PrefUtils.getFromPrefs(context, "__SWITCH_QOROOB_ALARM__", "false"));
        boolean maqrebAlarmOn = Boolean.valueOf(PrefUtils.getFromPrefs(context, "__SWITCH_MAQREB_ALARM__", "false"));
        boolean nimeshabAlarmOn = Boolean.valueOf(PrefUtils.getFromPrefs(context, "__SWITCH_NIMESHAB_ALARM__", "false"));

        boolean sobhAzanOn = Boolean.valueOf(PrefUtils.getFromPrefs(context, "__SWITCH_SOBH_AZAN__", "false"));
        boolean zohrAzanOn = Boolean.valueOf(PrefUtils.getFromPrefs(context, "__SWITCH_ZOHR_AZAN__", "false"));
        boolean asrAzanOn = Boolean.valueOf(PrefUtils.getFromPrefs(context, "__SWITCH_ASR_AZAN__", "false"));
        boolean maqrebAzanOn = Boolean.valueOf(PrefUtils.getFromPrefs(context, "__SWITCH_MAQREB_AZAN__", "false"));


        // The Calendar is set to GMT, but SimpleDateFormat formats in its own default zone, so "Z"
        // yields the device's current offset such as "+0330" rather than "+0000".
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        SimpleDateFormat format = new SimpleDateFormat("Z", Locale.getDefault());
        String formattedDate = format.format(cal.getTime());
        formattedDate = toEnglishNumber(formattedDate);

        // Offset "+HHMM" as hours with the minutes turned into tenths
        int minActual = (Integer.parseInt(formattedDate.substring(3,5)) * 10) / 60;
        // Example: "+0330" gives minActual 30*10/60 = 5 and so 3.5; "+0545" gives 45*10/60 = 7 and
        // so 5.7, since the integer division keeps a single digit; "-0430" gives "-04.5", which
        // parses as -4.5.
        double timezoneNumber = Double.parseDouble(formattedDate.substring(0, 3) + "." + String.valueOf(minActual));

        Log.e(TAG, "updateAzanAlrams: " + formattedDate);
        Log.e(TAG, "updateAzanAlrams: " + new SimpleDateFormat("Z", Locale.getDefault()).format(cal.getTime()));

            try {
                timezoneNumber = Double.parseDouble(formattedDate.substring(0, 3) + "." + String.valueOf(minActual));
            } catch (Exception e) {
                e.printStackTrace();
                // The fixed 3.5 is used only when this parse throws.
                timezoneNumber = 3.5;
            }

        final Double timezone = timezoneNumber;

        PrayTime prayers = new PrayTime();

        // 24-hour output and the calculation method the PrayTime constant Tehran selects; the tune
        // array holds seven zero adjustments, so times are used as computed. The branches below
        // split each time on ':' and parse both parts, which relies on the times being HH:mm text.
        prayers.setTimeFormat(prayers.Time24);
        prayers.setCalcMethod(prayers.Tehran);
        prayers.tune(new int[]{0, 0, 0, 0, 0, 0, 0});

        cal.setTime(new Date());

        // Today's list, computed while cal still holds the current instant; every branch except
        // nimeshab reads only this list.
        ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, lat, lon, timezone);

        // From here cal refers to tomorrow, whose dawn the nimeshab branch below reads.
        cal.add(Calendar.DATE, 1);

        prayers.getPrayerTimes(cal, lat, lon, timezone);

        if (sobhAlarmOn)
        {
            String mAlarmOn = null;
            mAlarmOn = prayerTimes.get(0);

            // split(":") on "HH:mm" gives hour and minute strings, and Integer.valueOf accepts a
            // leading zero, so "04" reads as 4.
            String[] mAlarms = mAlarmOn.split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mAlarms[0]));
            // Calendar is lenient, so a negative minute rolls back into the previous hour: "04:12"
            // with a 15-minute lead sets MINUTE to -3, which gives 03:57. The date stays today's,
            // so a time pushed before midnight lands in the past and is skipped.
            calendar.set(Calendar.MINUTE, Integer.valueOf(mAlarms[1]) - Integer.valueOf(beforeTime));
            calendar.set(Calendar.SECOND, 0);

            // A time already passed today schedules nothing; the next run of this method
            // recalculates.
            if (Build.VERSION.SDK_INT >= 19) {
                if (calendar.getTimeInMillis() > System.currentTimeMillis())
                {
                    // RTC_WAKEUP wakes the device at that wall-clock time, and setExact asks for
                    // delivery at that moment rather than within a batching window.
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sobhAlarm);
                }
            }
        }

        if (toloAlarmOn)
        {
            String mAlarmOn = null;
            mAlarmOn = prayerTimes.get(1);

            String[] mAlarms = mAlarmOn.split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mAlarms[0]));
            calendar.set(Calendar.MINUTE, Integer.valueOf(mAlarms[1]) - Integer.valueOf(beforeTime));
            calendar.set(Calendar.SECOND, 0);

            if (Build.VERSION.SDK_INT >= 19) {
                if (calendar.getTimeInMillis() > System.currentTimeMillis())
                {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), toloAlarm);
                }
            }
        }

        if (zohrAlarmOn)
        {
            String mAlarmOn = null;
            mAlarmOn = prayerTimes.get(2);

            String[] mAlarms = mAlarmOn.split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mAlarms[0]));
            calendar.set(Calendar.MINUTE, Integer.valueOf(mAlarms[1]) - Integer.valueOf(beforeTime));
            calendar.set(Calendar.SECOND, 0);

            if (Build.VERSION.SDK_INT >= 19) {
                if (calendar.getTimeInMillis() > System.currentTimeMillis())
                {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), zohrAlarm);
                }
            }
        }

        if (asrAlarmOn)
        {
            String mAlarmOn = null;
            mAlarmOn = prayerTimes.get(3);

            String[] mAlarms = mAlarmOn.split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mAlarms[0]));
            calendar.set(Calendar.MINUTE, Integer.valueOf(mAlarms[1]) - Integer.valueOf(beforeTime));
            calendar.set(Calendar.SECOND, 0);

            if (Build.VERSION.SDK_INT >= 19) {
                if (calendar.getTimeInMillis() > System.currentTimeMillis())
                {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), asrAlarm);
                }
            }
        }

        if (qorobAlarmOn)
        {
            String mAlarmOn = null;
            mAlarmOn = prayerTimes.get(4);

            String[] mAlarms = mAlarmOn.split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mAlarms[0]));
            calendar.set(Calendar.MINUTE, Integer.valueOf(mAlarms[1]) - Integer.valueOf(beforeTime));
            calendar.set(Calendar.SECOND, 0);

            if (Build.VERSION.SDK_INT >= 19) {
                if (calendar.getTimeInMillis() > System.currentTimeMillis())
                {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), qorobAlarm);
                }
            }
        }

        if (maqrebAlarmOn)
        {
            String mAlarmOn = null;
            mAlarmOn = prayerTimes.get(5);

            String[] mAlarms = mAlarmOn.split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mAlarms[0]));
            calendar.set(Calendar.MINUTE, Integer.valueOf(mAlarms[1]) - Integer.valueOf(beforeTime));
            calendar.set(Calendar.SECOND, 0);

            if (Build.VERSION.SDK_INT >= 19) {
                if (calendar.getTimeInMillis() > System.currentTimeMillis())
                {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), maqrebAlarm);
                }
            }
        }

        if (nimeshabAlarmOn)
        {
            // Religious midnight: halfway between today's sunset and the next dawn
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Calendar c1 = Calendar.getInstance();

            // Times for tomorrow, since cal was moved forward one day; index 0 of this list is the
            // later endpoint of the midpoint.
            ArrayList<String> prayerTimesNextDay1 = prayers.getPrayerTimes(cal, lat, lon, timezone);

            Date sobh = null;
            try {
                // On a parse error sobh stays null, and mCal.setTime(null) below then throws
                // NullPointerException.
                sobh = formatter.parse(prayerTimesNextDay1.get(0));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            OqatShari sobhOqtaShari = new OqatShari();
            sobhOqtaShari.setHour(toPersianNumber(prayerTimesNextDay1.get(1)));

            Calendar mCal = Calendar.getInstance();
            // A time parsed from "HH:mm" lies on the epoch day, so year, month and day are
            // overwritten with today's before one day is added; tuluC gets today's date the same
            // way from today's index 4 time.
            mCal.setTime(sobh);
            mCal.set(Calendar.YEAR, c1.get(Calendar.YEAR));
            mCal.set(Calendar.MONTH, c1.get(Calendar.MONTH));
            mCal.set(Calendar.DAY_OF_MONTH, c1.get(Calendar.DAY_OF_MONTH));

            mCal.add(Calendar.DAY_OF_MONTH, 1);

            sobhOqtaShari.setMilli(mCal.getTimeInMillis());

            SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Date tulu = null;
            try {
                tulu = formatter1.parse(prayerTimes.get(4));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            OqatShari tuluOqtaShari = new OqatShari();

            Calendar tuluC = Calendar.getInstance();
            tuluC.setTime(tulu);

            tuluC.set(Calendar.YEAR, c1.get(Calendar.YEAR));
            tuluC.set(Calendar.MONTH, c1.get(Calendar.MONTH));
            tuluC.set(Calendar.DAY_OF_MONTH, c1.get(Calendar.DAY_OF_MONTH));

            tuluOqtaShari.setMilli(tuluC.getTimeInMillis());

            // Half the gap between today's index 4 time and tomorrow's index 0 time, split into
            // whole hours, minutes and seconds and added back to the earlier time. Example: 18:00
            // today and 04:30 tomorrow differ by 10 h 30 min; half is 5 h 15 min, giving 23:15,
            // and a 15-minute lead then schedules 23:00. The gap is under a day, so % 24 never
            // drops hours.
            long diff = (sobhOqtaShari.getMilli() - tuluOqtaShari.getMilli());
            long timeNASF1 = diff / 2;
            long Minutes1 = timeNASF1 / (60 * 1000) % 60;
            long Hours1 = timeNASF1 / (60 * 60 * 1000) % 24;
            long Seconds1 = (timeNASF1 / 1000) % 60;

            int Miutes1I = (int) Minutes1;
            int Hours1I = (int) Hours1;
            int Seconds1I = (int) Seconds1;

            // If the sum passes midnight, tuluC rolls into the next day and that date is copied
            // into nimeshC below, so the broadcast lands on that day: 18:30 plus 5 h 45 min gives
            // 00:15 tomorrow.
            tuluC.add(Calendar.HOUR, Hours1I);
            tuluC.add(Calendar.MINUTE, Miutes1I);
            tuluC.add(Calendar.SECOND, Seconds1I);
            Calendar nimeshC = Calendar.getInstance();
            nimeshC.set(Calendar.HOUR_OF_DAY, tuluC.get(Calendar.HOUR_OF_DAY));
            // The lead is subtracted here as for the other reminders, and lenient Calendar turns a
            // negative minute into the previous hour; year, month and day are then copied from
            // tuluC.
            nimeshC.set(Calendar.MINUTE, tuluC.get(Calendar.MINUTE) - Integer.valueOf(beforeTime));
            nimeshC.set(Calendar.SECOND, 0);

            nimeshC.set(Calendar.YEAR, tuluC.get(Calendar.YEAR));
            nimeshC.set(Calendar.MONTH, tuluC.get(Calendar.MONTH));
            nimeshC.set(Calendar.DAY_OF_MONTH, tuluC.get(Calendar.DAY_OF_MONTH));

            if (Build.VERSION.SDK_INT >= 19) {
                if (nimeshC.getTimeInMillis() > System.currentTimeMillis())
                {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, nimeshC.getTimeInMillis(), nimeshabAlarm);
                }
            }
        }

        if (sobhAzanOn)
        {
            String mAlarmOn = null;
            mAlarmOn = prayerTimes.get(0);

            String[] mAlarms = mAlarmOn.split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mAlarms[0]));
            // Azan broadcasts use the exact minute with no lead.
            calendar.set(Calendar.MINUTE, Integer.valueOf(mAlarms[1]));
            calendar.set(Calendar.SECOND, 0);

            Log.e(TAG, "sobh azannnnnnnnnnnnn " + calendar.getTime());

            if (Build.VERSION.SDK_INT >= 19) {
                if (calendar.getTimeInMillis() > System.currentTimeMillis())
                {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sobhAzan);
                }
            }
        }

        if (zohrAzanOn)
        {
            String mAlarmOn = null;
            mAlarmOn = prayerTimes.get(2);

            String[] mAlarms = mAlarmOn.split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mAlarms[0]));
            calendar.set(Calendar.MINUTE, Integer.valueOf(mAlarms[1]));
            calendar.set(Calendar.SECOND, 0);

            if (Build.VERSION.SDK_INT >= 19) {
                if (calendar.getTimeInMillis() > System.currentTimeMillis())
                {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), zohrAzan);
                }
            }
        }

        if (asrAzanOn)
        {
            String mAlarmOn = null;
            mAlarmOn = prayerTimes.get(3);

            String[] mAlarms = mAlarmOn.split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mAlarms[0]));
            calendar.set(Calendar.MINUTE, Integer.valueOf(mAlarms[1]));
            calendar.set(Calendar.SECOND, 0);

            if (Build.VERSION.SDK_INT >= 19) {
                if (calendar.getTimeInMillis() > System.currentTimeMillis())
                {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), asrAzan);
                }
            }
        }

        if (maqrebAzanOn)
        {
            String mAlarmOn = null;
            mAlarmOn = prayerTimes.get(5);

            String[] mAlarms = mAlarmOn.split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mAlarms[0]));
            calendar.set(Calendar.MINUTE, Integer.valueOf(mAlarms[1]));
            calendar.set(Calendar.SECOND, 0);

            if (Build.VERSION.SDK_INT >= 19) {
                if (calendar.getTimeInMillis() > System.currentTimeMillis())
                {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), maqrebAzan);
                }
            }
        }

        // Reschedule the alarms every day at 01:00, starting tomorrow
        Calendar calendar = Calendar.getInstance();

        // Tomorrow at 01:00:00 local time is the first delivery, and INTERVAL_DAY repeats it daily
        // after that.
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        calendar.set(Calendar.HOUR_OF_DAY, 1);

        calendar.set(Calendar.MINUTE, 0);

        calendar.set(Calendar.SECOND, 0);

        // Request code 0 here targets AlarmReceiver, so this PendingIntent is distinct from the
        // code-0 sobh reminder; since setRepeating replaces an alarm that uses the same
        // PendingIntent, repeated calls keep a single daily repeat.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        try {
            alarmManager1.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }catch (Exception e){
            // A failure to set the repeat is reported only as an Answers custom event; the prayer
            // broadcasts set above stay in place.
            Answers.getInstance().logCustom(new CustomEvent("Azan Repeating")
                    .putCustomAttribute("state", "update_ui"));
        }
    }

    /**
     * Builds an untitled dialog holding R.layout.loading_dialog and returns it without showing it.
     * Back presses and outside touches cannot close it, so the caller shows it and must dismiss it
     * on every path.
     */
    public static Dialog showLoadingDialog(Context context)
    {
        Dialog loadingDialog = new Dialog(context);
        loadingDialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.loading_dialog, null, false);
        // requestWindowFeature has to come before setContentView; Android throws
        // AndroidRuntimeException when a feature is requested after content has been added.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(view);
        loadingDialog.setCancelable(false);

        return loadingDialog;
    }


    /**
     * Opens the screen for a banner's type string, logging an Answers content-view event for each
     * known type. Any unlisted type treats link as a URL and starts an ACTION_VIEW intent; an
     * exception there, such as no activity to handle it, is caught and only printed. A null type
     * throws NullPointerException from the String switch.
     */
    public static void bannerClickListener(String type, String link, Context context, int id) {
        switch (type) {
            case "quran":
                Answers.getInstance().logContentView(new ContentViewEvent()
                        .putContentName("banner_sura_list"));

                Intent soreList = new Intent(context, SoreListActivity.class);
                context.startActivity(soreList);
                break;

            case "article":
                Answers.getInstance().logContentView(new ContentViewEvent()
                        .putContentName("article"));

                Intent intent = new Intent(context, NewsInsidePageActivity.class);
                intent.putExtra("type", "article");
                // An id of 0 means none, and the extra is then left out entirely, so
                // NewsInsidePageActivity receives no id key at all.
                if (id != 0) {
                    intent.putExtra("id", id);
                }
                context.startActivity(intent);
                break;

            case "mafatih":
                Answers.getInstance().logContentView(new ContentViewEvent()
                        .putContentName("banner_mafatih"));

                Intent mafatih = new Intent(context, MafatihNewActivity.class);
                context.startActivity(mafatih);
                break;

            case "gheble_nama":
                Answers.getInstance().logContentView(new ContentViewEvent()
                        .putContentName("banner_qeble_nama"));

                Intent geble = new Intent(context, QeblenamaActivity.class);
                context.startActivity(geble);
                break;

            case "abzar":
                Answers.getInstance().logContentView(new ContentViewEvent()
                        .putContentName("banner_jabe_abzar"));

                Intent abzar = new Intent(context, JabeAbzarActivity.class);
                context.startActivity(abzar);
                break;

            case "azan":
                Answers.getInstance().logContentView(new ContentViewEvent()
                        .putContentName("banner_azan"));

                Intent azan = new Intent(context, AzanActivity.class);
                context.startActivity(azan);
                break;

            case "oghat_sharee":
                Answers.getInstance().logContentView(new ContentViewEvent()
                        .putContentName("banner_oqat_sharee"));

                Intent oqat = new Intent(context, OqatShariActivity.class);
                context.startActivity(oqat);
                break;

            case "media":
            case "content":
                    // media and content banners both open the first media page with no extras,
                    // unlike openMenu, which treats these two types differently.
                    Answers.getInstance().logContentView(new ContentViewEvent()
                            .putContentName("banner_sot_tasvir"));

                Intent media = new Intent(context, AudiodAndVideosFirstPageActivity.class);
                context.startActivity(media);
                break;

            default:

                try {
                    Intent intentc = new Intent(Intent.ACTION_VIEW);
                    intentc.setData(Uri.parse(link));
                    context.startActivity(intentc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds an ISO-8601-style string from the calendar's own fields. The fraction is hundredths,
     * milliseconds divided by 10, so 345 ms gives "34" and 5 ms gives "00". The zone is
     * ZONE_OFFSET in whole hours, without DST_OFFSET, followed by ":00": 09:07:03.345 in a +03:30
     * zone gives "T09:07:03.34+03:00", since 12,600,000 / 3,600,000 is 3.
     */
    public static String getIsoDate(Calendar cal) {
        StringBuffer sb = new StringBuffer();
        sb.append(cal.get(Calendar.YEAR));
        sb.append("-");
        // Calendar.MONTH counts from 0, hence the +1.
        sb.append(twoDigit(cal.get(Calendar.MONTH)+1));
        sb.append("-");
        sb.append(twoDigit(cal.get(Calendar.DAY_OF_MONTH)));
        sb.append("T");
        sb.append(twoDigit(cal.get(Calendar.HOUR_OF_DAY)));
        sb.append(":");
        sb.append(twoDigit(cal.get(Calendar.MINUTE)));
        sb.append(":");
        sb.append(twoDigit(cal.get(Calendar.SECOND)));
        sb.append(".");
        sb.append(twoDigit(cal.get(Calendar.MILLISECOND) / 10));

        int zoneOffset = cal.get(Calendar.ZONE_OFFSET) / (60 * 60 * 1000);
        if (zoneOffset >= 0) {
            sb.append("+");
        } else {
            sb.append("-");
        }
        sb.append(twoDigit(Math.abs(zoneOffset)));
        sb.append(":00");
        return sb.toString();
    }

    /**
     * Pads 0–9 to two characters ("7" becomes "07"); negative numbers and numbers of two or more
     * digits come back as is, e.g. -5 gives "-5" and 123 gives "123".
     */
    public static String twoDigit(int num) {
        if (num >= 0 && num < 10) {
            return "0" + String.valueOf(num);
        }
        return String.valueOf(num);
    }

    /**
     * UTC zone used by toLocalTime and toUTC as the fixed side of convertTime.
     */
    public static final TimeZone utcTZ = TimeZone.getTimeZone("UTC");
    /**
     * Shifts a UTC-based millisecond value by the target zone's offset: for a zone on +03:30, t
     * becomes t + 12,600,000.
     */
    public static long toLocalTime( long time, TimeZone tz) {
        return convertTime(time, utcTZ, tz);
    }

    /**
     * Inverse of toLocalTime: subtracts the zone's offset, so t in a +03:30 zone becomes t -
     * 12,600,000.
     */
    public static long toUTC(long time, TimeZone tz) {
        return convertTime(time, tz, utcTZ);
    }

    /**
     * Adds toTz's offset and subtracts fromTz's, both read at the same instant time, so daylight
     * saving is taken as it stands at that instant.
     */
    public static long convertTime(long time, TimeZone fromTz, TimeZone toTz) {
        return time + getTimeZoneOffset(time, fromTz, toTz);
    }

    /**
     * All four sign branches come down to offset2 - offset1. Example: offset1 = +03:30
     * (12,600,000) and offset2 = -05:00 (-18,000,000) take the first branch with offset2 <= 0,
     * giving (12,600,000 + 18,000,000) * -1 = -30,600,000, which equals offset2 - offset1. Zone
     * offsets stay within a day, so the int sum cannot overflow.
     */
    private static long getTimeZoneOffset(long time, TimeZone fromTz, TimeZone toTz) {
        int offset1 = fromTz.getOffset(time);
        int offset2 = toTz.getOffset(time);
        final int offset;
        if (offset1 >= 0) {
            offset = (offset1 + ((offset2 <= 0) ? Math.abs(offset2) : offset2 * -1)) * -1;
        } else {
            offset = ((offset2 > 0) ? offset2 : Math.abs(offset2) * -1) + Math.abs(offset1);
        }
        return offset;
    }

    /**
     * True only for exactly eleven digits starting with "09", such as "09123456789";
     * "+989123456789" and "9123456789" both fail. The pattern is compiled on each call, and a null
     * argument throws NullPointerException from matcher.
     */
    public static boolean phoneValidator(String phoneNumber) {
        Pattern pattern;
        Matcher matcher;
        String PHONE_PATTERN = "^[0][9][0-9]{9,9}$";
        pattern = Pattern.compile(PHONE_PATTERN);
        matcher = pattern.matcher(phoneNumber);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Normalizes a phone number to 12 characters starting with 98, or returns "not_valid". One
     * leading prefix is stripped, then 98 is added if missing: "+989123456789", "00989123456789",
     * "09123456789" and "9123456789" all give "989123456789", while "0912345678" gives 11
     * characters and so "not_valid". Only the length is checked, so other characters such as
     * spaces pass through.
     */
    public static String get_regular_phoneNumber(String phoneNumber) {
        // Order matters: "+98" is tested before "+" and "0098" before "0"; otherwise "0098912..."
        // would lose a single zero and become "98098912...", which is too long.
        if (phoneNumber.startsWith("+98")) {
            phoneNumber = phoneNumber.substring(1);
        } else if (phoneNumber.startsWith("0098")) {
            phoneNumber = phoneNumber.substring(2);
        } else if (phoneNumber.startsWith("0")) {
            phoneNumber = phoneNumber.substring(1);
        } else if (phoneNumber.startsWith("+")) {
            phoneNumber = phoneNumber.substring(1);
        }

        // A number already starting with 98 gets no prefix, so "9812345678" stays 10 characters
        // and ends up "not_valid".
        if (!phoneNumber.startsWith("98")) {
            phoneNumber = "98" + phoneNumber;
        }

        Log.d("PHONE NUMBER", phoneNumber);
        if (phoneNumber.length() == 12) {
            return phoneNumber;
        } else {
            return "not_valid";
        }
    }

    /**
     * Lowercase hex MD5 of the string's bytes in the platform default charset, always 32
     * characters; "" is returned only when the runtime has no MD5. Text with non-ASCII characters
     * hashes differently under a different default charset.
     */
    public final static String md5 (final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[]messageDigest =digest.digest();

            StringBuilder hexString  =new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops sign extension, since byte -1 would otherwise print as
                // "ffffffff"; the loop then pads single digits, so 0x0a becomes "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString .toString();

        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same hex MD5 as the String form, taken over the raw bytes that the Signature's toByteArray
     * returns.
     */
    public final static String md5 (final Signature s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.toByteArray());
            byte[]messageDigest =digest.digest();

            StringBuilder hexString  =new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString .toString();

        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return "";
    }

    public static void setConfirmCode(String confirmCode) {
        Utilities.confirmCode = confirmCode;
    }

    public static String getConfirmCode() {
        return confirmCode;
    }

    /**
     * Instance methods, unlike the rest of the class, so they need a Utilities object. Both
     * directions use UTF-8, so stringToByte followed by byteToString returns well-formed text
     * unchanged.
     */
    public byte[] stringToByte(String  str ){
        Charset utf8 = Charset.forName("UTF-8");
        return str.getBytes(utf8);
    }

    public String byteToString(byte[] bytes){
        Charset utf8 = Charset.forName("UTF-8");
        String text= new String(bytes,utf8);
        return text;
    }

    /**
     * Extracts every entry of zip under extractTo, creating directories as needed and overwriting
     * existing files. For each file entry, in.read returns -1 at the end of that entry rather than
     * the archive, so the inner loop copies exactly one entry. The finally blocks close each
     * output and the zip stream, including on the return when getNextEntry gives null and when an
     * IOException stops part-way, leaving already written files on disk.
     */
    public static void unzip(File zip, File extractTo) throws IOException {
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        try {
            String targetPath = extractTo.getCanonicalPath();
            byte[] buffer = new byte[8192];
            while (true) {
                ZipEntry entry = in.getNextEntry();
                if (entry == null) {
                    return;
                }
                File file = new File(extractTo, entry.getName());
                // Canonical paths resolve ".." and symbolic links, so an entry "../x" under
                // /data/out resolves to /data/x and fails the check that follows; an entry
                // resolving to the target folder itself, such as "./", passes.
                String filePath = file.getCanonicalPath();
                // Refuse entries that would be written outside the target folder
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Entry is outside the target directory: " + entry.getName());
                }
                // A file's parent directory is created too, since an archive need not list
                // directory entries before the files inside them.
                File dir = entry.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }
                if (entry.isDirectory()) {
                    continue;
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Renames each direct child of the folder: spaces anywhere in the absolute path become
     * underscores and the part after the last dot becomes kh, so "/d/My Song.mp3" becomes
     * "/d/My_Song.kh". Subfolders are renamed the same way and not entered. A path with no dot
     * makes substring(0, -1) throw StringIndexOutOfBoundsException, which is caught and printed,
     * and that file keeps its name.
     */
    public static void renameDataInFolder(String folderPath)
    {
        File folder = new File(folderPath);
        if (folder.isDirectory()) {
            for (File file : folder.listFiles()) {
                // Replace the extension with ".kh" and spaces with underscores
                try {
                    // lastIndexOf is taken on the original path, but replacing one character with
                    // one keeps lengths equal, so the index still points at the same dot in the
                    // replaced string.
                    file.renameTo(new File(file.getAbsolutePath().replaceAll(" ", "_").substring(0, file.getAbsolutePath().lastIndexOf(".")) + ".kh"));
                }catch (Exception fe)
                {
                    fe.printStackTrace();
                }
            }
        }
    }

    /**
     * Same extension swap as renameDataInFolder for one path, without the space replacement:
     * "/d/a.mp3" becomes "/d/a.kh"; a path with no dot throws inside the try and is printed.
     */
    public static void renameDataIn(String location)
    {
        File file = new File(location);

        try {
            file.renameTo(new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(".")) + ".kh"));
        }catch (Exception fe)
        {
            fe.printStackTrace();
        }
    }

    /**
     * Children are deleted before their parent because File.delete does not remove a non-empty
     * directory. If listFiles returns null for a directory it cannot read, the loop throws
     * NullPointerException.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }

        fileOrDirectory.delete();
    }

    /**
     * Looks up a three-digit zero-padded key from "001" to "114", all 114 of which are present,
     * and returns the number stored for it, or 0 for any other key such as "1" or "115". The map
     * is rebuilt on every call.
     */
    public static int getQuranSize(String key){
        Map<String, Integer> quran_size = new HashMap<String, Integer>();
        quran_size.put("098", 893974);
        quran_size.put("099", 388829);
        quran_size.put("090", 827751);
        quran_size.put("091", 597239);
        quran_size.put("092", 783515);
        quran_size.put("093", 426418);
        quran_size.put("094", 251460);
        quran_size.put("095", 363488);
        quran_size.put("096", 704570);
        quran_size.put("097", 270719);
        quran_size.put("010", 17904291);
        quran_size.put("011", 19019238);
        quran_size.put("012", 17568277);
        quran_size.put("013", 8231654);
        quran_size.put("014", 8213201);
        quran_size.put("015", 6768348);
        quran_size.put("016", 17709979);
        quran_size.put("017", 14660454);
        quran_size.put("018", 14253160);
        quran_size.put("019", 8778363);
        quran_size.put("025", 8365010);
        quran_size.put("024", 13355918);
        quran_size.put("027", 11171574);
        quran_size.put("026", 13111951);
        quran_size.put("021", 11456648);
        quran_size.put("020", 12073543);
        quran_size.put("023", 10410410);
        quran_size.put("022", 11962008);
        quran_size.put("029", 9351101);
        quran_size.put("028", 13349448);
        quran_size.put("114", 230058);
        quran_size.put("038", 7199165);
        quran_size.put("039", 11170101);
        quran_size.put("111", 217226);
        quran_size.put("110", 183944);
        quran_size.put("113", 189137);
        quran_size.put("112", 112931);
        quran_size.put("032", 3644443);
        quran_size.put("033", 12822387);
        quran_size.put("030", 7711370);
        quran_size.put("031", 4912241);
        quran_size.put("036", 6937377);
        quran_size.put("037", 9224933);
        quran_size.put("034", 8279052);
        quran_size.put("035", 7346717);
        quran_size.put("108", 115244);
        quran_size.put("109", 265733);
        quran_size.put("049", 3417559);
        quran_size.put("048", 5146382);
        quran_size.put("047", 5146361);
        quran_size.put("103", 152697);
        quran_size.put("045", 4581030);
        quran_size.put("101", 402917);
        quran_size.put("043", 8547559);
        quran_size.put("042", 8254512);
        quran_size.put("104", 340525);
        quran_size.put("105", 252779);
        quran_size.put("102", 331341);
        quran_size.put("058", 4438919);
        quran_size.put("059", 4337832);
        quran_size.put("046", 5952413);
        quran_size.put("054", 3422713);
        quran_size.put("055", 4357360);
        quran_size.put("056", 4320253);
        quran_size.put("057", 5461253);
        quran_size.put("050", 3607653);
        quran_size.put("051", 3541040);
        quran_size.put("052", 3163036);
        quran_size.put("053", 3395938);
        quran_size.put("044", 3742998);
        quran_size.put("106", 213421);
        quran_size.put("107", 290929);
        quran_size.put("041", 7951293);
        quran_size.put("040", 11691994);
        quran_size.put("061", 2105891);
        quran_size.put("060", 3520154);
        quran_size.put("063", 1738629);
        quran_size.put("062", 1580051);
        quran_size.put("065", 2673197);
        quran_size.put("064", 2311599);
        quran_size.put("067", 3096196);
        quran_size.put("066", 2512237);
        quran_size.put("069", 2779379);
        quran_size.put("068", 3103912);
        quran_size.put("076", 2481518);
        quran_size.put("077", 2120357);
        quran_size.put("074", 2565001);
        quran_size.put("075", 1592656);
        quran_size.put("072", 2467482);
        quran_size.put("073", 1840431);
        quran_size.put("070", 2251795);
        quran_size.put("071", 2154389);
        quran_size.put("078", 1999374);
        quran_size.put("079", 1889319);
        quran_size.put("100", 444776);
        quran_size.put("089", 1465116);
        quran_size.put("088", 959226);
        quran_size.put("083", 1868454);
        quran_size.put("082", 834367);
        quran_size.put("081", 1065383);
        quran_size.put("080", 1507092);
        quran_size.put("087", 745800);
        quran_size.put("086", 646706);
        quran_size.put("085", 1119086);
        quran_size.put("084", 1071681);
        quran_size.put("003", 34341446);
        quran_size.put("002", 59951977);
        quran_size.put("001", 356497);
        quran_size.put("007", 33050889);
        quran_size.put("006", 30166607);
        quran_size.put("005", 27311220);
        quran_size.put("004", 36446543);
        quran_size.put("009", 24830169);
        quran_size.put("008", 12405409);

        Log.e("KEY", key);
        Log.e("KEY", String.valueOf(quran_size.containsKey(key)));

        if (quran_size.containsKey(key))
        {
            return quran_size.get(key);
        }else {
            return 0;
        }
    }

    /**
     * Opens the item through openMenu with no membership check, even when the item is locked; an
     * item with a null type does nothing. finish is passed on, so finish true needs an Activity
     * context.
     */
    public static void getAction(MenuItemResponse menuItemResponse, Context context, boolean finish) {
        Log.e("data", String.valueOf(menuItemResponse.getType()));
        if (menuItemResponse.getType() != null)
        {
            openMenu(menuItemResponse, context, finish);
        }else
        {
            return;
        }
    }

    /**
     * Like the three-argument form, but a locked item first goes through CheckMembership with the
     * shared loadingDialog shown. A true status opens the item; false shows a prompt whose
     * positive button saves the item as JSON under "__GO_AFTER_SUB__" and calls GetMembership; a
     * failure retries before just dismissing the dialog. An unlocked item opens at once, and the
     * dialog built here is never shown.
     */
    public static void getAction(MenuItemResponse menuItemResponse, Context context, boolean finish, Activity mActivity) {

            // The dialog goes into the static field before the callbacks can run, so they dismiss
            // this dialog unless another getAction call replaces it first.
            loadingDialog = new Dialog(context);
            loadingDialog.setCanceledOnTouchOutside(false);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.loading_dialog, null, false);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(false);

        Log.e("data", String.valueOf(menuItemResponse.getType()));
        GetMemberShipStatus getMemberShipStatus = new GetMemberShipStatus() {
            @Override
            public void getStatus(boolean status) {
                try {
                    // dismiss is wrapped so that an exception, for example when the dialog's
                    // window is no longer attached, is only printed and does not stop the item
                    // from opening.
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!status) {
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                    customAlertDialog.setMessage(context.getResources().getString(R.string.sub_error));
                    customAlertDialog.setPositiveButton(context.getResources().getString(R.string.sub_error_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The item is saved with Gson before GetMembership runs, so it
                                    // can be restored once the membership flow is finished.
                                    PrefUtils.saveToPrefs(context, "__GO_AFTER_SUB__", new Gson().toJson(menuItemResponse, MenuItemResponse.class));
                                    GetMembership.getMembership(context, mActivity, null);
                                    customAlertDialog.close();
                                }
                            });
                    customAlertDialog.setNegativeButton(context.getResources().getString(R.string.sub_error_not), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();
                } else {
                    openMenu(menuItemResponse, context, finish);

                }
            }
        };

        GetMemberShipStatusFailure getMemberShipStatusFailure = new GetMemberShipStatusFailure() {
            // This counter belongs to the handler instance, so it starts at 0 for every getAction
            // call and is separate from checkSub's static retry.
            private int failures = 0;

            @Override
            public void getStatusFail(String s) {
                // Passing this as the failure handler means each reported failure starts another
                // check with the same handler; after three retries the loading dialog is dismissed.
                if (failures < 3) {
                    failures++;
                    CheckMembership.checkMembership(context, getMemberShipStatus, this);
                } else {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

            // A null type returns before any dialog is shown, and the dialog built above is simply
            // dropped.
            if (menuItemResponse.getType() == null) return;

            if (menuItemResponse.isLock())
            {
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // checkMembership reports back through getMemberShipStatus or
                // getMemberShipStatusFailure, and the dialog stays up until one of them dismisses
                // it.
                CheckMembership.checkMembership(context, getMemberShipStatus, getMemberShipStatusFailure);
            }else
            {
                openMenu(menuItemResponse, context, finish);
            }
    }

    /**
     * Retry count for checkSub; it is static and only ever incremented, so a count left by one
     * call carries into the next.
     */
    static int retry = 0;

    /**
     * Checks a subscription by sending the stored __PHONE_NUMBER__ to otpCheck, opening the item
     * when the JSON body has "success": true. "success": false shows a prompt whose positive
     * button saves the item under "__GO_AFTER_SUB__" and starts OnBoardingActivity with from_menu;
     * a body without the key or an unsuccessful HTTP status only dismisses the dialog. It uses
     * loadingDialog without creating it, and a null dialog makes dismiss throw inside the try,
     * which is only printed.
     */
    static void checkSub(MenuItemResponse menuItemResponse, Context context, boolean finish)
    {
        KhorshidApiUtilsSecond.getKhorshidService()
                .otpCheck(PrefUtils.getFromPrefs(context, "__PHONE_NUMBER__", "")).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("RES", String.valueOf(response));
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response.isSuccessful()) {
                    try {
                        // The body arrives as a generic Object, so Gson writes it back out as JSON
                        // text and JSONObject parses that to reach success; a non-boolean success
                        // value throws JSONException, which is printed.
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        if (object.has("success")) {
                            if (object.getBoolean("success")) {
                                openMenu(menuItemResponse, context, finish);
                            } else {
                                CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                                customAlertDialog.setMessage(context.getResources().getString(R.string.sub_error));
                                customAlertDialog.setPositiveButton(context.getResources().getString(R.string.sub_error_ok),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                PrefUtils.saveToPrefs(context, "__GO_AFTER_SUB__", new Gson().toJson(menuItemResponse, MenuItemResponse.class));
                                                Intent onBoard = new Intent(context, OnBoardingActivity.class);
                                                onBoard.putExtra("from_menu", true);
                                                context.startActivity(onBoard);
                                                customAlertDialog.close();
                                            }
                                        });
                                customAlertDialog.setNegativeButton(context.getResources().getString(R.string.sub_error_not), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        customAlertDialog.close();
                                    }
                                });
                                customAlertDialog.showDialog();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("RES", String.valueOf(t));
                // With retry starting at 0, the first three failures each increment it and resend,
                // and the fourth shows the prompt: four requests in all. The loading dialog stays
                // up through the resends.
                if (retry == 3) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                    customAlertDialog.setMessage(context.getResources().getString(R.string.sub_error));
                    customAlertDialog.setPositiveButton(context.getResources().getString(R.string.sub_error_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PrefUtils.saveToPrefs(context, "__GO_AFTER_SUB__", new Gson().toJson(menuItemResponse, MenuItemResponse.class));
                                    Intent onBoard = new Intent(context, OnBoardingActivity.class);
                                    onBoard.putExtra("from_menu", true);
                                    context.startActivity(onBoard);
                                    customAlertDialog.close();
                                }
                            });
                    customAlertDialog.setNegativeButton(context.getResources().getString(R.string.sub_error_not), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();
                }else
                {
                    retry++;
                    checkSub(menuItemResponse, context, finish);
                }
            }
        });
    }

    /**
     * Starts the screen for a menu item by switching on its type string; a null type throws
     * NullPointerException, which both getAction forms avoid by returning first. Most branches
     * treat a type id of "" or "0" as no specific target and open a list screen, otherwise passing
     * the id, parsed with Integer.parseInt, as an extra, so a non-numeric id throws
     * NumberFormatException. getTypeId and getPartId must be non-null wherever equals is called on
     * them.
     */
    public static void openMenu(MenuItemResponse menuItemResponse, Context context, boolean finish)
    {
        switch (menuItemResponse.getType())
        {
            case "quran":
                // With a type id, QuranMainPageActivityOffline gets it as category_id, and a
                // non-empty part id adds type "search" and aye_number; without one the sura list
                // opens.
                if (!menuItemResponse.getTypeId().equals("") && !menuItemResponse.getTypeId().equals("0"))
                {
                    Intent content = new Intent(context, QuranMainPageActivityOffline.class);
                    content.putExtra("category_id", Integer.parseInt(menuItemResponse.getTypeId()));

                    if (!menuItemResponse.getPartId().equals(""))
                    {
                        content.putExtra("type", "search");
                        content.putExtra("aye_number", menuItemResponse.getPartId());
                    }

                    context.startActivity(content);
                }else {
                    Intent soreList = new Intent(context, SoreListActivity.class);
                    context.startActivity(soreList);
                }
                break;

            case "media":
                // Without a type id, the first media page opens with only the title.
                if (!menuItemResponse.getTypeId().equals("") && !menuItemResponse.getTypeId().equals("0"))
                {
                    Intent content = null;
                    // A non-empty sub type picks the middle page and parses the part id as an int,
                    // so an empty part id throws NumberFormatException there; without a sub type
                    // the main page receives the part id as a plain tab string.
                    if (menuItemResponse.getSubType() != null && !menuItemResponse.getSubType().equals("")) {
                        content = new Intent(context, AudiosAndVideosMiddlePageActivity.class);
                        content.putExtra("category_id", Integer.parseInt(menuItemResponse.getTypeId()));
                        content.putExtra("id", Integer.parseInt(menuItemResponse.getPartId()));

                        if(menuItemResponse.getSubType().equals("sub_category"))
                        {
                            content.putExtra("isSubCat", true);
                        }

                        content.putExtra("title", menuItemResponse.getTitle());
                    }else
                    {
                        content = new Intent(context, AudiosAndVideosMainPageActivity.class);
                        content.putExtra("category_id", Integer.parseInt(menuItemResponse.getTypeId()));
                        content.putExtra("tab", menuItemResponse.getPartId());
                        content.putExtra("title", menuItemResponse.getTitle());
                    }

                    context.startActivity(content);
                }else {
                    Intent media = new Intent(context, AudiodAndVideosFirstPageActivity.class);
                    media.putExtra("title", menuItemResponse.getTitle());
                    context.startActivity(media);
                }
                break;

            case "mafatih":
                // With a type id, part_id is passed only when the sub type is "sub_part". Without
                // a type id, a non-empty part id is parsed as the category for
                // MafatihInsidePageActivity; otherwise MafatihNewActivity opens with no extras.
                if (!menuItemResponse.getTypeId().equals("") && !menuItemResponse.getTypeId().equals("0"))
                {
                    Intent mafatih = new Intent(context, MafatihNewActivity.class);
                    mafatih.putExtra("type_id", menuItemResponse.getTypeId());
                    if (menuItemResponse.getSubType() != null && menuItemResponse.getSubType().equals("sub_part")) {
                        mafatih.putExtra("part_id", menuItemResponse.getPartId());
                    }
                    context.startActivity(mafatih);
                }else {
                    if (!menuItemResponse.getPartId().equals("")) {
                        Intent mafatih = new Intent(context, MafatihInsidePageActivity.class);
                        mafatih.putExtra("category_id", Integer.parseInt(menuItemResponse.getPartId()));
                        context.startActivity(mafatih);
                    } else {
                        Intent mafatih = new Intent(context, MafatihNewActivity.class);
                        context.startActivity(mafatih);
                    }
                }
                break;

            case "menu":
                // Menu entries are told apart by exact title: this literal is the title of entry 8
                // in introPageKhorshid and requires a user token; the next check matches entry 7's
                // title there and entry 7's title in introPageSetayesh, and the check after it
                // matches entry 23's title in introPageSetayesh. Any other title opens
                // JabeAbzarActivity with is_menu.
                if (menuItemResponse.getTitle().equals("\u062e\u0644\u0648\u062a \u0645\u0646"))
                {
                    if (!PrefUtils.getFromPrefs(context, "__USER_TOKEN__", "").equals(""))
                    {
                        Intent mafatih = new Intent(context, JabeAbzarActivity.class);
                        mafatih.putExtra("isJabeAbzar", false);
                        mafatih.putExtra("title", menuItemResponse.getTitle());
                        mafatih.putExtra("id", menuItemResponse.getId());
                        context.startActivity(mafatih);
                    }else {
                        CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                        customAlertDialog.setMessage(context.getResources().getString(R.string.auth_error));
                        customAlertDialog.setPositiveButton(context.getResources().getString(R.string.auth_error_ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent authIntent = new Intent(context, ActivityLogin.class);
                                        authIntent.putExtra("type", "khalvat");
                                        context.startActivity(authIntent);
                                        customAlertDialog.close();
                                    }
                                });
                        customAlertDialog.setNegativeButton(context.getResources().getString(R.string.auth_error_not), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customAlertDialog.close();
                            }
                        });
                        customAlertDialog.showDialog();
                        return;
                    }
                }else
                {
                    if (menuItemResponse.getTitle().equals("\u062c\u0639\u0628\u0647 \u0627\u0628\u0632\u0627\u0631") || menuItemResponse.getTitle().equals("\u0635\u0646\u062f\u0648\u0642\u0686\u0647")) {
                        Intent abzar = new Intent(context, JabeAbzarActivity.class);
                        abzar.putExtra("title", menuItemResponse.getTitle());
                        abzar.putExtra("id", menuItemResponse.getId());
                        context.startActivity(abzar);
                    }else if (menuItemResponse.getTitle().equals("\u0646\u06cc\u0646\u0648\u0627"))
                    {
                        Intent neynava = new Intent(context, NeynavaActivity.class);
                        neynava.putExtra("title", menuItemResponse.getTitle());
                        neynava.putExtra("id", menuItemResponse.getId());
                        neynava.putExtra("type", "menu");
                        context.startActivity(neynava);
                    }else {
                        Intent abzar = new Intent(context, JabeAbzarActivity.class);
                        abzar.putExtra("is_menu", true);
                        abzar.putExtra("title", menuItemResponse.getTitle());
                        abzar.putExtra("id", menuItemResponse.getId());
                        context.startActivity(abzar);
                    }
                }
                    break;

            case "vertical_menu":
                // Same as the generic menu case plus is_vertical, with no title checks.
                Intent abzar = new Intent(context, JabeAbzarActivity.class);
                abzar.putExtra("is_menu", true);
                abzar.putExtra("is_vertical", true);
                abzar.putExtra("title", menuItemResponse.getTitle());
                abzar.putExtra("id", menuItemResponse.getId());
                context.startActivity(abzar);
                break;

            // live parses the type id as an int for the id extra, so an empty or non-numeric type
            // id throws NumberFormatException.
            case "live":
                Intent content = new Intent(context, AudiodAndVideosFirstPageActivity.class);
                content.putExtra("title", menuItemResponse.getTitle());
                content.putExtra("id", Integer.parseInt(menuItemResponse.getTypeId()));
                content.putExtra( "type", "menu");
                context.startActivity(content);
                break;

            case "ugc":
                Intent videos = new Intent(context, VideosActivity.class);
                context.startActivity(videos);
                break;

            case "nazriyab":
                // LocationActivity gets type "nazri" here, while the location case opens it with
                // no extras.
                Intent location = new Intent(context, LocationActivity.class);
                location.putExtra("type", "nazri");
                context.startActivity(location);
                break;

            case "offline_map":
                Intent maps;

                // The map screen opens only if offline_map.map exists in the app download folder
                // on external storage, and DownloadLayerViewer opens otherwise; only existence is
                // tested, whatever the file's size.
                File mapsFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + context.getResources().getString(R.string.app_download_folder), "offline_map.map" );

                if (!mapsFile.exists())
                {
                    Log.e("MAP", "online");
                    maps = new Intent(context, DownloadLayerViewer.class);
                }else
                {
                    maps = new Intent(context, MapActivity.class);
                }
                context.startActivity(maps);
                break;

            case "gheble":
                Intent gheble = new Intent(context, QeblenamaActivity.class);
                context.startActivity(gheble);
                break;

            case "azan":
                Intent azan = new Intent(context, AzanActivity.class);
                context.startActivity(azan);
                break;

            case "times":
                Intent oqat = new Intent(context, OqatShariActivity.class);
                context.startActivity(oqat);
                break;

            case "ringtone":
                Intent ringtone = new Intent(context, RingtoneActivity.class);
                context.startActivity(ringtone);
                break;

            case "calender":
                Intent calender = new Intent(context, CalendarActivity.class);
                context.startActivity(calender);
                break;

            case "hadis":
                // Follows the mafatih case: with a type id, part_id is passed only for sub type
                // "sub_part"; without one, a non-empty part id opens AhadisInsideActivity and an
                // empty one the plain AhadisActivity.
                if (!menuItemResponse.getTypeId().equals("") && !menuItemResponse.getTypeId().equals("0"))
                {
                    Intent hadis = new Intent(context, AhadisActivity.class);
                    hadis.putExtra("type_id", menuItemResponse.getTypeId());
                    if (menuItemResponse.getSubType() != null && menuItemResponse.getSubType().equals("sub_part"))
                        hadis.putExtra("part_id", menuItemResponse.getPartId());
                    context.startActivity(hadis);
                }else
                {
                    if (!menuItemResponse.getPartId().equals("")) {
                        Intent hadis = new Intent(context, AhadisInsideActivity.class);
                        hadis.putExtra("category_id", Integer.parseInt(menuItemResponse.getPartId()));
                        context.startActivity(hadis);
                    } else {
                        Intent hadis = new Intent(context, AhadisActivity.class);
                        context.startActivity(hadis);
                    }
                }
                break;

            case "ahkam":
                // With a type id, a non-empty part id opens a single item in
                // NewsInsidePageActivity (type inside_ahkam_notif) and an empty one opens the list
                // for the type id (type inside_ahkam); without a type id the general ahkam list
                // opens.
                if (!menuItemResponse.getTypeId().equals("") && !menuItemResponse.getTypeId().equals("0"))
                {
                    if (!menuItemResponse.getPartId().equals("")) {
                        Intent hadis = new Intent(context, NewsInsidePageActivity.class);
                        hadis.putExtra("category_id", Integer.parseInt(menuItemResponse.getPartId()));
                        hadis.putExtra("type", "inside_ahkam_notif");
                        context.startActivity(hadis);
                    } else {
                        Intent hadis = new Intent(context, ContentListActivity.class);
                        hadis.putExtra("category_id", Integer.parseInt(menuItemResponse.getTypeId()));
                        hadis.putExtra("type", "inside_ahkam");
                        context.startActivity(hadis);
                    }
                }else {
                    Intent hadis = new Intent(context, ContentListActivity.class);
                    hadis.putExtra("type", "ahkam");
                    context.startActivity(hadis);
                }
                break;

            case "reminder":
                if (!PrefUtils.getFromPrefs(context, "__USER_TOKEN__", "").equals(""))
                {
                    Intent reminder = new Intent(context, ReminderListActivity.class);
                    context.startActivity(reminder);
                }else {
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                    customAlertDialog.setMessage(context.getResources().getString(R.string.auth_error));
                    customAlertDialog.setPositiveButton(context.getResources().getString(R.string.auth_error_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent authIntent = new Intent(context, ActivityLogin.class);
                                    authIntent.putExtra("type", "reminder");
                                    context.startActivity(authIntent);
                                    customAlertDialog.close();
                                }
                            });
                    customAlertDialog.setNegativeButton(context.getResources().getString(R.string.auth_error_not), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();
                    return;
                }
                break;

            // gallery passes the item's own id as parentId, while the category branch below passes
            // the parsed type id.
            case "gallery":
                Intent gallery = new Intent(context, GalleryActivity.class);
                gallery.putExtra("type", "gallery");
                gallery.putExtra("title", "\u06af\u0627\u0644\u0631\u06cc \u0645\u0630\u0647\u0628\u06cc");
                gallery.putExtra("parentId", menuItemResponse.getId());
                context.startActivity(gallery);
                break;

            case "category":
                // A fixed title takes priority over the sub type; otherwise sub type "amaken"
                // opens the gallery and "content" the content list, and any other sub type, or a
                // null one, opens no screen.
                if (menuItemResponse.getTitle().equals("\u0627\u0645\u0627\u06a9\u0646 \u0645\u062a\u0628\u0631\u06a9\u0647"))
                {
                    Intent gall = new Intent(context, GalleryActivity.class);
                    gall.putExtra("type", "religious_places");
                    gall.putExtra("title", menuItemResponse.getTitle());
                    gall.putExtra("parentId", Integer.parseInt(menuItemResponse.getTypeId()));
                    context.startActivity(gall);
                }else if (menuItemResponse.getSubType() != null) {
                    if (menuItemResponse.getSubType().equals("amaken")) {
                        Intent gall = new Intent(context, GalleryActivity.class);
                        gall.putExtra("type", "religious_places");
                        gall.putExtra("title", menuItemResponse.getTitle());
                        gall.putExtra("parentId", Integer.parseInt(menuItemResponse.getTypeId()));
                        context.startActivity(gall);
                    } else if (menuItemResponse.getSubType().equals("content")) {
                        Intent contents = new Intent(context, ContentListActivity.class);
                        contents.putExtra("type", "content");
                        contents.putExtra("parent", Integer.valueOf(menuItemResponse.getTypeId()));
                        contents.putExtra("title", menuItemResponse.getTitle());
                        context.startActivity(contents);
                    }
                }
                break;

            // The type id goes in as category_parent: introPageKhorshid's entry 23, with type
            // content and type_id "1995", arrives here as 1995.
            case "content":
                Intent contents = new Intent(context, ContentListActivity.class);
                contents.putExtra("type", "content_list");
                contents.putExtra("category_parent", Integer.parseInt(menuItemResponse.getTypeId()));
                contents.putExtra("title", menuItemResponse.getTitle());
                context.startActivity(contents);
                break;

            case "vasiat":
                if (PrefUtils.getFromPrefs(context, "__USER_TOKEN__", "").equals(""))
                {
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                    customAlertDialog.setMessage(context.getResources().getString(R.string.auth_error));
                    customAlertDialog.setPositiveButton(context.getResources().getString(R.string.auth_error_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent authIntent = new Intent(context, ActivityLogin.class);
                                    authIntent.putExtra("type", "will");
                                    context.startActivity(authIntent);
                                    customAlertDialog.close();
                                }
                            });
                    customAlertDialog.setNegativeButton(context.getResources().getString(R.string.auth_error_not), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();
                    return;
                }else {
                    Intent will = new Intent(context, WillActivity.class);
                    // pass comes straight from the item and is handed to WillActivity; the nazr
                    // case hands it to NazrActivity the same way.
                    will.putExtra("pass", menuItemResponse.getPass());
                    context.startActivity(will);
                }
                break;

            case "news":
                Intent news = new Intent(context, ContentListActivity.class);
                news.putExtra("type", "news");
                context.startActivity(news);
                break;

            case "location":
                Intent loc = new Intent(context, LocationActivity.class);
                context.startActivity(loc);
                break;

            case "nazr":
                if (PrefUtils.getFromPrefs(context, "__USER_TOKEN__", "").equals(""))
                {
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                    customAlertDialog.setMessage(context.getResources().getString(R.string.auth_error));
                    customAlertDialog.setPositiveButton(context.getResources().getString(R.string.auth_error_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent authIntent = new Intent(context, ActivityLogin.class);
                                    authIntent.putExtra("type", "nazr");
                                    context.startActivity(authIntent);
                                    customAlertDialog.close();
                                }
                            });
                    customAlertDialog.setNegativeButton(context.getResources().getString(R.string.auth_error_not), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                        }});
                    customAlertDialog.showDialog();
                    return;
                }else {
                    Intent nazr = new Intent(context, NazrActivity.class);
                    nazr.putExtra("pass", menuItemResponse.getPass());
                    context.startActivity(nazr);
                }
                break;

            case "notification":
                Intent notif = new Intent(context, NotificationListActivity.class);
                context.startActivity(notif);
                break;

            case "memory":
                Intent memory = new Intent(context, MemoryActivity.class);
                memory.putExtra("title", menuItemResponse.getTitle());
                context.startActivity(memory);
                break;

            case "hafez":
                Intent hafez = new Intent(context, HafezActivity.class);
                hafez.putExtra("title", menuItemResponse.getTitle());
                context.startActivity(hafez);
                break;

            // Unknown types show a short Toast with a fixed message instead of opening a screen.
            default:
                Toast.makeText(context, "\u0627\u06cc\u0646 \u0628\u062e\u0634 \u062f\u0631 \u0622\u06cc\u0646\u062f\u0647 \u0641\u0639\u0627\u0644 \u062e\u0648\u0627\u0647\u062f \u0634\u062f", Toast.LENGTH_SHORT).show();
                break;
        }

        // This runs after every case except those that show the login dialog. With finish true
        // the context must be an Activity, or the cast throws ClassCastException.
        if (finish)
        {
            ((Activity)context).finish();
        }
    }
}
