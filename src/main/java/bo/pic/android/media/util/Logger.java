package bo.pic.android.media.util;

import android.util.Log;

import bo.pic.android.media.BuildConfig;

import javax.annotation.Nonnull;

/**
 * The media library's log, tagged with BuildConfig.LOG_PREFIX and silenced by LOG_ENABLED and
 * LOG_LEVEL (an android.util.Log priority).
 */
public final class Logger {

    private Logger() {
        throw new UnsupportedOperationException();
    }

    public static void w(@Nonnull final Class<?> source, @Nonnull final String format, final Object... args) {
        if (BuildConfig.LOG_ENABLED && BuildConfig.LOG_LEVEL <= Log.WARN) {
            Log.w(BuildConfig.LOG_PREFIX, source.getSimpleName() + ": " + String.format(format, args));
        }
    }
}
