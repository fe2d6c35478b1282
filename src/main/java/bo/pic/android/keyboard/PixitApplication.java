package bo.pic.android.keyboard;

import android.app.Application;

import bo.pic.android.keyboard.modules.Injector;

import net.hockeyapp.android.Constants;

/**
 * Builds the object graph before any service, activity or provider injects from it, and readies
 * HockeyApp's paths so that saved reports land in the app's files folder.
 */
public class PixitApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Constants.loadFromContext(this);
        Injector.init(this);
    }
}
