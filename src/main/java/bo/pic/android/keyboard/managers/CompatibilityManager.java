/*
 * Keeps a boolean flag per package name in a private preferences file; a package reads as false
 * until it is set, and setting only ever writes true.
 */
package bo.pic.android.keyboard.managers;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CompatibilityManager {

    private final Context context;
    private final SharedPreferences preferences;

    @Inject
    public CompatibilityManager(Context context) {
        preferences = context.getSharedPreferences("CompatibilityManager", Context.MODE_PRIVATE);
        this.context = context;
    }

    public boolean isUserAwareApplicationDoesntSupportGifPasting(String packageName) {
        return preferences.getBoolean(packageName, false);
    }

    public void setUserAwareApplicationDoesntSupportGifPasting(String packageName) {
        // apply writes to disk asynchronously, but later reads see true at once.
        preferences.edit().putBoolean(packageName, true).apply();
    }
}
