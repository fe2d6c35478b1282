/*
 * Builds view and share intents and launches them, falling back from the store app to the store's
 * web page, and checks whether any activity can take an intent. The flags that callers pass are
 * added to the ones set here rather than replacing them.
 */
package bo.pic.android.keyboard.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public final class IntentUtils {

    private IntentUtils() {
        throw new UnsupportedOperationException();
    }

    public static Intent newGooglePlayIntent(final String application, final int flags) {
        // The market scheme is handled by a store app; with none installed, startActivity throws,
        // and openGooglePlay catches that.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + application)).addFlags(flags);
    }

    public static Intent newBrowserIntent(final String uri, final int flags) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(flags);
    }

    public static Intent newShareIntent(final Uri uri, final String mime, final int flags) {
        return newShareIntent(null, uri, mime, flags);
    }

    public static Intent newShareIntent(final String application, final Uri uri, final String mime, final int flags) {
        final Intent intent = new Intent(Intent.ACTION_SEND);

        // A null or empty package leaves the share unrestricted, so any matching app may receive
        // it.
        if (TextUtils.isEmpty(application) == false) {
           intent.setPackage(application);
        }

        intent.setType(mime);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(flags);

        return intent;
    }

    public static void openNewTask(final Context context, final Intent intent) {
        // Required when starting an activity from a context that is not an activity, such as a
        // service.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openGooglePlay(final Context context, final String application, final int flags) {
        try {
            context.startActivity(newGooglePlayIntent(application, flags));
        } catch (final ActivityNotFoundException e) {
            // If this browser launch also finds no activity, the exception reaches the caller.
            context.startActivity(newBrowserIntent("https://play.google.com/store/apps/details?id=" + application, flags));
        }
    }

    public static boolean canBeHandled(final Context context, final Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        // A null result and an empty result both mean that no activity matches.
        return activities != null && activities.isEmpty() == false;
    }
}
