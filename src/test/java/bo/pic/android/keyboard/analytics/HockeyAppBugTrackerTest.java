/*
 * Checks that a throwable tracked through the injected BugTracker ends up in a .stacktrace file
 * under the crash library's files path, with the exception's class and message in it.
 */
package bo.pic.android.keyboard.analytics;

import static org.junit.Assert.assertTrue;

import bo.pic.android.keyboard.modules.Injector;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.hockeyapp.android.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HockeyAppBugTrackerTest {

    @Test
    public void trackedThrowableLeavesAReportFile() throws Exception {
        Injector.resolve(BugTracker.class).track(new IllegalStateException("tracked failure"));

        // The report is written on the tracker's own thread
        String report = "";
        // Polls up to 500 times at 10 ms, about five seconds, reading each .stacktrace file until
        // one holds the message.
        for (int i = 0; i < 500 && !report.contains("tracked failure"); i++) {
            Thread.sleep(10);
            for (File file : new File(Constants.FILES_PATH).listFiles()) {
                if (file.getName().endsWith(".stacktrace")) {
                    report = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                }
            }
        }
        // The report is the failure message, so its text shows when the check fails.
        assertTrue(report, report.contains("IllegalStateException: tracked failure"));
    }
}
