/*
 * Checks that scheduling the update job repeatedly leaves a single periodic job for UpdateService,
 * and that running that job starts SyncService.
 */
package bo.pic.android.keyboard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Test
    public void schedulesOnePeriodicJobOnceAndTheJobStartsSync() {
        Application context = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        UpdateService.schedule(context);
        // Captured after the first call, so the asserts can check that later calls keep this very
        // instance rather than replace it.
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        UpdateService.schedule(context);
        UpdateService.schedule(context);

        // Planning it again would restart the period, so the pending job must stay the same one
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertSame(job, jobs.get(0));
        assertTrue(job.isPeriodic());
        // The job must name this service, since its onStartJob is the one run below.
        assertEquals(UpdateService.class.getName(), job.getService().getClassName());

        // The job's parameters are not read, and the platform gives no way to make them
        Robolectric.buildService(UpdateService.class).create().get().onStartJob((JobParameters) null);
        // Robolectric records started services instead of running them; the next one recorded must
        // be the sync service.
        assertEquals(SyncService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
    }
}
