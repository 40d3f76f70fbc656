// Stand-in for ExoPlayer's DefaultExtractorsFactory (2.8-era API, extractor): only what this app calls; playback itself is
// handed on to android.media.MediaPlayer by SimpleExoPlayer.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
