/*
 * Robolectric tests that drive the Hafez and ringtone screens against the local test server that
 * TestUtil.server() starts. One test opens a poem from the Hafez screen and waits for its
 * interpretation and stanza rows. Another finds the ringtone screen's two tab fragments, checks
 * the caller-tune operator icons, downloads one ringtone after storage is granted and sets it
 * through a content provider registered under the media store authority. The last opens and
 * destroys the ringtone screen before the network answers, once with nothing listening and once
 * with the server up; it has no assertions, so it only checks that the late reply does not throw.
 * That test replaces the static KhorshidRetrofitClient.okHttpClient and restores it in a finally
 * block, so later tests get the usual client back.
 */
package com.galnetec.khorshid.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.HafezActivity;
import com.galnetec.khorshid.activities.HafezDetailActivity;
import com.galnetec.khorshid.activities.RingtoneActivity;
import com.galnetec.khorshid.fragments.RingtoneListFragment;
import com.galnetec.khorshid.network.KhorshidRetrofitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.paperdb.Paper;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Jobs 20 and 28: a Hafez poem with its interpretation; caller tunes with their operators, a ringtone downloaded and set. */
@RunWith(RobolectricTestRunner.class)
public class HafezRingtoneTest {

    @Test
    public void hafezPoemShowsItsText() {
        TestUtil.server();
        HafezActivity hafez = Robolectric.buildActivity(HafezActivity.class).setup().get();
        hafez.findViewById(R.id.submit).performClick();
        HafezDetailActivity poem = TestUtil.open(HafezDetailActivity.class, TestUtil.next(hafez));
        TextView interpretation = poem.findViewById(R.id.description);
        // The interpretation arrives asynchronously, so the test waits for non-empty text before
        // it reads the stanza list.
        TestUtil.idleUntil(() -> interpretation.getText().length() > 0);
        RecyclerView parts = poem.findViewById(R.id.recycler);
        View first = TestUtil.row(parts, 0);
        // each stanza row shows its two hemistichs
        assertTrue(((TextView) first.findViewById(R.id.text)).getText().length() > 0);
        assertTrue(((TextView) first.findViewById(R.id.text2)).getText().length() > 0);
    }

    @Test
    public void ringtoneDownloadsAndIsSet() {
        TestUtil.server();
        Application app = RuntimeEnvironment.getApplication();
        RingtoneActivity activity = Robolectric.buildActivity(RingtoneActivity.class).setup().get();
        // the "ringtone" tab is open: its list holds the server's non-caller-tune sounds
        RingtoneListFragment ringtones = null, callerTunes = null;
        // Fragments are told apart only by their "type" argument, and any fragment that is not
        // "ringtone" counts as the caller-tune tab.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if ("ringtone".equals(f.getArguments().getString("type"))) ringtones = (RingtoneListFragment) f;
            else callerTunes = (RingtoneListFragment) f;
        // the caller-tune tab shows each tune's operator
        RecyclerView tunes = callerTunes.ringtoneRecyclerView;
        // The wait is for more than one row because rows 0 and 1 are both read just below.
        TestUtil.idleUntil(() -> tunes.getAdapter() != null && tunes.getAdapter().getItemCount() > 1);
        assertEquals(R.drawable.irancell, operatorIcon(tunes, 0));
        assertEquals(R.drawable.hamrahaval, operatorIcon(tunes, 1));
        RecyclerView list = ringtones.ringtoneRecyclerView;
        TestUtil.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        TestUtil.row(list, 0).findViewById(R.id.downloadRingtone).performClick();
        // the tap asks for storage; once granted, only the tapped row downloads, once
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        TestUtil.grantStorage();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The download is expected in the public Downloads directory under the name ring1.mp3.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ring1.mp3");
        // The row's set-ringtone button becoming visible is the sign that the download has
        // finished.
        TestUtil.idleUntil(() -> TestUtil.row(list, 0).findViewById(R.id.setRingtone).getVisibility() == View.VISIBLE);
        assertTrue(file.isFile());
        // Exactly one toast and no pishvaz1.mp3 file show that only the tapped row downloaded, and
        // only once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(new File(file.getParentFile(), "pishvaz1.mp3").exists());
        // The provider is registered after the download and before the tap, so the insert made by
        // the set action is recorded in its fields.
        LegacyMediaStore media = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        TestUtil.row(list, 0).findViewById(R.id.setRingtone).performClick();
        // the file is registered as a ringtone and made the phone's default one
        assertEquals(file.getAbsolutePath(), media.added.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(media.added.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The default ringtone must be the URI that insert returned, which is the insert URI with
        // id 1 appended.
        assertEquals(media.uri, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void ringtoneListReplyAfterLeavingTheScreenIsIgnored() throws Exception {
        TestUtil.server();
        Application app = RuntimeEnvironment.getApplication();
        // no ringtone list is cached yet (an earlier test may have stored one)
        Paper.book().delete(app.getString(R.string.RingtoneList));
        Paper.book().delete(app.getString(R.string.RingtoneListPishvaz));
        OkHttpClient client = KhorshidRetrofitClient.okHttpClient;
        try {
            // the user opens the ringtones offline and leaves before the request fails
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("api.base.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            }
            leaveBeforeTheReply(client);
            // online again, the user opens them and leaves before the list arrives
            TestUtil.server();
            leaveBeforeTheReply(client);
        } finally {
            // Restoring the original client and calling TestUtil.server() again brings back the
            // usual client and address for later tests.
            KhorshidRetrofitClient.okHttpClient = client;
            TestUtil.server();
        }
    }

    /** Opens the ringtone screen on a slow network and leaves it before the network answers; then the answer arrives. */
    private static void leaveBeforeTheReply(OkHttpClient client) {
        // The latch keeps the executor's only thread busy, so every network call handed to this
        // dispatcher waits behind it until countDown.
        CountDownLatch left = new CountDownLatch(1);
        ExecutorService network = Executors.newSingleThreadExecutor();
        network.execute(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // The copy of the client runs its calls on the blocked executor and replaces the static
        // client, so the screen created next uses it.
        KhorshidRetrofitClient.okHttpClient = client.newBuilder().dispatcher(new Dispatcher(network)).build();
        // The activity goes through its whole lifecycle to destroy before any reply can arrive.
        Robolectric.buildActivity(RingtoneActivity.class).setup().pause().stop().destroy();
        left.countDown();
        // After the network answers, the main looper is drained so that callbacks posted by the
        // reply run against the destroyed screen.
        TestUtil.idleUntilAnswered();
        shadowOf(Looper.getMainLooper()).idle();
        network.shutdown();
    }

    /**
     * Returns the drawable resource id that the row's ringtoneType icon was created from, so icons
     * can be compared by resource.
     */
    private static int operatorIcon(RecyclerView list, int row) {
        ImageView icon = TestUtil.row(list, row).findViewById(R.id.ringtoneType);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The device's media store as it was before scoped storage: files are registered by path. */
    public static class LegacyMediaStore extends ContentProvider {
        ContentValues added;
        Uri uri;

        public boolean onCreate() { return true; }

        public Uri insert(Uri into, ContentValues values) {
            added = values;
            return uri = ContentUris.withAppendedId(into, 1);
        }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public String getType(Uri uri) { return "audio/mpeg"; }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }

        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
