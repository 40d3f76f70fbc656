package com.galnetec.khorshid.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.AudiodAndVideosFirstPageActivity;
import com.galnetec.khorshid.activities.AudiosAndVideosMainPageActivity;
import com.galnetec.khorshid.activities.PlayerPendingIntentActivity;
import com.galnetec.khorshid.player.JcPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/** Job 15: a media category's tab lists its audios; one is downloaded, then plays in the player service. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Test
    public void categoryListsItemsAndPlayingOneStartsThePlayer() {
        TestUtil.server();
        App app = (App) RuntimeEnvironment.getApplication();
        TestUtil.grantStorage();
        // the device: a player service to bind to, and a media player that knows every file
        JcPlayerService service = Robolectric.setupService(JcPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JcPlayerService.class), service.onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));

        // home -> media: the categories, then the first one ("audio") as tabs
        AudiodAndVideosFirstPageActivity first = Robolectric.buildActivity(AudiodAndVideosFirstPageActivity.class).setup().get();
        RecyclerView categories = first.findViewById(R.id.audio_and_video_recycler);
        TestUtil.idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
        TestUtil.row(categories, 0).performClick();
        AudiosAndVideosMainPageActivity page = TestUtil.open(AudiosAndVideosMainPageActivity.class, TestUtil.next(first));
        ViewPager pager = page.findViewById(R.id.view_pager);
        TestUtil.idleUntil(() -> pager.getAdapter() != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView items = TestUtil.page(pager, 0).findViewById(R.id.fragment_recycler);
        assertEquals(3, items.getAdapter().getItemCount());
        View row = TestUtil.row(items, 0);
        String title = ((TextView) row.findViewById(R.id.item_title)).getText().toString();

        // first tap downloads the audio (kept as .kh), the second plays it
        row.findViewById(R.id.item_image_option).performClick();
        File kh = TestUtil.downloaded("a1.kh");
        TestUtil.idleUntil(kh::isFile);
        TestUtil.row(items, 0).findViewById(R.id.item_image_option).performClick();
        TestUtil.idleUntil(() -> app.getJcPlayerService() != null && app.getJcPlayerService().getIsPlaying());
        assertEquals(title, app.getJcAudio().getTitle());

        // the player notification opens the player screen
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(880));
        Intent tapped = shadowOf(shadowOf(notifications).getNotification(880).contentIntent).getSavedIntent();
        PlayerPendingIntentActivity player = TestUtil.open(PlayerPendingIntentActivity.class, tapped);
        assertEquals(title, ((TextView) player.findViewById(R.id.jc_player_title)).getText().toString());
    }
}
