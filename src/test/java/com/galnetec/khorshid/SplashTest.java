/*
 * Under Robolectric, checks that the launch intent resolves to SplashActivity and that its layout
 * shows the app name.
 */
package com.galnetec.khorshid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnetec.khorshid.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's launcher is the splash screen, and it opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launcherIsSplashAndShowsItsLayout() {
        // Starts the test server before the activity goes through setup().
        TestUtil.server();
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry; null here would mean no launcher activity
        // is declared.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // android.R.id.content holds the inflated layout as its first child. The test expects that
        // layout to be a ViewGroup whose child at index 1 is a TextView, so reordering the layout
        // breaks this check.
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(context.getString(R.string.app_name), ((TextView) layout.getChildAt(1)).getText().toString());
    }
}
