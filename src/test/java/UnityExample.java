/*
 * Runnable walk-through of the game's calls. It starts a local NotificationServer on a JSON file
 * and registers through Start as the game would. It then marks the game as not running, runs one
 * job poll, and prints every notification posted.
 */
import android.app.Notification;
import android.content.Context;

import com.google.gson.JsonParser;
import com.sellerix.notification.android.core.UnitySelleRixNotification;
import com.sellerix.notification.android.interfaces.RegisterListener;
import com.sellerix.notification.android.services.SelleRixNotificationJobService;

import java.io.File;
import java.io.FileReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does Unity's part: mvn -B test -Dtest=UnityExample [-Dnotifications=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample
{
    @Test
    public void run() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Host.AddLauncher(context);
        // The notifications system property picks another JSON file, and that file's array length
        // is the number of notifications awaited.
        File file = new File(System.getProperty("notifications", "stubs/notifications.json"));
        NotificationServer server = new NotificationServer("example-key", file);
        CountDownLatch registered = new CountDownLatch(1);
        // expiredAt is the current epoch seconds plus 86400, one day ahead.
        UnitySelleRixNotification.Start(context, server.Url(), 2000, 60000, "example-key", "player-1", "device-1", (int)(System.currentTimeMillis() / 1000) + 86400, new RegisterListener()
        {
            public void OnRegisterDone(String token)
            {
                System.out.println("Token: " + token);
                registered.countDown();
            }

            public void OnRegisterError(String error)
            {
                System.out.println("Error: " + error);
                registered.countDown();
            }
        });
        // A registration error is only printed, and the run goes on to poll and print whatever
        // gets posted.
        registered.await(10, TimeUnit.SECONDS);
        // Comes after Start, which sets the game running; otherwise Notify would post nothing.
        UnitySelleRixNotification.SetAppRunning(false);
        Robolectric.buildService(SelleRixNotificationJobService.class).create().get().onStartJob(null);
        int count;
        try (FileReader reader = new FileReader(file))
        {
            // Counts the file's entries. If ids repeat, the server sends each id only once, so the
            // wait runs out and then prints what was posted.
            count = JsonParser.parseReader(reader).getAsJsonArray().size();
        }
        for (Notification notification : Host.AwaitNotifications(context, count))
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " | priority " + notification.priority);
        server.Stop();
    }
}
