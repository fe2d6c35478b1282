/*
 * Drives the injected Analytics through Robolectric's main looper and checks when the rate dialog
 * appears. Instead of waiting real hours, it rewinds the time checkpoint the analytics keep in
 * their shared preferences.
 */
package bo.pic.android.keyboard.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import bo.pic.android.keyboard.modules.Injector;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InternalAnalyticsTest {

    /**
     * Same preference file the analytics use, so the test can edit the checkpoint stored there.
     */
    private final Analytics analytics = Injector.resolve(Analytics.class);
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("InternalAnalytics-Preferences", Context.MODE_PRIVATE);

    @Test
    public void showsRateDialogAfterThreeHoursAndFiveUsesButNeverAfterRateNever() {
        // Five uses before three hours have passed bring no dialog.
        onTrack(Analytics.EVENT_IMAGE_SAVE, Analytics.EVENT_IMAGE_PASTE_GIF, Analytics.EVENT_IMAGE_PASTE_LINK,
                Analytics.EVENT_IMAGE_SAVE, Analytics.EVENT_IMAGE_SAVE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        onMoveCheckpointThreeHoursBack();
        // After the rewind, one more event still shows no dialog, and the one after it does.
        onTrack(Analytics.EVENT_IMAGE_OPEN);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        onTrack(Analytics.EVENT_IMAGE_PASTE_GIF);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // After the neutral button, another rewind and five uses leave the same dismissed dialog
        // as the latest one, so no new dialog was made.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs the work the click posts, so its result is stored before the checkpoint is read
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        onMoveCheckpointThreeHoursBack();
        onTrack(Analytics.EVENT_IMAGE_SAVE, Analytics.EVENT_IMAGE_SAVE, Analytics.EVENT_IMAGE_SAVE,
                Analytics.EVENT_IMAGE_SAVE, Analytics.EVENT_IMAGE_SAVE);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(dialog.isShowing());
    }

    private void onTrack(String... events) {
        for (String event : events) {
            analytics.track(event);
        }
        // The dialog is posted 1.5 s after the last event
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private void onMoveCheckpointThreeHoursBack() {
        // Reads 0 when unset; subtracting three hours moves the checkpoint into the past, and
        // commit writes it before the next track reads it.
        long checkpoint = preferences.getLong("KEY_RATE_DIALOG_SHOWN_TIME", 0);
        preferences.edit().putLong("KEY_RATE_DIALOG_SHOWN_TIME", checkpoint - TimeUnit.HOURS.toMillis(3)).commit();
    }
}
