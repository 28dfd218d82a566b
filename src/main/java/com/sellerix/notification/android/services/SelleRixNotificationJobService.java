package com.sellerix.notification.android.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The job that JobUtil schedules.
 */
public class SelleRixNotificationJobService extends JobService
{
    @Override
    public boolean onStartJob(JobParameters jobParameters)
    {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters)
    {
        return false;
    }
}
