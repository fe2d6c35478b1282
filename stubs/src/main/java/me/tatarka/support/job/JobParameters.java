/*
 * Stand-in for JobParameters of the me.tatarka.support:jobscheduler backport, which no public
 * repository serves: it carries the platform's android.app.job.JobParameters of the running job.
 */
package me.tatarka.support.job;

public final class JobParameters {

    final android.app.job.JobParameters params;

    JobParameters(final android.app.job.JobParameters params) {
        this.params = params;
    }
}
