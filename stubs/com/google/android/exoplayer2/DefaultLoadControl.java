// Stand-in for ExoPlayer's DefaultLoadControl (2.8-era API, com.google.android.exoplayer2): only what this app calls; playback itself is
// handed on to android.media.MediaPlayer by SimpleExoPlayer.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
