package net.melsafen.jhub.json;

/**
 * Request with no fields of its own.
 */
public class ReqGeneric {
}
