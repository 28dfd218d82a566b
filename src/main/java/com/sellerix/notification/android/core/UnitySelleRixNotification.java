/*
 * Holds the entry points the game's C# calls, plus a flag that is true while the game is in front.
 * Start saves the server settings through StorageUtil, points ApiRequestUtil at the server and
 * registers. When registration succeeds, it stores the token, has JobUtil schedule the job that
 * SelleRixNotificationJobService runs, and only then answers the caller. The tests show that
 * NotificationUtil.Notify posts nothing while IsAppRunning is true.
 */
package com.sellerix.notification.android.core;

import android.content.Context;

import com.google.gson.Gson;
import com.sellerix.notification.android.interfaces.RegisterListener;
import com.sellerix.notification.android.utils.ApiRequestUtil;
import com.sellerix.notification.android.utils.JobUtil;
import com.sellerix.notification.android.utils.StorageUtil;

/**
 * The class the game's C# calls.
 */
public final class UnitySelleRixNotification
{
    public static Gson Gson;

    /**
     * False in a process that Android started for the job, where the game has said nothing.
     */
    private static volatile boolean appRunning;

    public static boolean IsAppRunning()
    {
        return appRunning;
    }

    /**
     * Unity calls this from its pause (false) and resume (true).
     */
    public static void SetAppRunning(boolean isAppRunning)
    {
        appRunning = isAppRunning;
    }

    /**
     * Registers with the server at baseUrl (ending in '/'). On the token, keeps it and schedules
     * polling every checkInterval ms, then tells the listener; errors reach the listener as they are.
     */
    public static void Start(final Context context, String baseUrl, int timeOut, int checkInterval, String apiKey, String clientId, String deviceId, int expiredAt, final RegisterListener registerListener)
    {
        // Start counts as the game running, so the tests set the flag false again after Start
        // before any notification can post.
        SetAppRunning(true);
        // Saved before the request so that a job run in a later process can rebuild the client
        // from storage, as onStartJob does.
        StorageUtil.SetSettings(context, baseUrl, timeOut, checkInterval);
        // The routes are relative paths, so the base address must be set before RegisterClient is
        // called.
        ApiRequestUtil.SetBaseAddress(baseUrl, timeOut);
        ApiRequestUtil.RegisterClient(context, apiKey, clientId, deviceId, expiredAt, new RegisterListener()
        {
            @Override
            public void OnRegisterDone(String token)
            {
                // Stored before scheduling, because every job run reads the token back from
                // storage.
                StorageUtil.SetToken(context, token);
                JobUtil.ScheduleJob(context);
                // The caller hears of success only after the token is saved and the job is
                // scheduled.
                registerListener.OnRegisterDone(token);
            }

            @Override
            public void OnRegisterError(String error)
            {
                registerListener.OnRegisterError(error);
            }
        });
    }
}
