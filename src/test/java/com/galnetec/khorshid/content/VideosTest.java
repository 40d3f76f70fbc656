/*
 * Drives the user-video screens under Robolectric, with the service from KhorshidApiUtils used
 * both by the screens and by the test. A signed-in user likes and comments on a video from the
 * all-videos page. Another uploads a clip from the upload page and finds it in the own list. A
 * third deletes rows from that list. Each test reaches VideosActivity through ContentTest.fromMenu
 * with the "ugc" menu type, and page and list pick views out of the view pager by position. Where
 * it can, a test checks the screen against what the service itself returns rather than against
 * constants.
 */
package com.galnetec.khorshid.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.SignIn;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.VideoDetailActivity;
import com.galnetec.khorshid.activities.VideosActivity;
import com.galnetec.khorshid.models.CommentResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidRetrofitClient;
import com.galnetec.khorshid.network.KhorshidService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Job 17: user videos. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /** The page of the videos pager: 0 mine, 1 upload, 2 all. */
    static View page(VideosActivity videos, int position) {
        // Looks the pager up by R.id.view_pager on each call and lets TestUtil.page return the
        // child view for the position, so callers pass one of the three positions named above.
        return TestUtil.page(videos.findViewById(R.id.view_pager), position);
    }

    static RecyclerView list(VideosActivity videos, int position) {
        // Only the mine (0) and all (2) pages are read this way in the tests below; the upload
        // page is searched for its own views instead.
        return page(videos, position).findViewById(R.id.recycler);
    }

    @Test
    public void signedInUserLikesAndCommentsOnAVideo() throws Exception {
        // The value from SignIn.as gets the "Token " prefix here, and that header value is what
        // getVideoDetail is called with below.
        String token = "Token " + SignIn.as("989124444444");
        KhorshidService api = KhorshidApiUtils.getKhorshidService();
        VideosActivity videos = TestUtil.open(VideosActivity.class, ContentTest.fromMenu(api.getMenu(20), "ugc"));
        RecyclerView all = list(videos, 2);
        // The all page fills its adapter after the screen opens, so row 0 can only be clicked once
        // at least one item is there.
        TestUtil.idleUntil(() -> all.getAdapter().getItemCount() > 0);
        TestUtil.row(all, 0).performClick();
        VideoDetailActivity detail = TestUtil.open(VideoDetailActivity.class, TestUtil.next(videos));
        // The id the detail screen was started with, or 0 if the extra is absent, is the key later
        // used to ask the server for this same video's state and comments.
        int id = detail.getIntent().getIntExtra("id", 0);
        TextView title = detail.findViewById(R.id.video_title);
        // Waiting for a non-empty title keeps the like click from running before the detail has
        // been filled.
        TestUtil.idleUntil(() -> title.getText().length() > 0);

        detail.findViewById(R.id.like).performClick();
        TestUtil.idleUntilAnswered();
        // The like is checked through the server with the same token, not through the button, so
        // the assertion holds only if the click's request was sent and stored.
        assertTrue(api.getVideoDetail(token, id).execute().body().isLike());
        ((EditText) detail.findViewById(R.id.comment_intput)).setText("نظر آزمایشی");
        detail.findViewById(R.id.send).performClick();
        RecyclerView comments = detail.findViewById(R.id.comment_recycler);
        // Both parts are needed: a cleared input shows the send was handled, and a non-empty
        // comment list shows the list has been filled.
        TestUtil.idleUntil(() -> ((EditText) detail.findViewById(R.id.comment_intput)).getText().length() == 0
                && comments.getAdapter().getItemCount() > 0);
        // The served comments of this video set the expected count, and the new comment is
        // expected last; for example, with 5 served it is index 4 both in the array and on screen.
        CommentResponse[] served = api.getComments(id, "video", 0, 40).execute().body();
        assertEquals(served.length, comments.getAdapter().getItemCount());
        int last = served.length - 1;
        assertEquals("نظر آزمایشی", served[last].getMessage());
        assertEquals("نظر آزمایشی", ((TextView) TestUtil.row(comments, last).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void uploadAppearsInMine() throws Exception {
        // Only the sign-in itself matters here, since the upload goes through the screen and its
        // result is never read.
        SignIn.as("989125555555");
        Intent ugc = ContentTest.fromMenu(KhorshidApiUtils.getKhorshidService().getMenu(20), "ugc");
        VideosActivity videos = TestUtil.open(VideosActivity.class, ugc);
        ((ViewPager) videos.findViewById(R.id.view_pager)).setCurrentItem(1);
        View upload = page(videos, 1);
        // choose_video starts an activity for result, which the test answers itself below.
        upload.findViewById(R.id.choose_video).performClick();
        File video = File.createTempFile("clip", ".mp4");
        // Eight fixed bytes are written so the returned URI points at an existing, non-empty file.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Sends the file URI back with RESULT_OK as the result of the very intent choose_video
        // started.
        shadowOf(videos).receiveResult(shadowOf(videos).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        RecyclerView thumbnails = upload.findViewById(R.id.thumbnail_recycler);
        RecyclerView categories = upload.findViewById(R.id.category_recycler);
        // Thumbnail and category rows appear only after the chosen file is handled; the first row
        // of each is then picked.
        TestUtil.idleUntil(() -> thumbnails.getAdapter().getItemCount() > 0 && categories.getAdapter().getItemCount() > 0);
        TestUtil.row(thumbnails, 0).performClick();
        TestUtil.row(categories, 0).performClick();
        ((EditText) upload.findViewById(R.id.title_input)).setText("ویدیوی آزمایشی");
        ((EditText) upload.findViewById(R.id.tag_input)).setText("سفر");
        upload.findViewById(R.id.add_tag).performClick();
        upload.findViewById(R.id.send).performClick();
        // A cleared title input is taken as the sign that the send finished.
        TestUtil.idleUntil(() -> ((EditText) upload.findViewById(R.id.title_input)).getText().length() == 0);

        // A fresh VideosActivity with the same intent reads the mine list again; exactly one row
        // is expected because this user uploads nothing else in the shown tests.
        VideosActivity again = TestUtil.open(VideosActivity.class, ugc);
        ((ViewPager) again.findViewById(R.id.view_pager)).setCurrentItem(0);
        RecyclerView mine = list(again, 0);
        TestUtil.idleUntil(() -> mine.getAdapter().getItemCount() == 1);
        assertEquals("ویدیوی آزمایشی", ((TextView) TestUtil.row(mine, 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void myVideoRowsShowMinutesAndMegabytesAndDeleteTheVideosTapped() throws Exception {
        // A separate user from the other tests, so the mine list holds only the three uploads
        // below.
        String token = "Token " + SignIn.as("989126666666");
        KhorshidService api = KhorshidApiUtils.getKhorshidService();
        // clips of 1, 2 and 3 MB, each a minute long; mine lists the newest first
        for (int mb = 1; mb <= 3; mb++)
            api.upload(token, MultipartBody.Part.createFormData("file", "clip.mp4",
                    RequestBody.create(MediaType.parse("video/mp4"), new byte[(mb - 1) * 1_000_000 + 1]))).execute();
        // The uploads above run synchronously through execute, so all three exist before the
        // screen opens.
        VideosActivity videos = TestUtil.open(VideosActivity.class, ContentTest.fromMenu(api.getMenu(20), "ugc"));
        ((ViewPager) videos.findViewById(R.id.view_pager)).setCurrentItem(0);
        RecyclerView mine = list(videos, 0);
        // All three rows must be present before any is read; rows 0 and 1 are the mb = 3 and mb =
        // 2 clips.
        TestUtil.idleUntil(() -> mine.getAdapter().getItemCount() == 3);
        View newest = TestUtil.row(mine, 0);
        View second = TestUtil.row(mine, 1);
        assertEquals("۱ دقیقه", ((TextView) newest.findViewById(R.id.item_time)).getText().toString());
        // The newest clip has (3 - 1) * 1,000,000 + 1 = 2,000,001 bytes and shows as 3 MB, and the
        // 1-byte clip later shows as 1 MB, so the row is expected to count any part of a million
        // bytes as a whole megabyte, in Persian digits.
        assertEquals("۳ مگابایت", ((TextView) newest.findViewById(R.id.item_size)).getText().toString());

        // the second is deleted before the first's answer is handled; requests go one at a time
        okhttp3.Dispatcher calls = KhorshidRetrofitClient.okHttpClient.dispatcher();
        // The dispatcher belongs to the static OkHttp client that the app shares, and a limit of
        // one keeps the two delete requests from running at the same time.
        calls.setMaxRequests(1);
        // Each delete opens a confirmation dialog whose positive button is clicked; the row views
        // were captured before the first delete and are reused for the second.
        for (View row : new View[]{newest, second}) {
            row.findViewById(R.id.delete_icon).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.MyAlertDialog_positiveButton).performClick();
        }
        // After both deletes only the mb = 1 clip is left.
        TestUtil.idleUntil(() -> mine.getAdapter().getItemCount() == 1);
        // Puts back OkHttp's default limit of 64, since later tests share the same client.
        calls.setMaxRequests(64);
        // The remaining row is the 1-byte clip.
        assertEquals("۱ مگابایت", ((TextView) TestUtil.row(mine, 0).findViewById(R.id.item_size)).getText().toString());
    }
}
