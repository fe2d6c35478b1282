/*
 * Checks the job scheduler for a pending job with a given id, and hands out process-local job ids
 * from a counter.
 */
package bo.pic.android.keyboard.utils;

import android.content.Context;

import hugo.weaving.DebugLog;

import java.util.concurrent.atomic.AtomicInteger;

import me.tatarka.support.job.JobInfo;
import me.tatarka.support.job.JobScheduler;

public final class JobUtils {

    /**
     * Starts at zero, so the first id is 1; the count restarts with the process, so ids are not
     * unique across runs.
     */
    private static final AtomicInteger sUuidGenerator = new AtomicInteger(0);

    private JobUtils() {
        throw new UnsupportedOperationException();
    }

    @DebugLog
    public static boolean hasPendingJob(final Context context, final int uuid) {
        boolean hasPendingJob = false;

        // Linear scan over all pending jobs; the result stays false when none has the id.
        for (final JobInfo job : JobScheduler.getInstance(context).getAllPendingJobs()) {
            if (job.getId() == uuid) {
                hasPendingJob = true;
                break;
            }
        }

        return hasPendingJob;
    }

    public static int generateUniqueUuid() {
        return sUuidGenerator.incrementAndGet();
    }
}
