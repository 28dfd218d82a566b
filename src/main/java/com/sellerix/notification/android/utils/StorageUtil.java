/*
 * Static wrappers over one private SharedPreferences file. Start writes the keys and each job run
 * reads them back.
 */
package com.sellerix.notification.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps what the start was given, so that a job in a process that Android started can poll.
 */
public final class StorageUtil
{
    private static SharedPreferences GetPreferences(Context context)
    {
        return context.getSharedPreferences("SelleRixNotification", Context.MODE_PRIVATE);
    }

    public static void SetSettings(Context context, String baseUrl, int timeOut, int checkInterval)
    {
        // apply updates memory at once and writes to disk in the background, so a read straight
        // after sees the new values.
        GetPreferences(context).edit().putString("BaseUrl", baseUrl).putInt("TimeOut", timeOut).putInt("CheckInterval", checkInterval).apply();
    }

    public static void SetToken(Context context, String token)
    {
        GetPreferences(context).edit().putString("Token", token).apply();
    }

    public static String GetBaseUrl(Context context)
    {
        // null until SetSettings has run.
        return GetPreferences(context).getString("BaseUrl", null);
    }

    public static int GetTimeOut(Context context)
    {
        // 2000 ms when no timeout is kept.
        return GetPreferences(context).getInt("TimeOut", 2000);
    }

    /**
     * The check interval in milliseconds; 60000 when none is kept.
     */
    public static int GetCheckInterval(Context context)
    {
        return GetPreferences(context).getInt("CheckInterval", 60000);
    }

    public static String GetToken(Context context)
    {
        // null until a registration has succeeded.
        return GetPreferences(context).getString("Token", null);
    }
}
