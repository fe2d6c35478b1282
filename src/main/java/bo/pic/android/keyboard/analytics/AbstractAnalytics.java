/*
 * Base for analytics backends: the public Analytics methods are final and forward to the protected
 * handlers only while isEnabled returns true, which it does unless a subclass overrides it.
 * Subclasses override just the handlers they need, and the others do nothing.
 */
package bo.pic.android.keyboard.analytics;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

public class AbstractAnalytics implements Analytics {

    protected boolean isEnabled() {
        return true;
    }

    @Override
    public final void onStartSession(Context context) {
        if (isEnabled()) {
            onHandleStartSession(context);
        }
    }

    @Override
    public final void onEndSession(Context context) {
        if (isEnabled()) {
            onHandleEndSession(context);
        }
    }

    @Override
    public final void track(String event, Map<String, String> params) {
        if (isEnabled()) {
            onHandleEvent(event, params);
        }
    }

    @Override
    public final void track(String event) {
        if (isEnabled()) {
            // The single-argument form reaches the handler with an empty immutable map, so
            // onHandleEvent never gets null params from this path.
            onHandleEvent(event, Collections.<String, String>emptyMap());
        }
    }

    protected void onHandleStartSession(Context context) {
        // Subclass to override
    }

    protected void onHandleEndSession(Context context) {
        // Subclass to override
    }

    protected void onHandleEvent(String event, Map<String, String> params) {
        // Subclass to override
    }
}
