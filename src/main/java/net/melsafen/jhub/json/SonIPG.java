package net.melsafen.jhub.json;

/**
 * Answer of ws/factor/ipgParams: the bank page the factor is paid on.
 */
public class SonIPG extends SonSuccess {

    private String url;

    public String getUrl() {
        return url;
    }
}
