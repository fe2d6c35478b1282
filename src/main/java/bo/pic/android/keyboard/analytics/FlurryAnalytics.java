/*
 * Forwards sessions and events to the Flurry SDK, gated by Config.FLURRY_ENABLED. The static block
 * sets Flurry's logging and version name once, when the class loads, which happens before any
 * constructor calls init.
 */
package bo.pic.android.keyboard.analytics;

import android.content.Context;

import bo.pic.android.keyboard.managers.UserManager;
import bo.pic.android.keyboard.modules.Injector;
import bo.pic.android.keyboard.utils.Config;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryAnalytics extends AbstractAnalytics {

    static {
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setVersionName("1.0.23769331");
    }

    public FlurryAnalytics(Context context) {
        // init runs in the constructor, so events reach Flurry only after an instance exists. The
        // user id set next comes from the injected UserManager, which must already be resolvable
        // at that point.
        FlurryAgent.init(context, Config.FLURRY_API_KEY);

        // Set user unique ID
        FlurryAgent.setUserId(Injector.resolve(UserManager.class).getUserUuid());
    }

    @Override
    protected void onHandleStartSession(Context context) {
        FlurryAgent.onStartSession(context);
    }

    @Override
    protected void onHandleEndSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    @Override
    protected void onHandleEvent(String event, Map<String, String> params) {
        FlurryAgent.logEvent(event, params);
    }

    @Override
    protected boolean isEnabled() {
        return Config.FLURRY_ENABLED;
    }
}
