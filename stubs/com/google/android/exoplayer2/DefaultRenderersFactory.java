// Stand-in for ExoPlayer's DefaultRenderersFactory (2.8-era API, com.google.android.exoplayer2): only what this app calls; playback itself is
// handed on to android.media.MediaPlayer by SimpleExoPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
