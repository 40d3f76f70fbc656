/*
 * Turns incoming Firebase data messages into either a visible notification or a stored popup
 * request. onMessageReceived bumps a notification counter kept in preferences, copies the payload
 * keys into a NotificationData, and passes it to showNotification. Non-silent messages become a
 * system notification whose tap target depends on the mode: "popup" opens CircularIntroActivity
 * with the message as extras, "deep_link" opens a VIEW intent on the button link, and any other
 * mode opens NotificationListActivity. Silent "popup" messages are instead saved to preferences as
 * JSON, together with a "true" flag under a second key.
 */
package com.galnetec.khorshid.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.CircularIntroActivity;
import com.galnetec.khorshid.activities.NotificationListActivity;
import com.galnetec.khorshid.models.NotificationData;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.util.Map;

public class KhorshidFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "ContentValues";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The counter is stored as a string and defaults to "0", so the first message stores "1".
        // It is raised for every message, even one with no data payload.
        String count = String.valueOf(Integer.valueOf(PrefUtils
                .getFromPrefs(getApplicationContext(), "__NOTIFICATION_COUNT__", "0")) + 1);
        PrefUtils.saveToPrefs(getApplicationContext(), "__NOTIFICATION_COUNT__", count);
        Log.e(TAG, "Message data payload: " + new Gson().toJson(remoteMessage.getData()));
        // A message with an empty data map only raises the counter and shows nothing.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            NotificationData notificationData = new NotificationData();
            notificationData.setTitle(data.get("title"));
            // HTML in "text" is reduced to plain text for the notification layout. A missing key
            // leaves the body null rather than failing in Html.fromHtml.
            notificationData.setBody(data.get("text") == null ? null : Html.fromHtml(data.get("text")).toString());
            notificationData.setButtonName(data.get("button_name"));
            notificationData.setBtnLink(data.get("btn_link"));
            notificationData.setTask_date(data.get("date"));
            notificationData.setMode(data.get("mode"));
            // Boolean.valueOf gives true only for "true" in any letter case, so a missing or other
            // value makes the message non-silent.
            notificationData.setSilence(Boolean.valueOf(data.get("silence")));
            showNotification(notificationData);
            Log.e(TAG, "onMessageReceived: " + notificationData.isSilence());
        }
    }

    public void showNotification(NotificationData notificationData) {
        if (!notificationData.isSilence()) {
            PendingIntent resultPendingIntent = null;
            // The literal is compared first, so a null mode falls through to the list screen.
            if ("popup".equals(notificationData.getMode())) {
                Intent intent = new Intent(this, CircularIntroActivity.class);
                // You need to configure the Intent with information about the
                // current notification:
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("type", "notifPupop");
                intent.putExtra("btnLink", notificationData.getBtnLink());
                intent.putExtra("buttonName", notificationData.getButtonName());
                intent.putExtra("body", notificationData.getBody());
                intent.putExtra("title", notificationData.getTitle());
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for matching
                // intents and replaces its extras with the newest message's.
                resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } else if ("deep_link".equals(notificationData.getMode())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String link = notificationData.getBtnLink();
                // A trailing slash is added only when missing: "app/page" and "app/page/" both
                // become "app/page/notif/true/".
                intent.setData(Uri.parse(link.endsWith("/") ? link + "notif/true/" : link + "/notif/true/"));
                resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Intent intent = new Intent(this, NotificationListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("id", notificationData.getId());
                resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Below API 16 a non-silent message posts no notification at all.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this, Utilities.getChannelId())
                                .setColor(Color.parseColor("#066867"))
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setAutoCancel(true)
                                .setContentIntent(resultPendingIntent)
                                .setVibrate(new long[]{1000, 1000, 1000})
                                .setSound(sound)
                                .setContentTitle("Custom View");
                // The notification is built first, and the custom layout is then assigned to its
                // contentView and bigContentView fields. The collapsed and expanded views
                // therefore both show this layout's title and body rather than the builder's
                // content title.
                Notification notification = mBuilder.build();
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification_big);
                contentView.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
                contentView.setTextViewText(R.id.title, notificationData.getTitle());
                contentView.setTextViewText(R.id.text, notificationData.getBody());
                contentView.setTextColor(R.id.text, getResources().getColor(R.color.colorTextPrimary));
                notification.contentView = contentView;
                notification.bigContentView = contentView;
                NotificationManager notificationManager = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
                // The fixed id 1 means each new notification replaces the one before it.
                notificationManager.notify(1, notification);
            }
        } else {
            // Only silent messages in "popup" mode are kept. Other silent messages leave nothing
            // but the raised counter.
            if ("popup".equals(notificationData.getMode())) {
                NotificationData notif = new NotificationData();
                notif.setSilence(notificationData.isSilence());
                notif.setType("notifPupop");
                notif.setButtonName(notificationData.getButtonName());
                notif.setBtnLink(notificationData.getBtnLink());
                notif.setBody(notificationData.getBody());
                notif.setTitle(notificationData.getTitle());
                // The saved object carries the same "notifPupop" type as the popup intent's "type"
                // extra.
                PrefUtils.saveToPrefs(getApplicationContext(), "__SHOW_NOTIF_OBJ__", new Gson().toJson(notif));
                PrefUtils.saveToPrefs(getApplicationContext(), "__SHOW_NOTIF_POPUP__", "true");
            }
        }

    }
}
