/*
 * Applies typefaces loaded from asset font files to text views. Each loaded Typeface is kept in a
 * static map keyed by asset path, so every path is read from assets once per process.
 */
package bo.pic.android.keyboard.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class TypefaceUtils {

    public static final String ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";
    public static final String ROBOTO_BOLD = "fonts/Roboto-Bold.ttf";

    private static final Map<String, Typeface> sCache = new HashMap<>();

    private TypefaceUtils() {
        throw new UnsupportedOperationException();
    }

    public static void applyTypeface(final String typeface, final TextView textView) {
        textView.setTypeface(onGetOrLoadTypeface(typeface, textView.getContext().getAssets()));
    }

    public static Typeface onGetOrLoadTypeface(final String path, final AssetManager assets) {
        // The first call for a path loads it with the given assets; later calls ignore the assets
        // argument and return the cached object.
        if (sCache.containsKey(path) == false) {
            sCache.put(path, Typeface.createFromAsset(assets, path));
        }

        return sCache.get(path);
    }
}
