// Stand-in for ExoPlayer's DefaultDataSourceFactory (2.8-era API, upstream): only what this app calls; playback itself is
// handed on to android.media.MediaPlayer by SimpleExoPlayer.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Carries the user agent that media is fetched with. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter listener) {
        this(context, userAgent);
    }

    public String getUserAgent() {
        return userAgent;
    }
}
