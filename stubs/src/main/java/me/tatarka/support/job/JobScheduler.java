/*
 * Stand-in for JobScheduler of the me.tatarka.support:jobscheduler backport, which no public
 * repository serves. The app runs on API 21 and up, where the backport hands every call on to the
 * platform's android.app.job.JobScheduler; this file does just that, for the members the app calls.
 */
package me.tatarka.support.job;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class JobScheduler {

    private final android.app.job.JobScheduler scheduler;

    private JobScheduler(final android.app.job.JobScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static JobScheduler getInstance(final Context context) {
        return new JobScheduler((android.app.job.JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE));
    }

    public int schedule(final JobInfo job) {
        return scheduler.schedule(job.info);
    }

    public List<JobInfo> getAllPendingJobs() {
        final List<JobInfo> jobs = new ArrayList<>();
        for (final android.app.job.JobInfo info : scheduler.getAllPendingJobs()) {
            jobs.add(new JobInfo(info));
        }
        return jobs;
    }
}
