/*
 * JobScheduler runs this service on JobUtil's schedule, possibly in a process where Start never
 * ran, so each run rebuilds the client from what StorageUtil kept. It asks for updates with the
 * stored token and logs errors rather than reporting them. It reschedules itself whether or not
 * the request worked, and it tells the system the work is finished as soon as onStartJob returns.
 */
package com.sellerix.notification.android.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.util.Log;

import com.sellerix.notification.android.interfaces.ClientUpdateListener;
import com.sellerix.notification.android.models.NotificationResponse;
import com.sellerix.notification.android.utils.ApiRequestUtil;
import com.sellerix.notification.android.utils.JobUtil;
import com.sellerix.notification.android.utils.NotificationUtil;
import com.sellerix.notification.android.utils.StorageUtil;

/**
 * One poll a run: the updates go to NotificationUtil.Notify, and the next run is scheduled.
 */
public class SelleRixNotificationJobService extends JobService
{
    private static final String TAG = "SelleRixNotificationJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters)
    {
        final Context context = getApplicationContext();
        try
        {
            // Set again on every run, because only StorageUtil, not Start, is sure to have run in
            // this process.
            ApiRequestUtil.SetBaseAddress(StorageUtil.GetBaseUrl(context), StorageUtil.GetTimeOut(context));
            ApiRequestUtil.GetUpdates(context, StorageUtil.GetToken(context), new ClientUpdateListener()
            {
                @Override
                public void OnUpdate(NotificationResponse notificationResponse)
                {
                    // Only the response is checked for null; its list is passed to Notify as it
                    // is.
                    if(notificationResponse != null)
                        NotificationUtil.Notify(context, notificationResponse.getNotifications());
                }

                @Override
                public void OnError(String error)
                {
                    Log.e(TAG, "GetUpdates Error : " + error);
                }
            });
        }
        catch (Exception ex)
        {
            // Catching here means a failure still reaches the reschedule below; without it,
            // polling would stop for good.
            Log.e(TAG, "onStartJob Error : " + ex);
        }
        JobUtil.ScheduleJob(context);
        // False tells JobScheduler that no work is left, so the job is not held open while the
        // update callback is pending.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters)
    {
        // False asks for no retry of a stopped run; the next run was already scheduled in
        // onStartJob.
        return false;
    }
}
