/*
 * Tests the news and gallery screens against the replacement server, reaching each one the way the
 * home screen does. fromMenu builds the home activity and waits for its offline import and its
 * HTTP calls. It then opens the served menu items of one type and returns the intent that was
 * started. Each test reads the expected data straight from the server through the same Retrofit
 * service, drives the screens with TestUtil's helpers and compares the two. The holy-places tests
 * cover places kept on the device through Paper: a drag before the server answers must not
 * duplicate rows, and closing the screen mid-load must dismiss its loading dialog.
 */
package com.galnetec.khorshid.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.CircularIntroActivity;
import com.galnetec.khorshid.activities.ContentListActivity;
import com.galnetec.khorshid.activities.GalleryActivity;
import com.galnetec.khorshid.activities.GalleryDetailActivity;
import com.galnetec.khorshid.activities.GalleryImageActivity;
import com.galnetec.khorshid.activities.NewsInsidePageActivity;
import com.galnetec.khorshid.fragments.GalleryCategoryFragment;
import com.galnetec.khorshid.fragments.GalleryFavoritesFragment;
import com.galnetec.khorshid.models.GalleryImage;
import com.galnetec.khorshid.models.MenuItemResponse;
import com.galnetec.khorshid.models.sql.OfflineDatabaseImporter;
import com.galnetec.khorshid.models.News.News;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.paperdb.Paper;
import retrofit2.Call;

/** Jobs 16 and 18: a news list and its page, the gallery and its bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * Retrofit service for direct, synchronous calls in the tests. It is fetched after the server
     * has started and set the base URL.
     */
    KhorshidService api;

    @Before
    public void server() {
        TestUtil.server();
        api = KhorshidApiUtils.getKhorshidService();
    }

    /** Opens the served menu item of this type from the home screen, as its circle item does. */
    static Intent fromMenu(Call<MenuItemResponse[]> menu, String type) throws Exception {
        CircularIntroActivity home = Robolectric.buildActivity(CircularIntroActivity.class).setup().get();
        // Waits first for the offline import and then for every pending call, so the home screen's
        // own requests are done before the menu is opened.
        TestUtil.idleUntil(() -> OfflineDatabaseImporter.isImported(home));
        TestUtil.idleUntilAnswered();
        for (MenuItemResponse item : menu.execute().body())
            if (item.getType().equals(type)) Utilities.openMenu(item, home, false);
        return TestUtil.next(home);
    }

    @Test
    public void newsItemOpensItsPageWithItsText() throws Exception {
        // The first item of the server's first news page of 30 is the row the test expects at
        // position 0.
        News first = api.getNews(0, 30).execute().body()[0];
        ContentListActivity news = TestUtil.open(ContentListActivity.class, fromMenu(api.getMenu("home"), "news"));
        RecyclerView list = news.findViewById(R.id.recycler);
        // The list must have rows before row 0 can be laid out and clicked.
        TestUtil.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        TestUtil.row(list, 0).performClick();
        NewsInsidePageActivity page = TestUtil.open(NewsInsidePageActivity.class, TestUtil.next(news));
        assertEquals(first.getTitle(), ((TextView) page.findViewById(R.id.news_title)).getText().toString());
        // the page shows the text as it is: served without tags
        assertEquals(first.getContent(), ((TextView) page.findViewById(R.id.news_body)).getText().toString());
        // Confirms the served text holds no markup, so the equality above compares the same plain
        // text on both sides.
        assertFalse(first.getContent().contains("<"));
    }

    @Test
    public void galleryCategoryShowsItsPicturesAndABookmarkShowsInFavourites() throws Exception {
        // Uses start instead of open to keep the controller, so the gallery can be paused and
        // resumed later.
        ActivityController<GalleryActivity> controller = TestUtil.start(GalleryActivity.class, fromMenu(api.getMenu(20), "gallery"));
        GalleryCategoryFragment categories = controller.get().galleryCategoryFragment;
        // The category fragment creates its adapter only after the categories have loaded.
        TestUtil.idleUntil(() -> categories.galleryCategoriesAdapter != null);
        TestUtil.row(categories.categoriesRecyclerView, 0).performClick();
        // Reads the clicked category's pictures from the server after the click, once the
        // categories list is filled; the detail adapter must hold the same number.
        GalleryImage[] pictures = api.getGalleryCategoryItemsResponse(categories.galleryCategoriesList.get(0).getId(), 30, 0, "").execute().body();
        GalleryDetailActivity detail = TestUtil.open(GalleryDetailActivity.class, TestUtil.next(controller.get()));
        TestUtil.idleUntil(() -> detail.galleryDetailAdapter != null);
        assertEquals(pictures.length, detail.galleryDetailAdapter.getItemCount());

        // The click goes to the row's thumbnail view, which is what opens the picture.
        TestUtil.row(detail.galleryImagesListViewRecycler, 0).findViewById(R.id.imageThumbnail).performClick();
        GalleryImageActivity image = TestUtil.open(GalleryImageActivity.class, TestUtil.next(detail));
        assertEquals(pictures[0].getTitle(), image.toolbarTitle.getText().toString());
        image.favoriteIcon.performClick();
        // Bookmarking sends a request. Waiting until every call is answered makes sure the server
        // has the bookmark before the favourites tab reloads.
        TestUtil.idleUntilAnswered();
        // back on the gallery, the favourites tab reloads
        controller.pause().resume();
        GalleryFavoritesFragment favourites = controller.get().galleryFavoritesFragment;
        // The favourites list is null until it loads, hence the null check inside the condition.
        TestUtil.idleUntil(() -> favourites.galleryFavoritesList != null && favourites.galleryFavoritesList.size() == 1);
        assertEquals(pictures[0].getId(), favourites.galleryFavoritesList.get(0).getId());
    }

    @Test
    public void holyPlacesDraggedBeforeTheServerAnswersListEachPlaceOnce() throws Exception {
        // a first visit keeps the places on the device
        Intent places = fromMenu(api.getMenu(20), "category");
        // Counts the places the server returns for this request; both visits must show exactly
        // this many.
        int served = api.getGalleryCategoryListResponse(0, 30, "category", 510).execute().body().length;
        GalleryActivity first = TestUtil.open(GalleryActivity.class, places);
        TestUtil.idleUntil(() -> first.galleryAbdater.getItemCount() == served);
        // the next visit shows them at once; the user drags the list before the server answers
        GalleryActivity again = Robolectric.buildActivity(GalleryActivity.class, places).create().get();
        long now = SystemClock.uptimeMillis();
        // Drags from y 400 up to y 100 over ten seconds of event time, scrolling the list while
        // the server's answer is outstanding.
        again.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        again.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 5000, MotionEvent.ACTION_MOVE, 100, 100, 0));
        again.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10000, MotionEvent.ACTION_UP, 100, 100, 0));
        TestUtil.idleUntilAnswered();
        shadowOf(Looper.getMainLooper()).idle();
        // After the answer, the count must equal served and not twice served: the fresh places
        // replace the kept ones instead of being appended.
        assertEquals(served, again.galleryAbdater.getItemCount());
    }

    @Test
    public void holyPlacesClosedBeforeTheServerAnswersLeaveNoLoadingDialog() throws Exception {
        // none kept on the device (an earlier test may have kept them), so the screen waits for the server
        Paper.book().delete(RuntimeEnvironment.getApplication().getString(R.string.amaken_category));
        ActivityController<GalleryActivity> places = Robolectric.buildActivity(GalleryActivity.class, fromMenu(api.getMenu(20), "category")).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Destroying the screen while its request is still pending must dismiss the dialog.
        places.destroy();
        assertFalse(loading.isShowing());
    }
}
