/*
 * Callback delivering an adapter position and an image path for full-screen display.
 */
package com.galnetec.khorshid.interfaces;

public interface GoFullScreen {
    void goFullscreen(int adapterPosition, String imagePath);
}
