// Stand-in for ExoPlayer's TrackSelectionArray (2.8-era API, trackselection): only what this app calls; playback itself is
// handed on to android.media.MediaPlayer by SimpleExoPlayer.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
