/*
 * Builds clipboard entries that carry a URI and installs them as the primary clip; the String
 * overloads parse the text with Uri.parse and delegate to the Uri versions.
 */
package bo.pic.android.keyboard.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

public final class ClipUtils {

    private ClipUtils() {
        throw new UnsupportedOperationException();
    }

    public static ClipboardManager getClipboardManager(final Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void changePrimaryClip(final Context context, final ClipData clip) {
        getClipboardManager(context).setPrimaryClip(clip);
    }

    public static ClipData newInternalClip(final Context context, final String label, final String uri) {
        return newInternalClip(context, label, Uri.parse(uri));
    }

    public static ClipData newInternalClip(final Context context, final String label, final Uri uri) {
        // The content resolver lets ClipData.newUri fill in the clip's MIME types from the URI's
        // provider.
        return ClipData.newUri(context.getContentResolver(), label, uri);
    }

    public static ClipData newExternalClip(final Context context, final String label, final String uri, final String mime) {
        return newExternalClip(context, label, Uri.parse(uri), mime);
    }

    public static ClipData newExternalClip(final Context context, final String label, final Uri uri, final String mime) {
        // The MIME type comes from the caller instead of being looked up, so the clip carries
        // exactly that one type with the given label.
        return new ClipData(label, new String[]{ mime }, new ClipData.Item(uri));
    }
}
