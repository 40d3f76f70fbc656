package net.melsafen.jhub.jstore.activity;

/**
 * Asks the purchase screen to load its current state again.
 */
public interface RefreshCallback {
    void onRefresh();
}
