package bo.pic.android.keyboard.tutorial;

import android.support.v4.app.FragmentActivity;

import bo.pic.android.keyboard.analytics.Analytics;
import bo.pic.android.keyboard.modules.Injector;

import com.squareup.otto.Bus;

/**
 * <p>The Pixit specific implementation of the {@link android.app.Activity}. It provides
 * common API for {@link PixitFragment} instances.
 *
 */
public class PixitActivity extends FragmentActivity {

    private final Bus events = new Bus();

    public Analytics getAnalytics() {
        return Injector.resolve(Analytics.class);
    }

    public Bus getEventBus() {
        return events;
    }

}
