/*
 * Contract for reporting a caught Throwable to a crash-reporting backend.
 */
package bo.pic.android.keyboard.analytics;

public interface BugTracker {

    void track(Throwable exception);
}
