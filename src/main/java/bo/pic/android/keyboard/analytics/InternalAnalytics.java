/*
 * Counts every tracked event in a private SharedPreferences file and uses those counts to decide
 * when to show the rate-app dialog. Save, GIF-paste and link-paste are the interesting events: the
 * first one seeds a checkpoint of time and interesting-event count, a Rate Dialog Show event moves
 * that checkpoint to now, and Rate Now or Rate Never switch the dialog off for good. After each
 * interesting event the dialog is posted to the main thread once enough time and enough
 * interesting events have passed since the checkpoint.
 */
package bo.pic.android.keyboard.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import bo.pic.android.keyboard.utils.Dialogs;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class InternalAnalytics extends AbstractAnalytics {

    private static final String[] RATE_DIALOG_INTERESTED_EVENTS = new String[] {
            EVENT_IMAGE_SAVE,
            EVENT_IMAGE_PASTE_GIF,
            EVENT_IMAGE_PASTE_LINK,
    };

    /**
     * Both thresholds must be met since the checkpoint: at least three hours have passed and at
     * least five new interesting events have been counted.
     */
    private static final long RATE_DIALOG_THRESHOLD_TIME = TimeUnit.HOURS.toMillis(3); // 3 hours
    private static final long RATE_DIALOG_THRESHOLD_EVENTS = 5; // 5 events minimum

    private static final String KEY_RATE_DIALOG_CANCELED = "KEY_RATE_DIALOG_CANCELED";
    private static final String KEY_RATE_DIALOG_RATED = "KEY_RATE_DIALOG_RATED";
    private static final String KEY_RATE_DIALOG_SHOWN_TIME = "KEY_RATE_DIALOG_SHOWN_TIME";
    private static final String KEY_RATE_DIALOG_SHOWN_EVENTS = "KEY_RATE_DIALOG_SHOWN_EVENTS";

    private final Handler handler;
    private final Runnable showRateDialogRunnable;
    private final Context context;
    private final SharedPreferences preferences;
    private final SharedPreferences events;

    public InternalAnalytics(Context context) {
        this.handler = new Handler(Looper.getMainLooper());
        this.showRateDialogRunnable = new Runnable() {
            @Override
            public void run() {
                Dialogs.showRateAppDialog(InternalAnalytics.this.context);
            }
        };
        this.preferences = context.getSharedPreferences("InternalAnalytics-Preferences", Context.MODE_PRIVATE);
        this.events = context.getSharedPreferences("InternalAnalytics-Events", Context.MODE_PRIVATE);
        this.context = context.getApplicationContext();
    }

    @Override
    protected void onHandleEvent(String event, Map<String, String> params) {
        // Save event count locally
        onIncrementEventCount(event);

        // Handle rate dialog events
        if (isEventOneOf(event, EVENT_RATE_DIALOG_SHOW)) {
            // Showing the dialog restarts the wait: the checkpoint becomes the current time and
            // the current interesting-event total, so another three hours and five more
            // interesting events are needed.
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.putLong(KEY_RATE_DIALOG_SHOWN_TIME, System.currentTimeMillis());
            preferencesEditor.putLong(KEY_RATE_DIALOG_SHOWN_EVENTS, onGetRateDialogEventsCount());
            preferencesEditor.apply();
        }

        if (isEventOneOf(event, EVENT_RATE_DIALOG_RATE_NEVER)) {
            preferences.edit().putBoolean(KEY_RATE_DIALOG_CANCELED, true).apply();
        }

        if (isEventOneOf(event, EVENT_RATE_DIALOG_RATE_NOW)) {
            preferences.edit().putBoolean(KEY_RATE_DIALOG_RATED, true).apply();
        }

        // First usage time mark
        if (isEventOneOf(event, RATE_DIALOG_INTERESTED_EVENTS) && preferences.getLong(KEY_RATE_DIALOG_SHOWN_TIME, 0) == 0) {
            // Seeding happens only while no time checkpoint exists. The events checkpoint is set
            // to 0 rather than the current total, so interesting events already counted, including
            // this one, count toward the five. For example, a first GIF paste at time T gives a
            // total of 1 and a checkpoint of (T, 0), and the check below then sees 0 ms elapsed
            // and returns false.
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.putLong(KEY_RATE_DIALOG_SHOWN_TIME, System.currentTimeMillis());
            preferencesEditor.putLong(KEY_RATE_DIALOG_SHOWN_EVENTS, 0);
            preferencesEditor.apply();
        }

        // Postpone rate dialog when interesting event was fired
        if (isEventOneOf(event, RATE_DIALOG_INTERESTED_EVENTS) && shouldShowRateDialog()) {
            showRateDialogDelayed(1500);
        }
    }

    /**
     * Synchronized so that the read of the old count and the write of count + 1 cannot interleave
     * between threads; apply updates the in-memory value at once and writes it to disk in the
     * background.
     */
    private synchronized void onIncrementEventCount(String event) {
        SharedPreferences.Editor preferencesEditor = events.edit();
        long count = events.getLong(event, 0);
        preferencesEditor.putLong(event, count + 1);
        preferencesEditor.apply();
    }

    private synchronized long onGetRateDialogEventsCount() {
        return onGetEventsCount(RATE_DIALOG_INTERESTED_EVENTS);
    }

    private synchronized boolean isEventOneOf(String target, String... events) {
        for (String event : events) {
            if (TextUtils.equals(target, event)) {
                return true;
            }
        }

        return false;
    }

    private boolean shouldShowRateDialog() {
        boolean canceledRateDialog = preferences.getBoolean(KEY_RATE_DIALOG_CANCELED, false);
        boolean ratedRateDialog = preferences.getBoolean(KEY_RATE_DIALOG_RATED, false);

        // Already cancelled or rated?
        if (canceledRateDialog || ratedRateDialog) {
            return false;
        }

        // Get time and events checkpoints
        long timeCheckpoint = preferences.getLong(KEY_RATE_DIALOG_SHOWN_TIME, 0);
        long eventsCheckpoint = preferences.getLong(KEY_RATE_DIALOG_SHOWN_EVENTS, 0);

        // Time differences
        long timeDifference = System.currentTimeMillis() - timeCheckpoint;
        // For example, a checkpoint of (T, 2) with seven interesting events counted by T + 3 hours
        // gives a difference of 5, so the dialog is shown.
        long eventsDifference = onGetRateDialogEventsCount() - eventsCheckpoint;

        return timeDifference >= RATE_DIALOG_THRESHOLD_TIME && eventsDifference >= RATE_DIALOG_THRESHOLD_EVENTS;
    }

    private long onGetEventsCount(String... targets) {
        long count = 0;
        for (String event : targets) {
            count += events.getLong(event, 0);
        }

        return count;
    }

    private void showRateDialogDelayed(long delay) {
        // Removing any pending post first means several interesting events within 1.5 seconds
        // produce only one dialog, timed from the last of them.
        handler.removeCallbacks(showRateDialogRunnable);
        handler.postDelayed(showRateDialogRunnable, delay);
    }
}
