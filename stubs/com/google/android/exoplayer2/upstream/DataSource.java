// Stand-in for ExoPlayer's DataSource (2.8-era API, upstream): only what this app calls; playback itself is
// handed on to android.media.MediaPlayer by SimpleExoPlayer.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
