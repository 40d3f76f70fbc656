package com.galnetec.khorshid.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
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

import java.net.ServerSocket;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.api.ApiClient;
import net.melsafen.jhub.config.HostConfig;
import net.melsafen.jhub.jstore.activity.InAppFacadeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.SdkBillingHandler;

/** Jobs 1 and 2: the membership check at start and on locked items, subscribing, unsubscribing. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        System.setProperty("java.vm.name", "Dalvik");
        TestUtil.server();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @After
    public void unpaid() {
        SdkBillingHandler.setPaid(false);
    }

    /** Lets the purchase SDK trust the stand-in's signed answers (the SDK keeps the key it first read). */
    private void trustStandIn() {
        CharkhoneSdkApp.init(app, SdkBillingHandler.publicKey());
        ApiClient.getInstance().getPaymentMethods(1L);
    }

    private static String nextActivity(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startOpensOnBoardingForUnpaidUser() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestUtil.idleUntil(splash::isFinishing);
        System.out.println("T " + System.currentTimeMillis() % 100000 + " TestUtil.idleUntil(splash::isFinishing);");
        assertEquals(OnBoardingActivity.class.getName(), nextActivity(splash));
        assertEquals("false", PrefUtils.getFromPrefs(app, "__SUBSCRIBE_STATUS__", ""));
    }

    @Test
    public void failedCheckIsRetriedUntilTheServerAnswers() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        CharkhoneSdkApp.init(app, "");
        HostConfig.setHost("http://127.0.0.1:" + closedPort + "/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long until = System.currentTimeMillis() + 500;
        TestUtil.idleUntil(() -> System.currentTimeMillis() > until);
        System.out.println("T " + System.currentTimeMillis() % 100000 + " TestUtil.idleUntil(() -> System.currentT");
        assertFalse(splash.isFinishing());

        HostConfig.setHost(TestUtil.server().baseUrl());
        TestUtil.idleUntil(splash::isFinishing);
        System.out.println("T " + System.currentTimeMillis() % 100000 + " TestUtil.idleUntil(splash::isFinishing);");
        assertEquals(OnBoardingActivity.class.getName(), nextActivity(splash));
    }

    @Test
    public void lockedItemAsksToSubscribeAndOpensOncePaid() {
        CircularIntroActivity home = Robolectric.buildActivity(CircularIntroActivity.class).setup().get();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " CircularIntroActivity home = Robolectric");
        MenuItemResponse hafez = new Gson().fromJson("{\"id\":1,\"type\":\"hafez\",\"lock\":true}", MenuItemResponse.class);

        Utilities.getAction(hafez, home, false, home);
        System.out.println("T " + System.currentTimeMillis() % 100000 + " Utilities.getAction(hafez, home, false, ");
        String subscribe = app.getString(R.string.sub_error);
        TestUtil.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(R.id.MyAlertDialog_message);
            return message != null && dialog.isShowing() && subscribe.equals(message.getText().toString());
        });
        assertNull(nextActivity(home));

        trustStandIn();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " trustStandIn();");
        SdkBillingHandler.setPaid(true);
        Utilities.getAction(hafez, home, false, home);
        System.out.println("T " + System.currentTimeMillis() % 100000 + " Utilities.getAction(hafez, home, false, ");
        TestUtil.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        System.out.println("T " + System.currentTimeMillis() % 100000 + " TestUtil.idleUntil(() -> shadowOf(home).");
        assertEquals(HafezActivity.class.getName(), nextActivity(home));
    }

    @Test
    public void subscribingByPhoneEndsUnpaidWithTheAppsMessage() {
        trustStandIn();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " trustStandIn();");
        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " OnBoardingActivity onBoarding = Robolect");
        ((ViewPager) onBoarding.findViewById(R.id.onBoadringViewPager)).setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) onBoarding.findViewById(R.id.number_input)).setText("09351234567");
        onBoarding.findViewById(R.id.ok_button).performClick();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " onBoarding.findViewById(R.id.ok_button).");

        ShadowActivity.IntentForResult purchase = shadowOf(onBoarding).getNextStartedActivityForResult();
        assertEquals(InAppFacadeActivity.class.getName(), purchase.intent.getComponent().getClassName());
        InAppFacadeActivity screen = Robolectric.buildActivity(InAppFacadeActivity.class, purchase.intent).setup().get();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " InAppFacadeActivity screen = Robolectric");
        EditText phone = screen.findViewById(R.id.tellEditText);
        TestUtil.idleUntil(() -> phone.isShown() && phone.isEnabled());
        System.out.println("T " + System.currentTimeMillis() % 100000 + " TestUtil.idleUntil(() -> phone.isShown()");
        assertEquals("09351234567", phone.getText().toString());

        screen.findViewById(R.id.buttonMTN).performClick();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " screen.findViewById(R.id.buttonMTN).perf");
        TextView error = screen.findViewById(R.id.textError);
        TestUtil.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        System.out.println("T " + System.currentTimeMillis() % 100000 + " TestUtil.idleUntil(() -> error.getVisibi");
        assertEquals(app.getString(R.string.CH_SDK_failed_service), error.getText().toString());

        screen.onBackPressed();
        shadowOf(onBoarding).receiveResult(purchase.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("", PrefUtils.getFromPrefs(app, "__ORDER_ID__", ""));
        assertFalse(onBoarding.isFinishing());
    }

    @Test
    public void unsubscribeClearsTheStoredMembership() {
        PrefUtils.saveToPrefs(app, "__ORDER_ID__", "order-1");
        PrefUtils.saveToPrefs(app, "__SUBSCRIBE_STATUS__", "true");
        CircularIntroActivity home = Robolectric.buildActivity(CircularIntroActivity.class).setup().get();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " CircularIntroActivity home = Robolectric");

        home.findViewById(R.id.un_sub).performClick();
        TestUtil.idleUntil(home::isFinishing);
        System.out.println("T " + System.currentTimeMillis() % 100000 + " TestUtil.idleUntil(home::isFinishing);");
        assertEquals("", PrefUtils.getFromPrefs(app, "__ORDER_ID__", ""));
        assertEquals("false", PrefUtils.getFromPrefs(app, "__SUBSCRIBE_STATUS__", ""));
        assertEquals(OnBoardingActivity.class.getName(), nextActivity(home));
    }
}
