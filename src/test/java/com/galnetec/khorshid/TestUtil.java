package com.galnetec.khorshid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnetec.khorshid.network.KhorshidRetrofitClient;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Shared by the tests: the replacement server, waiting for the app's HTTP callbacks, moving between screens. */
public final class TestUtil {
    private TestUtil() {}

    /**
     * Starts the replacement API server once; it points api.base.url at itself. Also what a device
     * gives the app: Retrofit hands its callbacks to the main looper only when it sees Android's VM,
     * and Picasso takes its context from the provider the manifest declares, which Robolectric
     * does not create by itself.
     */
    public static server.ApiServer server() {
        System.setProperty("java.vm.name", "Dalvik");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "com.galnetec.khorshid.com.squareup.picasso");
        return server.ApiServer.start();
    }

    /** Runs the main looper until the condition holds (Retrofit posts its callbacks there); fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until every HTTP call of the app's client has been answered. */
    public static void idleUntilAnswered() {
        okhttp3.Dispatcher calls = KhorshidRetrofitClient.okHttpClient.dispatcher();
        idleUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
    }

    /**
     * Lets a search box search what was just typed: its check is posted 1 s after the last edit
     * and passes only once half a second has gone by on the wall clock.
     */
    public static void searchTyped() {
        long typed = System.currentTimeMillis();
        idleUntil(() -> System.currentTimeMillis() > typed + 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the app read and write the device's storage. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A file in the app's download folder on external storage. */
    public static File downloaded(String name) {
        String folder = RuntimeEnvironment.getApplication().getString(R.string.app_download_folder).replace("/", "");
        return new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
    }

    /** The screen the activity started last; fails when it started none. */
    public static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent;
    }

    /** Starts the screen the intent names, as the system would; fails when it names another. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /** The view of a tab pager's page. */
    public static View page(ViewPager pager, int position) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The message of the app's alert dialog on show, or "" when none is. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.MyAlertDialog_message);
        return message == null ? "" : message.getText().toString();
    }

    /** The row of a list at a position, laid out on a 1080x4000 screen once the list has bound it. */
    public static View row(RecyclerView list, int position) {
        idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
