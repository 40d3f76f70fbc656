/*
 * Robolectric tests that drive the app's personal screens against the local API server from
 * TestUtil: phone sign-in with a code, the will behind the personal password lock, vows (nazr) and
 * memories. Each test signs in through SignIn.as or the login screen, clicks real views, and uses
 * TestUtil.idleUntil to wait out the asynchronous server answers before it asserts. It then checks
 * views, shared preferences under keys such as "__USER_TOKEN__", started intents from
 * TestUtil.next, or the server itself through KhorshidService. The texts helper turns a list into
 * one string so that a whole list can be compared in one equals.
 */
package com.galnetec.khorshid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.SignIn;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.JabeAbzarActivity;
import com.galnetec.khorshid.activities.MemoryActivity;
import com.galnetec.khorshid.activities.MemoryAddActivity;
import com.galnetec.khorshid.activities.NazrActivity;
import com.galnetec.khorshid.activities.NazrAddActivity;
import com.galnetec.khorshid.activities.WillActivity;
import com.galnetec.khorshid.activities.authetnication.ActivityLogin;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidRetrofitClient;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.PrefUtils;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4, 19, 26, 27: sign-in, the will behind the personal password, vows and memories. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    /**
     * Kept so the login test can ask which verification code the server sent to a number.
     */
    private server.ApiServer server;

    @Before
    public void server() {
        server = TestUtil.server();
    }

    /**
     * Joins the title text of the list's current child views, each followed by "|". Two rows "a"
     * and "b" give "a|b|", and an empty list gives "". Only rows that are laid out count, not the
     * whole adapter.
     */
    private static String texts(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            b.append(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText()).append('|');
        return b.toString();
    }

    @Test
    public void wrongCodeShowsServerErrorAndPrintedCodeOpensTheSectionThatAsked() {
        // The "type" extra "nazr" is what makes a successful login continue to NazrActivity, as
        // the last assertion checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class).putExtra("type", "nazr");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.phone_input)).setText("09121234567");
        login.findViewById(R.id.login_button).performClick();
        View verify = login.findViewById(R.id.verify_layout);
        // The code field appears only after the server has answered the phone submission.
        TestUtil.idleUntil(() -> verify.getVisibility() == View.VISIBLE);
        // The server keys codes by the international form, so the typed 09121234567 is looked up
        // as 989121234567.
        String code = server.lastCode("989121234567");

        EditText input = login.findViewById(R.id.verify_input);
        // Picks a code that is sure to be wrong: "1111" if the real code is "0000", otherwise
        // "0000".
        input.setText(code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.verify_ok_button).performClick();
        TestUtil.idleUntil(() -> TestUtil.dialogMessage().equals("کد وارد شده صحیح نیست"));
        // A rejected code must leave no token stored.
        assertEquals("", PrefUtils.getFromPrefs(login, "__USER_TOKEN__", ""));

        input.setText(code);
        login.findViewById(R.id.verify_ok_button).performClick();
        TestUtil.idleUntil(login::isFinishing);
        assertFalse(PrefUtils.getFromPrefs(login, "__USER_TOKEN__", "").isEmpty());
        // The started intent must name the section that asked for the login, here the vows screen.
        assertEquals(NazrActivity.class.getName(), TestUtil.next(login).getComponent().getClassName());
    }

    @Test
    public void willSavedUnderThePersonalPasswordOpensOnlyWithIt() throws Exception {
        SignIn.as("989121111111");
        // With isJabeAbzar false the screen opens the personal part, whose lock icon sets a
        // password.
        Intent personal = new Intent(RuntimeEnvironment.getApplication(), JabeAbzarActivity.class).putExtra("isJabeAbzar", false);
        JabeAbzarActivity khalvat = Robolectric.buildActivity(JabeAbzarActivity.class, personal).setup().get();
        khalvat.findViewById(R.id.lock_icon).performClick();
        ((EditText) khalvat.findViewById(R.id.password_input)).setText("1234");
        khalvat.findViewById(R.id.pass_ok).performClick();
        // Confirming the password stores the lock flag as the string "true".
        assertEquals("true", PrefUtils.getFromPrefs(khalvat, "__KHALVAT_LOCK__", "false"));

        // The will screen gets the same password in its "pass" extra. The reopened screen below
        // uses the same intent.
        Intent open = new Intent(khalvat, WillActivity.class).putExtra("pass", "1234");
        WillActivity will = Robolectric.buildActivity(WillActivity.class, open).setup().get();
        RecyclerView lines = will.findViewById(R.id.will_recycler);
        TestUtil.idleUntil(() -> lines.getChildCount() > 0);
        // The first click on the edit icon enters edit mode, and the second one, after the 600 ms
        // wait, saves the lines.
        will.findViewById(R.id.edit_icon).performClick();
        // Runs the main looper so edit mode is applied before any row text is changed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) lines.getChildAt(0).findViewById(R.id.text)).setText("وصیت من");
        String wide = "این خط از پهنای صفحه بلندتر است و باید بماند"; // more than the screen width
        ((EditText) TestUtil.row(lines, 39).findViewById(R.id.text)).setText(wide); // the last line
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the button takes a tap every 0.5 s
        will.findViewById(R.id.edit_icon).performClick();

        // A new screen built from the same intent must show the lock, because the lock flag is now
        // stored.
        JabeAbzarActivity again = Robolectric.buildActivity(JabeAbzarActivity.class, personal).setup().get();
        View lock = again.findViewById(R.id.lock_screen);
        assertEquals(View.VISIBLE, lock.getVisibility());
        ((EditText) again.findViewById(R.id.password_input)).setText("9999");
        again.findViewById(R.id.pass_ok).performClick();
        assertEquals(View.VISIBLE, lock.getVisibility());
        ((EditText) again.findViewById(R.id.password_input)).setText("1234");
        again.findViewById(R.id.pass_ok).performClick();
        assertEquals(View.GONE, lock.getVisibility());

        // A fresh will screen shows what was saved, not the edited views of the first one.
        WillActivity reopened = Robolectric.buildActivity(WillActivity.class, open).setup().get();
        RecyclerView read = reopened.findViewById(R.id.will_recycler);
        TestUtil.idleUntil(() -> read.getChildCount() > 0);
        assertEquals("وصیت من", ((EditText) read.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // The overlong line must come back whole, not cut to the screen width.
        assertEquals(wide, ((EditText) TestUtil.row(read, 39).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void vowIsAddedMarkedDoneAndDeleted() throws Exception {
        SignIn.as("989122222222");
        // The controller is kept so the screen can be paused and resumed after the add screen
        // closes.
        ActivityController<NazrActivity> controller = Robolectric.buildActivity(NazrActivity.class).setup();
        NazrActivity vows = controller.get();
        vows.findViewById(R.id.plus_layout).performClick();
        // TestUtil.open builds the add screen from the intent that the plus click started.
        NazrAddActivity add = TestUtil.open(NazrAddActivity.class, TestUtil.next(vows));
        ((EditText) add.findViewById(R.id.nazr_text_input)).setText("نذر آزمایشی");
        // The date callback is called directly with year 1403, month 0, day 1, so no date picker
        // view is needed.
        add.onDateSet(null, 1403, 0, 1);
        add.findViewById(R.id.add_button).performClick();
        TestUtil.idleUntil(add::isFinishing);

        // The test relies on this pause and resume for the list to show the new vow.
        controller.pause().resume();
        ViewPager pager = vows.findViewById(R.id.view_pager);
        // Page 1 of the pager holds pending vows and page 0 holds done ones, as the assertions
        // below depend on.
        RecyclerView pending = TestUtil.page(pager, 1).findViewById(R.id.fragment_recycler);
        RecyclerView done = TestUtil.page(pager, 0).findViewById(R.id.fragment_recycler);
        TestUtil.idleUntil(() -> texts(pending).equals("نذر آزمایشی|"));

        // Ticking the checkbox moves the vow from the pending list to the done list.
        pending.getChildAt(0).findViewById(R.id.checkbox).performClick();
        TestUtil.idleUntil(() -> texts(done).equals("نذر آزمایشی|"));

        // A long press opens a menu. Its delete item opens a confirmation whose keep button must
        // be visible and labelled before the positive button confirms.
        done.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        TextView keep = ShadowDialog.getLatestDialog().findViewById(R.id.MyAlertDialog_NegativeButton);
        assertTrue(keep.getVisibility() == View.VISIBLE && keep.getText().length() > 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.MyAlertDialog_positiveButton).performClick();
        TestUtil.idleUntil(() -> texts(done).isEmpty());
        // The server must also hold no vows afterwards. The token goes in the "token " form, with
        // arguments 0 and 30.
        assertEquals(0, com.galnetec.khorshid.network.KhorshidApiUtils.getKhorshidService()
                .getNazr("token " + PrefUtils.getFromPrefs(vows, "__USER_TOKEN__", ""), 0, 30).execute().body().length);
    }

    @Test
    public void twoVowsTickedBeforeTheServerAnswersBothShowAsDone() throws Exception {
        // SignIn.as returns the raw token, and the API calls below use it in the "token " form.
        String token = "token " + SignIn.as("989124444444");
        KhorshidService api = KhorshidApiUtils.getKhorshidService();
        // Both vows are created directly on the server, so the screen loads them as pending when
        // it opens.
        api.addNazr(token, "نذر اول", "", "2025-01-01").execute();
        api.addNazr(token, "نذر دوم", "", "2025-01-02").execute();
        NazrActivity vows = Robolectric.buildActivity(NazrActivity.class).setup().get();
        ViewPager pager = vows.findViewById(R.id.view_pager);
        RecyclerView pending = TestUtil.page(pager, 1).findViewById(R.id.fragment_recycler);
        RecyclerView done = TestUtil.page(pager, 0).findViewById(R.id.fragment_recycler);
        TestUtil.idleUntil(() -> texts(pending).equals("نذر اول|نذر دوم|"));

        // Both ticks happen before the main looper runs, so both update requests are in flight
        // together.
        pending.getChildAt(0).findViewById(R.id.checkbox).performClick();
        pending.getChildAt(1).findViewById(R.id.checkbox).performClick();
        // The shared OkHttp client's dispatcher counts calls still running on background threads.
        // The loop below spins until both have finished.
        okhttp3.Dispatcher calls = KhorshidRetrofitClient.okHttpClient.dispatcher();
        while (calls.runningCallsCount() > 0) Thread.yield(); // both answers are in before the screen runs again
        // the answers may come back in either order, and the done list keeps that order
        TestUtil.idleUntil(() -> Arrays.asList("نذر اول|نذر دوم|", "نذر دوم|نذر اول|").contains(texts(done)));
    }

    /** A finger held on the view for a second, then lifted. */
    private static void longPress(View view) {
        // Both events share down time t. The up event is stamped t + 1000 to match the second that
        // passes in between, and both are at point (1, 1) with meta state 0.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the main looper by a second while the finger is down lets the long-press
        // timeout fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void memoryIsAddedEditedAndShownInMine() throws Exception {
        SignIn.as("989123333333");
        ActivityController<MemoryActivity> controller = Robolectric.buildActivity(MemoryActivity.class).setup();
        MemoryActivity memories = controller.get();
        ViewPager pager = memories.findViewById(R.id.view_pager);
        // everyone's memories read as plain text
        RecyclerView all = TestUtil.page(pager, 0).findViewById(R.id.recycler);
        // The first tab, everyone's memories, fills from the server, so the test waits for at
        // least one card.
        TestUtil.idleUntil(() -> all.getChildCount() > 0);
        String text = ((TextView) all.getChildAt(0).findViewById(R.id.subtitle)).getText().toString();
        // The card must start with the sample text and hold no "<", which shows that markup is not
        // printed as raw tags.
        assertTrue(text.startsWith("متن خاطره نمونه") && !text.contains("<"));
        // Page 2 is the user's own memories. Idling lets the pager create that page before its
        // views are used.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View mineView = TestUtil.page(pager, 2);
        mineView.findViewById(R.id.submit).performClick();
        MemoryAddActivity add = TestUtil.open(MemoryAddActivity.class, TestUtil.next(memories));
        ((EditText) add.findViewById(R.id.memory_title_input)).setText("سفر کربلا");
        ((EditText) add.findViewById(R.id.memory_text_input)).setText("متن خاطره");
        add.findViewById(R.id.add_button).performClick();
        TestUtil.idleUntil(add::isFinishing);

        // As with vows, the new memory is expected in the mine list after this pause and resume.
        controller.pause().resume();
        RecyclerView mine = mineView.findViewById(R.id.recycler);
        TestUtil.idleUntil(() -> texts(mine).equals("سفر کربلا|"));

        longPress(mine.getChildAt(0));
        // getNextStartedActivity takes the next pending intent, so null means the long press
        // started nothing.
        assertNull("the held card is not opened too", shadowOf(memories).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        MemoryAddActivity editor = TestUtil.open(MemoryAddActivity.class, TestUtil.next(memories));
        EditText title = editor.findViewById(R.id.memory_title_input);
        // The editor fills the title after it opens, so the test waits for the old title before
        // changing it.
        TestUtil.idleUntil(() -> title.getText().toString().equals("سفر کربلا"));
        title.setText("سفر مشهد");
        editor.findViewById(R.id.add_button).performClick();
        TestUtil.idleUntil(editor::isFinishing);

        controller.pause().resume();
        // The list must hold exactly the new title, one row, so the edit replaced the memory
        // instead of adding a second one.
        TestUtil.idleUntil(() -> texts(mine).equals("سفر مشهد|"));
    }
}
