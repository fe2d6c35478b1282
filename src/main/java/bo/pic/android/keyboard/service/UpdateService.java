package bo.pic.android.keyboard.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import bo.pic.android.keyboard.utils.JobUtils;

import java.util.concurrent.TimeUnit;

import me.tatarka.support.job.JobInfo;
import me.tatarka.support.job.JobParameters;
import me.tatarka.support.job.JobScheduler;
import me.tatarka.support.job.JobService;

/**
 * The periodic job that keeps the synced categories fresh; each run hands the work to SyncService.
 */
public class UpdateService extends JobService {

    // The first id of the process, the same in every process as long as this is its only user
    private static final int JOB_ID = JobUtils.generateUniqueUuid();
    private static final long JOB_PERIOD = TimeUnit.HOURS.toMillis(12);

    /**
     * Called on every keyboard start, so the job is only planned while none is pending.
     */
    public static void schedule(Context context) {
        if (!JobUtils.hasPendingJob(context, JOB_ID)) {
            JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, UpdateService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(JOB_PERIOD)
                    .build();
            JobScheduler.getInstance(context).schedule(job);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        startService(new Intent(this, SyncService.class));
        // The sync runs in its own service, so this job is already done.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
