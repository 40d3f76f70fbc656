/*
 * Robolectric tests of the membership flow, in which the purchase SDK talks to the local test
 * server. The server is started before each test, and after each test the "/ws/" path is handed
 * back to SdkBillingHandler, so a paid handler installed by one test does not carry over. trust()
 * clears the SDK's ApiClient singleton by reflection before init, so the next client reads the new
 * public key. The tests cover the splash check retrying until the host answers, a locked menu item
 * that opens only once billing reports payment, onboarding swipes and phone-number checks leading
 * to a purchase screen that fails, and unsubscribing from home.
 */
package com.galnetec.khorshid.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.CircularIntroActivity;
import com.galnetec.khorshid.activities.HafezActivity;
import com.galnetec.khorshid.activities.OnBoardingActivity;
import com.galnetec.khorshid.activities.SplashActivity;
import com.galnetec.khorshid.models.MenuItemResponse;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.api.ApiClient;
import net.melsafen.jhub.config.HostConfig;
import net.melsafen.jhub.jstore.activity.InAppFacadeActivity;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.SdkBillingHandler;

/** Jobs 1 and 2: the membership check at start and on locked items, subscribing, unsubscribing. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        TestUtil.server();
    }

    @After
    public void unpaid() {
        TestUtil.server().handle("/ws/", new SdkBillingHandler());
    }

    /** Lets the purchase SDK trust the given key's signed answers (a client keeps the key it first read). */
    private void trust(String publicKey) throws Exception {
        // ApiClient keeps its client in the static field "instance". Nulling it makes getInstance
        // build a new client after init, instead of keeping the key it read first.
        Field client = ApiClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
        CharkhoneSdkApp.init(app, publicKey);
        ApiClient.getInstance().getPaymentMethods(1L);
    }

    @Test
    public void failedCheckIsRetriedUntilTheServerAnswers() throws Exception {
        // The port is taken and released, so nothing listens on it and every check against this
        // host fails.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        CharkhoneSdkApp.init(app, "");
        HostConfig.setHost("http://127.0.0.1:" + closedPort + "/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash idles for 500 ms of real time while the host is unreachable, and it must
        // still be open, so a failed check does not move on.
        long until = System.currentTimeMillis() + 500;
        TestUtil.idleUntil(() -> System.currentTimeMillis() > until);
        assertFalse(splash.isFinishing());

        // The splash is not restarted after the host changes, so it finishes only if it retries
        // the check by itself.
        HostConfig.setHost(TestUtil.server().baseUrl());
        TestUtil.idleUntil(splash::isFinishing);
        assertEquals(OnBoardingActivity.class.getName(), TestUtil.next(splash).getComponent().getClassName());
    }

    @Test
    public void lockedItemAsksToSubscribeAndOpensOncePaid() throws Exception {
        CircularIntroActivity home = Robolectric.buildActivity(CircularIntroActivity.class).setup().get();
        MenuItemResponse hafez = new Gson().fromJson("{\"id\":1,\"type\":\"hafez\",\"lock\":true}", MenuItemResponse.class);

        // With the default unpaid billing answers, the locked item shows the sub_error dialog and
        // starts no activity.
        Utilities.getAction(hafez, home, false, home);
        String subscribe = app.getString(R.string.sub_error);
        TestUtil.idleUntil(() -> TestUtil.dialogMessage().equals(subscribe));
        assertNull(shadowOf(home).getNextStartedActivity());

        // After PaidBilling is installed and its key is trusted, the same call opens
        // HafezActivity.
        PaidBilling paid = new PaidBilling();
        TestUtil.server().handle("/ws/", paid);
        trust(paid.publicKey());
        Utilities.getAction(hafez, home, false, home);
        TestUtil.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(HafezActivity.class.getName(), TestUtil.next(home).getComponent().getClassName());
    }

    /** Drags the pager a page on with the finger, as a user does. */
    private static void swipe(ViewPager pager) {
        // The finger goes down at 90% of the width. Eight moves, 20 ms apart, step left by 10%
        // each (0.8, 0.7 … 0.1), and it lifts at 10% after 180 ms, so the drag covers 80% of the
        // width.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 180, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
    }

    @Test
    public void startSwipesToThePhonePageAndSubscribingEndsUnpaid() throws Exception {
        // The default handler's key is trusted so its answer is read, and the splash stores
        // "false" as the membership status.
        trust(SdkBillingHandler.publicKey());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestUtil.idleUntil(splash::isFinishing);
        assertEquals("false", PrefUtils.getFromPrefs(app, "__SUBSCRIBE_STATUS__", ""));
        OnBoardingActivity onBoarding = TestUtil.open(OnBoardingActivity.class, TestUtil.next(splash));

        // each swipe's analytics event reaches the server, which reads it with its key
        ViewPager pager = onBoarding.findViewById(R.id.onBoadringViewPager);
        for (int page = 1; page <= 2; page++) {
            // The event count is taken before each swipe, so the event at index sent is the one
            // this swipe produced. For page 1 its detail must be
            // {"sub_type":"swipe","from":0,"to":1}.
            int sent = TestUtil.server().events().size();
            swipe(pager);
            assertEquals(page, pager.getCurrentItem());
            TestUtil.idleUntil(() -> TestUtil.server().events().size() > sent);
            JsonObject event = JsonParser.parseString(TestUtil.server().events().get(sent).get("detail").getAsString()).getAsJsonObject();
            assertEquals(JsonParser.parseString("{\"sub_type\":\"swipe\",\"from\":" + (page - 1) + ",\"to\":" + page + "}"), event.get("detail"));
            assertEquals("otp", event.get("type").getAsString());
        }

        EditText number = onBoarding.findViewById(R.id.number_input);
        View ok = onBoarding.findViewById(R.id.ok_button);
        // An empty number and the seven-digit "0935123" each give a toast. Only the eleven-digit
        // number goes on to the purchase screen.
        ok.performClick();
        assertEquals("لطفا شماره تلفن خود را وارد کنید.", ShadowToast.getTextOfLatestToast());
        number.setText("0935123");
        ok.performClick();
        assertEquals("شماره تلفن نامعتبر می‌باشد.", ShadowToast.getTextOfLatestToast());
        number.setText("09351234567");
        ok.performClick();

        // The purchase screen is started for a result and must show the number typed on the
        // onboarding page.
        ShadowActivity.IntentForResult purchase = shadowOf(onBoarding).getNextStartedActivityForResult();
        assertEquals(InAppFacadeActivity.class.getName(), purchase.intent.getComponent().getClassName());
        InAppFacadeActivity screen = Robolectric.buildActivity(InAppFacadeActivity.class, purchase.intent).setup().get();
        EditText phone = screen.findViewById(R.id.tellEditText);
        TestUtil.idleUntil(() -> phone.isShown() && phone.isEnabled());
        assertEquals("09351234567", phone.getText().toString());

        // Under the default unpaid handler, the chosen operator's purchase fails with
        // CH_SDK_failed_service.
        screen.findViewById(R.id.buttonMTN).performClick();
        TextView error = screen.findViewById(R.id.textError);
        TestUtil.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.CH_SDK_failed_service), error.getText().toString());

        screen.onBackPressed();
        // The purchase screen's result is passed back to onboarding by hand. No order id is stored
        // afterwards, and onboarding stays open.
        shadowOf(onBoarding).receiveResult(purchase.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("", PrefUtils.getFromPrefs(app, "__ORDER_ID__", ""));
        assertFalse(onBoarding.isFinishing());
    }

    @Test
    public void unsubscribeClearsTheStoredMembership() {
        // A stored paid membership is set up first. Unsubscribing must clear the order id, set the
        // status to "false", finish home and open onboarding.
        PrefUtils.saveToPrefs(app, "__ORDER_ID__", "order-1");
        PrefUtils.saveToPrefs(app, "__SUBSCRIBE_STATUS__", "true");
        CircularIntroActivity home = Robolectric.buildActivity(CircularIntroActivity.class).setup().get();

        home.findViewById(R.id.un_sub).performClick();
        TestUtil.idleUntil(home::isFinishing);
        assertEquals("", PrefUtils.getFromPrefs(app, "__ORDER_ID__", ""));
        assertEquals("false", PrefUtils.getFromPrefs(app, "__SUBSCRIBE_STATUS__", ""));
        assertEquals(OnBoardingActivity.class.getName(), TestUtil.next(home).getComponent().getClassName());
    }
}
