package tech.renmeto.battery.daemon;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import tech.renmeto.battery.service.BatteryService;

/**
 * Periodic JobScheduler job (API 21+) that starts BatteryService again when it is not running.
 * The job is persisted, so it survives a reboot.
 */
@TargetApi(21)
public class JobService extends android.app.job.JobService {
    private static final int JOB_ID = 1;
    // 15 min, the shortest period JobScheduler runs.
    private static final long INTERVAL = 15 * 60 * 1000;

    /**
     * Scheduling again under the same id replaces the earlier job.
     */
    public static void schedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, JobService.class))
                .setPeriodic(INTERVAL)
                .setPersisted(true)
                .build();
        scheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        BatteryService.start(this);
        // The work is done here, so the job ends at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
