/*
 * Answer adding one boxed token, null when absent, to the SonSuccess error fields.
 */
package net.melsafen.jhub.json;

/**
 * Answer of ws/factor/payByMtn.
 */
public class SonBought extends SonSuccess {

    private Long token;

    public Long getToken() {
        return token;
    }
}
