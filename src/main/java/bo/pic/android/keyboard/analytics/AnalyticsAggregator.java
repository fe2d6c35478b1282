/*
 * Fans every Analytics call out to a list of child backends in the order they were added, so one
 * object can stand in for several. aggregate returns this so adds can be chained, and a child
 * added twice receives each call twice.
 */
package bo.pic.android.keyboard.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalyticsAggregator implements Analytics {

    private final List<Analytics> children = new ArrayList<>();

    public AnalyticsAggregator aggregate(Analytics analytics) {
        children.add(analytics);
        return this;
    }

    @Override
    public void onStartSession(Context context) {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).onStartSession(context);
        }
    }

    @Override
    public void onEndSession(Context context) {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).onEndSession(context);
        }
    }

    @Override
    public void track(String event, Map<String, String> params) {
        // Every child receives the same params map instance.
        for (int i = 0; i < children.size(); i++) {
            children.get(i).track(event, params);
        }
    }

    @Override
    public void track(String event) {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).track(event);
        }
    }
}
