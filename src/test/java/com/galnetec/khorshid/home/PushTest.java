package com.galnetec.khorshid.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galnetec.khorshid.CustomDialogClass;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.CircularIntroActivity;
import com.galnetec.khorshid.activities.NotifHandler;
import com.galnetec.khorshid.activities.NotificationListActivity;
import com.galnetec.khorshid.activities.QuranMainPageActivityOffline;
import com.galnetec.khorshid.activities.SoreListActivity;
import com.galnetec.khorshid.services.KhorshidFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 34, 36: a push message in each mode, and deep links into a section. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void server() {
        TestUtil.server();
    }

    /** Delivers a push message and returns the intent its notification opens (null when none is shown). */
    private static Intent push(String mode, String link, String silence) {
        // Every message built here has the same title "T", HTML body "<b>B</b>", button name and
        // date, so tests vary only mode, btn_link and silence; silence is passed as the string
        // "true" or "false", and link may be null.
        return push(new Intent().putExtra("title", "T").putExtra("text", "<b>B</b>").putExtra("button_name", "Go")
                .putExtra("btn_link", link).putExtra("date", "2024-05-09T12:00:00Z").putExtra("mode", mode)
                .putExtra("silence", silence));
    }

    /** Delivers a push message with just these data and returns the intent its notification opens. */
    private static Intent push(Intent data) {
        // Creates the service with the message as its intent and delivers one start command with
        // start id 1.
        Robolectric.buildService(KhorshidFirebaseMessagingService.class, data).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // No active notification gives null; otherwise the notification with id 1 is read and the
        // intent saved in its content PendingIntent is returned, so a shown notification is
        // expected to use id 1.
        return nm.getActiveNotifications().length == 0 ? null
                : shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
    }

    @Test
    public void popupOpensHomeWithThePopup() {
        // A popup that is not silent posts a notification whose intent opens home, and home then
        // shows the popup dialog.
        Intent open = push("popup", "https://example.org/x", "false");
        TestUtil.open(CircularIntroActivity.class, open);
        CustomDialogClass popup = (CustomDialogClass) ShadowDialog.getLatestDialog();
        assertEquals("notifPopup", popup.type);
        // The "title" extra must reach the dialog's title field unchanged.
        assertEquals("T", popup.title);
    }

    @Test
    public void silentPopupWaitsForTheNextHomeStart() {
        // A silent popup posts no notification, yet the next home start shows it, with "B" as its
        // text: the body "<b>B</b>" without its tags.
        assertNull(push("popup", "https://example.org/x", "true"));
        Robolectric.buildActivity(CircularIntroActivity.class).setup();
        assertEquals("B", ((CustomDialogClass) ShadowDialog.getLatestDialog()).descText);
    }

    @Test
    public void otherModeOpensNotificationList() {
        // A mode other than popup or deep_link opens the notification list, here with a null link.
        Intent open = push("news", null, "false");
        assertEquals(NotificationListActivity.class.getName(), open.getComponent().getClassName());
        // A message holding only a title, with no mode, link or silence, also falls back to the
        // list.
        Intent bare = push(new Intent().putExtra("title", "T"));
        assertEquals(NotificationListActivity.class.getName(), bare.getComponent().getClassName());
    }

    @Test
    public void deepLinkPushOpensItsSectionThroughHome() {
        Intent open = push("deep_link", "khorshid://menu/type/notification", "false");
        // The pushed link comes back with "notif/true/" added after a slash.
        assertEquals("khorshid://menu/type/notification/notif/true/", open.getDataString());
        // Limiting the intent to the app's own package makes resolveActivity look only at this
        // app's declared activities.
        open.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(NotifHandler.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(open, 0).activityInfo.name);

        // Opened from a notification, NotifHandler goes through home first, and home then starts
        // the section.
        Intent home = TestUtil.next(Robolectric.buildActivity(NotifHandler.class, open).setup().get());
        Intent section = TestUtil.next(TestUtil.open(CircularIntroActivity.class, home));
        assertEquals(NotificationListActivity.class.getName(), section.getComponent().getClassName());
    }

    @Test
    public void deepLinkOpensItsSectionDirectly() {
        // A link without the notification part makes NotifHandler start the section itself and
        // finish.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("khorshid://menu/type/notification"));
        NotifHandler handler = Robolectric.buildActivity(NotifHandler.class, link).setup().get();
        assertEquals(NotificationListActivity.class.getName(), TestUtil.next(handler).getComponent().getClassName());
        assertTrue(handler.isFinishing());
    }

    @Test
    public void viewWithoutALinkClosesTheScreen() {
        // A view intent with no data finishes the handler at once.
        assertTrue(Robolectric.buildActivity(NotifHandler.class, new Intent(Intent.ACTION_VIEW)).setup().get().isFinishing());
    }

    @Test
    public void signedOutLinkToAPersonalSectionKeepsTheLoginDialog() {
        // With no user signed in, each of these personal types must show the auth_error message
        // and leave the handler open so the dialog stays up; the type is the assertion message,
        // naming the failing case.
        for (String type : new String[] {"reminder", "vasiat", "nazr"}) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("khorshid://menu/type/" + type));
            NotifHandler handler = Robolectric.buildActivity(NotifHandler.class, link).setup().get();
            assertEquals(type, handler.getString(R.string.auth_error), TestUtil.dialogMessage());
            assertFalse(type, handler.isFinishing());
        }
    }

    @Test
    public void quranDeepLinkWithoutIdsOpensTheSuraListOrTheSura() {
        // A Quran link with no type_id goes to the sura list.
        Intent list = new Intent(Intent.ACTION_VIEW, Uri.parse("khorshid://menu/type/quran"));
        assertEquals(SoreListActivity.class.getName(),
                TestUtil.next(Robolectric.buildActivity(NotifHandler.class, list).setup().get()).getComponent().getClassName());
        // With type_id 36 the handler opens the offline Quran page with category_id 36 and, since
        // no verse is named, no aye_number extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("khorshid://menu/type/quran/type_id/36"));
        Intent sura = TestUtil.next(Robolectric.buildActivity(NotifHandler.class, link).setup().get());
        assertEquals(QuranMainPageActivityOffline.class.getName(), sura.getComponent().getClassName());
        assertEquals(36, sura.getIntExtra("category_id", 0));
        assertFalse(sura.hasExtra("aye_number"));
    }
}
