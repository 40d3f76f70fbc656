package com.galnetec.khorshid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (the name matches none of Surefire's default includes, so plain {@code mvn test} skips it):
 * a command-line "start" of the app under Robolectric.
 *
 * <pre>mvn -q test -Dtest=StartApp [-Dstart.steps=5] [-Dstart.idleMs=5000] [-Dstart.out=target/start]</pre>
 *
 * Starts the replacement API server (stubs/server) in-process, which points the app's api.base.url at it.
 * Resolves the LAUNCHER activity from the manifest, runs it through setup(), writes a PNG of its window,
 * lets the main looper run for start.idleMs, and follows the next started activity, up to start.steps screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("[start] server at " + TestUtil.server().baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        int steps = Integer.getInteger("start.steps", 5);
        long idleMs = Long.getLong("start.idleMs", 5000L);
        File out = new File(System.getProperty("start.out", "target/start"));

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        for (int step = 0; step < steps && intent != null; step++) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    System.out.println("[start] no activity in this app handles " + intent + ", stopping");
                    return;
                }
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                intent.setComponent(component);
            }
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            File png = Screens.writePng(Screens.draw(activity),
                    new File(out, String.format("%02d-%s.png", step, type.getSimpleName())));
            System.out.println("[start] " + step + ": " + type.getName() + " -> " + png.getPath());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMs));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("[start] done");
    }
}
