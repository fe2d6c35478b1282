/*
 * Stand-in for the FlurryAgent class of Flurry's analytics SDK, which no public repository serves.
 * It has only the members FlurryAnalytics calls and does nothing: no event leaves the device.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

    private FlurryAgent() {
        throw new UnsupportedOperationException();
    }

    public static void setLogEvents(final boolean logEvents) {
        // Nothing to do in the stand-in
    }

    public static void setLogEnabled(final boolean logEnabled) {
        // Nothing to do in the stand-in
    }

    public static void setVersionName(final String versionName) {
        // Nothing to do in the stand-in
    }

    public static void init(final Context context, final String apiKey) {
        // Nothing to do in the stand-in
    }

    public static void setUserId(final String userId) {
        // Nothing to do in the stand-in
    }

    public static void onStartSession(final Context context) {
        // Nothing to do in the stand-in
    }

    public static void onEndSession(final Context context) {
        // Nothing to do in the stand-in
    }

    public static void logEvent(final String event, final Map<String, String> params) {
        // Nothing to do in the stand-in
    }
}
