/*
 * Looks up the user-visible label of an installed package through the package manager, and falls
 * back to the caller's default when the package is not found.
 */
package bo.pic.android.keyboard.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
        throw new UnsupportedOperationException();
    }

    public static String getApplicationLabel(final Context context, final String application, final String def) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo info = packageManager.getApplicationInfo(application, 0);
            String label = def;

            if (info != null) {
                // A null label from the package manager also yields the default.
                label = ObjectUtils.toString(packageManager.getApplicationLabel(info), def);
            }

            return label;
        } catch (final PackageManager.NameNotFoundException e) {
            return def;
        }
    }
}
