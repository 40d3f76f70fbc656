// Stand-in for ExoPlayer's TrackGroupArray (2.8-era API, source): only what this app calls; playback itself is
// handed on to android.media.MediaPlayer by SimpleExoPlayer.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
