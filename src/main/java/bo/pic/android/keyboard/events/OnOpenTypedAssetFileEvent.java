/*
 * Immutable event carrying a Uri together with a MIME type string, both set once.
 */
package bo.pic.android.keyboard.events;

import android.net.Uri;

public class OnOpenTypedAssetFileEvent {

    public final Uri uri;
    public final String mimeType;

    public OnOpenTypedAssetFileEvent(Uri uri, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
    }
}
