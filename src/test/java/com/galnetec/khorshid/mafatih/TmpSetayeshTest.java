package com.galnetec.khorshid.mafatih;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.*;
import com.galnetec.khorshid.models.sql.OfflineDatabaseImporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TmpSetayeshTest {
    @Test
    public void setayesh() {
        TestUtil.server();
        OfflineDatabaseImporter.importDatabase(RuntimeEnvironment.getApplication(), () -> { });
        TestUtil.idleUntil(() -> OfflineDatabaseImporter.isImported(RuntimeEnvironment.getApplication()));
        SetayeshMafatihMainActivity m = Robolectric.buildActivity(SetayeshMafatihMainActivity.class).setup().get();
        TestUtil.idleUntil(() -> MafatihTest.shownFragmentList(m).getAdapter().getItemCount() == 2);
        MafatihTest.click(MafatihTest.shownFragmentList(m), 0);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(MafatihInsidePageActivity.class.getName(), i.getComponent().getClassName());
        Robolectric.buildActivity(MafatihInsidePageActivity.class, i).setup();

        SetayeshHadisActivity h = Robolectric.buildActivity(SetayeshHadisActivity.class).setup().get();
        RecyclerView cats = h.findViewById(R.id.categories_list_view);
        TestUtil.idleUntil(() -> cats.getAdapter().getItemCount() == 2);
        MafatihTest.click(cats, 0);
        TestUtil.idleUntil(() -> MafatihTest.shownFragmentList(h).getAdapter().getItemCount() == 2);
        MafatihTest.click(MafatihTest.shownFragmentList(h), 0);
        i = shadowOf(h).getNextStartedActivity();
        assertEquals(AhadisInsideActivity.class.getName(), i.getComponent().getClassName());

        Intent sub = new Intent(RuntimeEnvironment.getApplication(), SetayeshHadisSubCategoryActivity.class).putExtra("id", 301).putExtra("title", "x");
        SetayeshHadisSubCategoryActivity s = Robolectric.buildActivity(SetayeshHadisSubCategoryActivity.class, sub).setup().get();
        TestUtil.idleUntil(() -> MafatihTest.shownFragmentList(s).getAdapter().getItemCount() == 2);
        Intent sub2 = new Intent(RuntimeEnvironment.getApplication(), SetayeshMafatihSubCategoryActivity.class).putExtra("id", 1300).putExtra("title", "x");
        SetayeshMafatihSubCategoryActivity s2 = Robolectric.buildActivity(SetayeshMafatihSubCategoryActivity.class, sub2).setup().get();
        TestUtil.idleUntil(() -> MafatihTest.shownFragmentList(s2).getAdapter().getItemCount() == 2);
        MafatihListActivity l = Robolectric.buildActivity(MafatihListActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) l.findViewById(R.id.mafatih_recycler)).getAdapter().getItemCount());
        l.findViewById(R.id.amaal_button).performClick();
        assertEquals(MafatihMainPage.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }
}
