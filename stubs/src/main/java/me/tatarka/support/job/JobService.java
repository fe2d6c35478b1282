/*
 * Stand-in for JobService of the me.tatarka.support:jobscheduler backport, which no public
 * repository serves. On API 21 and up the platform binds the job service itself, so this one is a
 * platform android.app.job.JobService that hands each call on to the backport's signatures.
 */
package me.tatarka.support.job;

public abstract class JobService extends android.app.job.JobService {

    public abstract boolean onStartJob(JobParameters params);

    public abstract boolean onStopJob(JobParameters params);

    @Override
    public final boolean onStartJob(final android.app.job.JobParameters params) {
        return onStartJob(new JobParameters(params));
    }

    @Override
    public final boolean onStopJob(final android.app.job.JobParameters params) {
        return onStopJob(new JobParameters(params));
    }
}
