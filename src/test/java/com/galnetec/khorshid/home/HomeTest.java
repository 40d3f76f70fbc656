/*
 * Exercises the home screen, the toolbox it opens, the drawer and the back button under
 * Robolectric, with TestUtil.server called before each test. The home and toolbox checks build the
 * expected titles from the service's "home" and "toolbox" menus and compare them, joined with '|',
 * to what the screens show. The toolbox's "nazriyab" item is tried signed out and then signed in.
 * The drawer's third entry leads to the notification list and a detail, and back is checked for
 * the rating dialog.
 */
package com.galnetec.khorshid.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnetec.khorshid.CustomDialogClass;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.SignIn;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.CircularIntroActivity;
import com.galnetec.khorshid.activities.JabeAbzarActivity;
import com.galnetec.khorshid.activities.NotificationDetailActivity;
import com.galnetec.khorshid.activities.NotificationListActivity;
import com.galnetec.khorshid.activities.authetnication.ActivityLogin;
import com.galnetec.khorshid.models.MenuItemResponse;
import com.galnetec.khorshid.models.NotificationData;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.utils.CircleLayout;
import com.privalio.activities.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 3, 31, 33, 34: the home circle, the toolbox it opens and its vow finder, the drawer and the
 * notification list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void server() {
        // Every test here relies on this call for the service it queries both directly and through
        // the screens.
        TestUtil.server();
    }

    /**
     * Joins the title of every circle child in child order, each followed by '|', so both order
     * and count matter in comparisons; titles A and B give "A|B|".
     */
    private static String titles(CircleLayout circle) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < circle.getChildCount(); i++)
            b.append(((TextView) circle.getChildAt(i).findViewById(R.id.title)).getText()).append('|');
        return b.toString();
    }

    @Test
    public void homeShowsServerMenuAndToolboxItemOpensServerToolbox() throws Exception {
        // The expected string and the toolbox index come from the served home menu; if no item has
        // that title, toolbox stays -1 and getChildAt(-1) below gives null.
        MenuItemResponse[] home = KhorshidApiUtils.getKhorshidService().getMenu("home").execute().body();
        StringBuilder expected = new StringBuilder();
        int toolbox = -1;
        for (int i = 0; i < home.length; i++) {
            expected.append(home[i].getTitle()).append('|');
            if (home[i].getTitle().equals("جعبه ابزار")) toolbox = i;
        }
        CircularIntroActivity activity = Robolectric.buildActivity(CircularIntroActivity.class).setup().get();
        CircleLayout circle = activity.findViewById(R.id.circle_layout);
        // Matching the whole joined string means the circle shows all served items in the served
        // order, which the index-based click below depends on.
        TestUtil.idleUntil(() -> titles(circle).equals(expected.toString()));

        circle.getChildAt(toolbox).performClick();
        JabeAbzarActivity tools = TestUtil.open(JabeAbzarActivity.class, TestUtil.next(activity));
        StringBuilder served = new StringBuilder();
        for (MenuItemResponse item : KhorshidApiUtils.getKhorshidService().getMenu("toolbox").execute().body())
            served.append(item.getTitle()).append('|');
        // Reads the adapter's item list directly and waits until its titles equal the served
        // toolbox menu, in order.
        TestUtil.idleUntil(() -> {
            StringBuilder shown = new StringBuilder();
            for (MenuItemResponse item : tools.introItemAdapter.introItems) shown.append(item.getTitle()).append('|');
            return shown.toString().equals(served.toString());
        });

        // its vow finder asks for sign-in first, then opens the portal
        int finder = -1;
        // If several items have type "nazriyab", the last one is used; with none, finder stays -1.
        for (int i = 0; i < tools.introItemAdapter.introItems.size(); i++)
            if (tools.introItemAdapter.introItems.get(i).getType().equals("nazriyab")) finder = i;
        TestUtil.row(tools.jabeAbzarRecyclerView, finder).performClick();
        // a dialog given one button shows that button alone
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.MyAlertDialog_NegativeButton).getVisibility());
        // Signed out, the finder shows a one-button dialog whose positive button is expected to
        // lead to ActivityLogin.
        ShadowDialog.getLatestDialog().findViewById(R.id.MyAlertDialog_positiveButton).performClick();
        assertEquals(ActivityLogin.class.getName(), TestUtil.next(tools).getComponent().getClassName());
        // Signing in after the dialog makes the second click on the same row take the other path,
        // straight to WebViewActivity.
        SignIn.as("989124444444");
        TestUtil.row(tools.jabeAbzarRecyclerView, finder).performClick();
        WebViewActivity portal = TestUtil.open(WebViewActivity.class, TestUtil.next(tools));
        // The URL is expected to carry the signed-in number with its leading 98 replaced by 0.
        assertTrue(portal.getIntent().getStringExtra("url").contains("phone=09124444444"));
    }

    @Test
    public void drawerNotificationItemOpensServerNotificationsAndTheirDetail() throws Exception {
        // Fetched before the screens open, so the expected row count and first title are the
        // server's own.
        NotificationData[] served = KhorshidApiUtils.getKhorshidService().getNotificationsList(10, 0).execute().body();
        CircularIntroActivity activity = Robolectric.buildActivity(CircularIntroActivity.class).setup().get();
        activity.findViewById(R.id.drawer_image).performClick();
        RecyclerView nav = activity.findViewById(R.id.nav_list);
        // Index 2 of the drawer list is expected to be the notifications entry.
        TestUtil.row(nav, 2).performClick();
        NotificationListActivity list = TestUtil.open(NotificationListActivity.class, TestUtil.next(activity));
        // The list must show exactly as many rows as were served above.
        TestUtil.idleUntil(() -> list.notifAdapter.getItemCount() == served.length);
        TextView first = TestUtil.row(list.notifRecycler, 0).findViewById(R.id.content_title);
        assertEquals(served[0].getTitle(), first.getText().toString());

        // Clicking the first row's title view opens its detail, whose title2 must show the same
        // served title.
        first.performClick();
        NotificationDetailActivity shown = TestUtil.open(NotificationDetailActivity.class, TestUtil.next(list));
        assertEquals(served[0].getTitle(), ((TextView) shown.findViewById(R.id.title2)).getText().toString());
    }

    @Test
    public void backAsksForRatingOnceBeforeLeaving() {
        CircularIntroActivity activity = Robolectric.buildActivity(CircularIntroActivity.class).setup().get();
        // The first back shows the rating dialog instead of leaving.
        activity.onBackPressed();
        CustomDialogClass rate = (CustomDialogClass) ShadowDialog.getLatestDialog();
        assertEquals("ratePopup", rate.type);
        // posetive is the dialog's positive button; clicking it is expected to start a view intent
        // for the store URL asserted below.
        rate.posetive.performClick();
        Intent store = TestUtil.next(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://cafebazaar.ir/app/ir.galnetec.khorshid/?l=fa", store.getDataString());
        // A second back no longer asks and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
