/*
 * Stand-in for JobInfo of the me.tatarka.support:jobscheduler backport, which no public repository
 * serves: a wrapper of the platform's android.app.job.JobInfo with the members the app calls.
 */
package me.tatarka.support.job;

import android.content.ComponentName;

public final class JobInfo {

    public static final int NETWORK_TYPE_ANY = android.app.job.JobInfo.NETWORK_TYPE_ANY;

    final android.app.job.JobInfo info;

    JobInfo(final android.app.job.JobInfo info) {
        this.info = info;
    }

    public int getId() {
        return info.getId();
    }

    public static final class Builder {

        private final android.app.job.JobInfo.Builder builder;

        public Builder(final int jobId, final ComponentName service) {
            builder = new android.app.job.JobInfo.Builder(jobId, service);
        }

        public Builder setRequiredNetworkType(final int networkType) {
            builder.setRequiredNetworkType(networkType);
            return this;
        }

        public Builder setPeriodic(final long intervalMillis) {
            builder.setPeriodic(intervalMillis);
            return this;
        }

        public JobInfo build() {
            return new JobInfo(builder.build());
        }
    }
}
