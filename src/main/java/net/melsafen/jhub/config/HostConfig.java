package net.melsafen.jhub.config;

import net.melsafen.jhub.util.PreferenceStore;

public class HostConfig {

    private static String host;

    /**
     * The host is read from preferences once and cached; setHost clears the cache so the next call
     * rereads the stored value. Without a stored host, the system property api.base.url (when set)
     * replaces the built-in one.
     */
    public static String getHost() {
        if (host == null)
            host = PreferenceStore.getStringWithDefault("PREFS_HOST_HTTPS", System.getProperty("api.base.url", "https://mobi.appstore.example/"));
        return host;
    }
    private static String customHostCache;
    public static String getCustomHost() {
        return customHostCache;
    }

    public static String getHttpHost() {
        String s = getHost();
        return s.replaceFirst("https","http");
    }
    /**
     * A null host is ignored and leaves the stored value unchanged.
     */
    public static void setHost(String customHost) {
        if (customHost != null) {
            customHostCache = customHost;
            PreferenceStore.putString2("PREFS_HOST_HTTPS", customHost);
            host = null;
        }
    }
}
