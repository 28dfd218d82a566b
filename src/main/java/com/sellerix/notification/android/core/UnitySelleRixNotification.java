package com.sellerix.notification.android.core;

import com.google.gson.Gson;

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

}
