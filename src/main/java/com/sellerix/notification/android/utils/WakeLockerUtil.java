/*
 * Wakes the screen so that a new notification is seen. Any failure to get or take the lock is only
 * logged.
 */
package com.sellerix.notification.android.utils;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public final class WakeLockerUtil
{
    private static final String TAG = "WakeLockerUtil";

    /**
     * Turns the screen on for five seconds; the timed lock releases itself.
     */
    public static void Acquire(Context context)
    {
        try
        {
            PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on now, rather than only keeping it on. The
            // tag carries a prefix before the class name.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SelleRix:" + TAG);
            wakeLock.acquire(5000);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Acquire Error : " + ex);
        }
    }
}
