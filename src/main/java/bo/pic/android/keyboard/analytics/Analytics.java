/*
 * Defines the analytics contract: session start and end callbacks plus event tracking with or
 * without string parameters, along with the shared event names and parameter keys that callers
 * pass to it. Builder collects parameters step by step and sends them in one track call.
 */
package bo.pic.android.keyboard.analytics;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public interface Analytics {

    // Extras
    String EXTRA_MESSAGE = "Message UUID";
    String EXTRA_CATEGORY = "Category";
    String EXTRA_PACKAGE = "Package";
    String EXTRA_TAB = "Tab";
    String EXTRA_IMAGE = "Image";
    String EXTRA_QUERY = "Query";

    // Input events
    String EVENT_INPUT_START = "Input Start";
    String EVENT_INPUT_FINISH = "Input Finish";

    // Tab events
    String EVENT_TAB_RECENT = "Tab Recent";
    String EVENT_TAB_CATEGORIES = "Tab Categories";
    String EVENT_TAB_SEARCH = "Tab Search";

    // Category events
    String EVENT_CATEGORY_OPEN = "Category Open";
    String EVENT_CATEGORY_CLOSE = "Category Close";

    // Image events
    String EVENT_IMAGE_OPEN = "Image Open";
    String EVENT_IMAGE_CLOSE = "Image Close";
    String EVENT_IMAGE_SEARCH = "Image Search";
    String EVENT_IMAGE_SAVE = "Image Save";
    String EVENT_IMAGE_PASTE_GIF = "Image Paste GIF";
    String EVENT_IMAGE_PASTE_LINK = "Image Paste Link";

    // Google Play events
    String EVENT_GOOGLE_PLAY_OPEN = "Google Play Open";

    // Tutorial events
    String EVENT_TUTORIAL_OPEN = "Tutorial Open";
    String EVENT_TUTORIAL_CLOSE = "Tutorial Close";

    // Rate App events
    String EVENT_RATE_DIALOG_SHOW = "Rate Dialog Show";
    String EVENT_RATE_DIALOG_CANCEL = "Rate Dialog Cancel";
    String EVENT_RATE_DIALOG_RATE_LATER = "Rate Dialog - Rate Later";
    String EVENT_RATE_DIALOG_RATE_NOW = "Rate Dialog - Rate Now";
    String EVENT_RATE_DIALOG_RATE_NEVER = "Rate Dialog - Rate Never";

    // Pasting events
    String EVENT_GIF_PASTING_UNSUPPORTED_DIALOG = "GIF Pasting Unsupported Dialog Show";
    String EVENT_GIF_SHARING_UNSUPPORTED_DIALOG = "GIF Sharing Unsupported Dialog Show";

    void onStartSession(Context context);

    void onEndSession(Context context);

    void track(String event, Map<String, String> params);

    void track(String event);

    /**
     * Builder for variable number of extras.
     */
    class Builder {

        private final Analytics analytics;
        private final String event;
        /**
         * LinkedHashMap keeps extras in the order they were put; putting the same key again
         * replaces its value but keeps its first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        private Builder(Analytics analytics, String event) {
            this.analytics = analytics;
            this.event = event;
        }

        /**
         * This is the only way to get a Builder, because the constructor is private.
         */
        public static Builder from(Analytics analytics, String event) {
            return new Builder(analytics, event);
        }

        /**
         * Null arguments are skipped rather than stored; other arguments are stored by their
         * toString, so putExtra(EXTRA_TAB, 2) stores "2". Returns this so calls can be chained.
         */
        public Builder putExtra(String param, Object argument) {
            if (argument != null) {
                params.put(param, argument.toString());
            }

            return this;
        }

        /**
         * Passes the builder's own map, not a copy, so tracking the same Builder twice sends the
         * same map instance, including any extras added in between.
         */
        public void track() {
            analytics.track(event, params);
        }
    }
}
