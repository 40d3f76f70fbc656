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
import com.galnetec.khorshid.utils.CircleLayout;

import org.junit.Before;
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

    @Test
    public void newsItemOpensItsPageWithItsText() throws Exception {
        News first = KhorshidApiUtils.getKhorshidService().getNews(0, 30).execute().body()[0];
        CircularIntroActivity home = Robolectric.buildActivity(CircularIntroActivity.class).setup().get();
        CircleLayout circle = home.findViewById(R.id.circle_layout);
        TestUtil.idleUntil(() -> circle.getChildCount() > 7);
        for (int i = 0; i < circle.getChildCount(); i++)
            if (((TextView) circle.getChildAt(i).findViewById(R.id.title)).getText().toString().equals("اخبار"))
                circle.getChildAt(i).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        ContentListActivity news = Robolectric.buildActivity(ContentListActivity.class, next).setup().get();
        RecyclerView list = news.findViewById(R.id.recycler);
        TestUtil.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0).itemView.performClick();
        Intent page = shadowOf(news).getNextStartedActivity();
        NewsInsidePageActivity shown = Robolectric.buildActivity(NewsInsidePageActivity.class, page).setup().get();
        assertEquals(first.getTitle(), ((TextView) shown.findViewById(R.id.news_title)).getText().toString());
        assertTrue(((TextView) shown.findViewById(R.id.news_body)).getText().toString().contains(first.getContent()));
    }
}
