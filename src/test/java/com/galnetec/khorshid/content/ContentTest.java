package com.galnetec.khorshid.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.CircularIntroActivity;
import com.galnetec.khorshid.activities.ContentListActivity;
import com.galnetec.khorshid.activities.NewsInsidePageActivity;
import com.galnetec.khorshid.models.News.News;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.models.MenuItemResponse;
import com.galnetec.khorshid.utils.Utilities;

import org.junit.Before;
import retrofit2.Call;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 16 and 18: content lists and pages, the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Before
    public void server() {
        TestUtil.server();
        try { com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(org.robolectric.RuntimeEnvironment.getApplication()).build()); } catch (IllegalStateException e) { } // TEMP
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Opens a server menu item from the home screen the way its circle does. */
    static Intent open(Call<MenuItemResponse[]> menu, String type) throws Exception {
        System.err.println("T " + System.currentTimeMillis() + " home");
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        for (MenuItemResponse item : menu.execute().body())
            if (item.getType().equals(type)) Utilities.openMenu(item, home, false);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void newsItemOpensItsPageWithItsText() throws Exception {
        News first = KhorshidApiUtils.getKhorshidService().getNews(0, 30).execute().body()[0];
        System.err.println("T " + System.currentTimeMillis() + " News first = KhorshidApiUtils.getKhorshi");
        ContentListActivity news = Robolectric.buildActivity(ContentListActivity.class, open(KhorshidApiUtils.getKhorshidService().getMenu("home"), "news")).setup().get();
        System.err.println("T " + System.currentTimeMillis() + " ContentListActivity news = Robolectric.b");
        RecyclerView list = news.findViewById(R.id.recycler);
        System.err.println("T " + System.currentTimeMillis() + " RecyclerView list = news.findViewById(R.");
        TestUtil.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        System.err.println("T " + System.currentTimeMillis() + " TestUtil.idleUntil(() -> list.getAdapter");
        row(list, 0).itemView.performClick();
        System.err.println("T " + System.currentTimeMillis() + " row(list, 0).itemView.performClick();");
        Intent page = shadowOf(news).getNextStartedActivity();
        System.err.println("T " + System.currentTimeMillis() + " Intent page = shadowOf(news).getNextStar");
        NewsInsidePageActivity shown = Robolectric.buildActivity(NewsInsidePageActivity.class, page).setup().get();
        System.err.println("T " + System.currentTimeMillis() + " NewsInsidePageActivity shown = Robolectr");
        assertEquals(first.getTitle(), ((TextView) shown.findViewById(R.id.news_title)).getText().toString());
        System.err.println("T " + System.currentTimeMillis() + " assertEquals(first.getTitle(), ((TextVie");
        assertTrue(((TextView) shown.findViewById(R.id.news_body)).getText().toString().contains(first.getContent()));
        System.err.println("T " + System.currentTimeMillis() + " assertTrue(((TextView) shown.findViewByI");
    }
}
