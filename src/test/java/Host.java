/*
 * Test helpers that do the game app's part under Robolectric: one registers a launcher activity,
 * and one waits until notifications are posted.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.List;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * What the host does for the tests and the example under Robolectric.
 */
final class Host
{
    /** The host's part: the game's launcher activity is Unity's. */
    static void AddLauncher(Context context)
    {
        // ShowStopTest reads each notification's contentIntent, so every test that posts
        // notifications adds this launcher first.
        ComponentName activity = new ComponentName(context, "com.unity3d.player.UnityPlayerActivity");
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        packageManager.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(activity, filter);
    }

    /** Runs the main looper, where downloaded icons arrive, until count notifications are posted. */
    static List<Notification> AwaitNotifications(Context context, int count) throws InterruptedException
    {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits at most 200 rounds of 25 ms, about 5 seconds, and stops as soon as count
        // notifications are posted. With count 0 the loop never runs, so only posts already made
        // are seen.
        for (int i = 0; i < 200 && shadowOf(notificationManager).size() < count; i++)
        {
            // Idling runs queued main-thread work, such as DownloadUtil's onPostExecute; the sleep
            // gives background downloads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Returns whatever is posted even if the wait ran out, so callers assert on the size.
        return shadowOf(notificationManager).getAllNotifications();
    }
}
