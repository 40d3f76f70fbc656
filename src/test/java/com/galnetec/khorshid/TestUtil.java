package com.galnetec.khorshid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Shared by the tests: the replacement server, and waiting for the app's HTTP callbacks on the main looper. */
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
}
