/*
 * Logs session and event calls through Timber at debug level. Because isEnabled returns false,
 * AbstractAnalytics never forwards to these handlers, so nothing is logged while that override
 * stands. The constructor ignores its context.
 */
package bo.pic.android.keyboard.analytics;

import android.content.Context;

import java.util.Map;

import timber.log.Timber;

public class DebugAnalytics extends AbstractAnalytics {

    public DebugAnalytics(Context context) {
        // No operations
    }

    @Override
    protected void onHandleStartSession(Context context) {
        Timber.d("onStartSession(context = %s)", context);
    }

    @Override
    protected void onHandleEndSession(Context context) {
        Timber.d("onEndSession(context = %s)", context);
    }

    @Override
    protected void onHandleEvent(String event, Map<String, String> params) {
        Timber.d("track(event = %s, params = %s)", event, params);
    }

    @Override
    protected boolean isEnabled() {
        return false;
    }
}
