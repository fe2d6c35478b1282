/*
 * Reports throwables to HockeyApp off the calling thread: track queues a task on a single
 * background thread, and that task saves the throwable, wrapped in HockeyAppBugTrackerException,
 * through HockeyApp's ExceptionHandler. Tasks run one at a time in the order they were submitted.
 */
package bo.pic.android.keyboard.analytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.hockeyapp.android.ExceptionHandler;

public class HockeyAppBugTracker implements BugTracker {

    private final ExecutorService executor;

    public HockeyAppBugTracker() {
        // Uses one daemon thread at just below normal priority, so queued reports neither keep the
        // process alive nor compete with normal-priority work.
        this.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                thread.setDaemon(true);
                thread.setName("HockeyAppBugTracker#Executor");
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            }
        });
    }

    @Override
    public void track(final Throwable exception) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                ExceptionHandler.saveException(new HockeyAppBugTrackerException(exception), null);
            }
        });
    }

    /**
     * Wraps exceptions reported through {@link #track(Throwable)} before they are saved for HockeyApp.
     */
    public static class HockeyAppBugTrackerException extends RuntimeException {

        public HockeyAppBugTrackerException(Throwable reason) {
            super(reason);
        }
    }
}
