/*
 * Fixed switches and addresses for ads, the privacy page and remote config, held as static
 * constants in a class that cannot be instantiated.
 */
package com.ixravel.wastickerapps_islamic.config;

/**
 * CONFIG_URL: the remote-config server, by default the stand-in of stubs/remote-config on this machine.
 */
public final class AppConfig {
    public static final boolean ADS_ENABLED = true;
    public static final String ADMOB_APP_ID = "ca-app-pub-3940256099942544~3347511713";
    public static final String PRIVACY_URL = "https://example.com/privacy-policy";
    /**
     * The config.url system property overrides the default at class load. The field is not final,
     * so code can still point it elsewhere afterwards, as the tests do with a local server.
     */
    public static String CONFIG_URL = System.getProperty("config.url", "http://127.0.0.1:8000/config.json");

    private AppConfig() {
    }
}
