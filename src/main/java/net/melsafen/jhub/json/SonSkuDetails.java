package net.melsafen.jhub.json;

/**
 * Answer of ws/inApp2/skuDetails.
 */
public class SonSkuDetails extends SonSuccess {
}
