package net.melsafen.jhub.json;

/**
 * Answer of ws/inApp2/purchases.
 */
public class SonPurchaseList extends SonSuccess {
}
