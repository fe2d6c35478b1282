package bo.pic.android.keyboard.utils;

import android.os.Build;

public final class Config {

    public static final String ENDPOINT_SEARCH = "https://search.example";
    public static final String ENDPOINT_STATIC = "https://static.example";

    /**
     * Arguments fill the placeholders in order: app name, package, build, then the device's
     * release, model, build id, brand and manufacturer.
     */
    public static final String USER_AGENT = String.format("Android:v2 %1$s (%2$s/%3$s %4$s; %5$s Build/%6$s; %7$s) %8$s",
            "Pixit-Keyboard",
            "bo.pic.android.keyboard",
            "1.0.23769331",
            Build.VERSION.RELEASE,
            Build.MODEL,
            Build.ID,
            Build.BRAND,
            Build.MANUFACTURER);


    public static final boolean FLURRY_ENABLED = true;
    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    /**
     * The system property "pixit.server" (for example http://127.0.0.1:8080) points the API and
     * media hosts at another server; without it the url stays as given.
     */
    public static String endpoint(final String url) {
        final String server = System.getProperty("pixit.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    private Config() {
        throw new UnsupportedOperationException();
    }
}
