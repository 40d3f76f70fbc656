/*
 * Answer adding one factor id, null when absent, to the SonSuccess error fields.
 */
package net.melsafen.jhub.json;

/**
 * Answer of ws/factor/make.
 */
public class SonFactor extends SonSuccess {

    private Long factorId;

    public Long getFactorId() {
        return factorId;
    }
}
