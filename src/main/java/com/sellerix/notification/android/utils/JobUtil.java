/*
 * Schedules a single JobScheduler job that runs SelleRixNotificationJobService. The stored check
 * interval is its earliest start, and three times that interval, with a floor of ten seconds, is
 * both its deadline and its backoff. Both methods first cancel every job the app has, so after
 * ScheduleJob only this job remains.
 */
package com.sellerix.notification.android.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.sellerix.notification.android.services.SelleRixNotificationJobService;

public final class JobUtil
{
    private static final String TAG = "JobUtil";
    /**
     * The id is fixed, so scheduling again replaces the earlier job that has this id.
     */
    private static final int JobId = 465837733;

    public static void ScheduleJob(Context context)
    {
        try
        {
            // For an interval of 2000 ms this gives 6000, which is raised to 10000. For an
            // interval of 5000 ms it stays at 15000.
            long timeout = StorageUtil.GetCheckInterval(context) * 3L;
            if(timeout <= 10000) timeout = 10000;

            ComponentName dnnJobComponentName = new ComponentName(context, SelleRixNotificationJobService.class);
            JobInfo.Builder dnnJobBuilder = new JobInfo.Builder(JobId, dnnJobComponentName);

            dnnJobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            dnnJobBuilder.setBackoffCriteria(timeout, JobInfo.BACKOFF_POLICY_LINEAR);
            // Together with the deadline, this makes the job run no sooner than one interval and
            // no later than timeout after scheduling.
            dnnJobBuilder.setMinimumLatency(StorageUtil.GetCheckInterval(context));
            dnnJobBuilder.setOverrideDeadline(timeout);
            dnnJobBuilder.setRequiresCharging(false);

            // The storage and battery constraint setters exist only from API 26.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                dnnJobBuilder.setRequiresStorageNotLow(false);
                dnnJobBuilder.setRequiresBatteryNotLow(false);
            }

            JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // cancelAll removes every job this app has scheduled, not only JobId.
            jobScheduler.cancelAll();
            jobScheduler.schedule(dnnJobBuilder.build());
        }
        catch (Exception ex)
        {
            Log.e(TAG, "ScheduleJob Error : " + ex);
        }
    }
    public static void StopAllJobs(Context context)
    {
        try {
            JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancelAll();
        }
        catch (Exception ex)
        {
            Log.e(TAG, "StopAllJobs Error : " + ex);
        }
    }
}
