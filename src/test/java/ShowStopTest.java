/*
 * Robolectric tests of NotificationUtil.Notify and JobUtil without a server. Two parsed items must
 * each become a notification with its title, body, priority, time, NID extra and icon, and must
 * wake the screen. While the game runs, nothing is posted and no wake lock is taken. Scheduling
 * twice leaves one pending job with the new deadline, and StopAllJobs removes it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellerix.notification.android.core.UnitySelleRixNotification;
import com.sellerix.notification.android.services.SelleRixNotificationJobService;
import com.sellerix.notification.android.utils.JobUtil;
import com.sellerix.notification.android.utils.NotificationUtil;
import com.sellerix.notification.android.utils.StorageUtil;

import java.io.File;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ShowStopTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Gson's fromJson accepts single quotes. Item a has no icon; item b's icon is a file URI of
     * stubs/icon.png, so the download needs no server.
     */
    private final String items = "[{'id':'a','priority':'max','createAtTime':1000,'notificationObj':{'title':'T1','body':'B1'}},"
        + "{'id':'b','priority':'low','createAtTime':2000,'notificationObj':{'title':'T2','body':'B2','icon':'" + new File("stubs/icon.png").toURI() + "'}}]";

    @Before
    public void setUp()
    {
        Host.AddLauncher(context);
        // Each test starts with the game not running, because Notify posts only then.
        UnitySelleRixNotification.SetAppRunning(false);
    }

    private void Notify()
    {
        // The anonymous TypeToken keeps the generic List type that fromJson needs. The full name
        // avoids a clash with android.app.Notification.
        NotificationUtil.Notify(context, new Gson().fromJson(items, new TypeToken<List<com.sellerix.notification.android.models.Notification>>(){}.getType()));
    }

    @Test
    public void notifyPostsEachItemWithItsIconAndWakesTheScreen() throws Exception
    {
        Notify();
        List<Notification> posted = Host.AwaitNotifications(context, 2);
        assertEquals(2, posted.size());
        // Posting order is not fixed, because item b waits for its icon. Sorting by when (1000 for
        // a, 2000 for b, from createAtTime) puts a first.
        posted.sort(Comparator.comparingLong(notification -> notification.when));
        Notification plain = posted.get(0), withIcon = posted.get(1);
        assertEquals("T1", plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("B1", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The priority 'max' maps to PRIORITY_MAX, and 'low' maps to PRIORITY_LOW below.
        assertEquals(Notification.PRIORITY_MAX, plain.priority);
        assertEquals(1000, plain.when);
        // The content intent carries the item's id under the NID extra.
        assertEquals("a", shadowOf(plain.contentIntent).getSavedIntent().getStringExtra("NID"));
        assertNull(plain.getLargeIcon());
        assertEquals("T2", withIcon.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(Notification.PRIORITY_LOW, withIcon.priority);
        assertEquals("b", shadowOf(withIcon.contentIntent).getSavedIntent().getStringExtra("NID"));
        assertNotNull(withIcon.getLargeIcon());
        // Notify must also have taken a wake lock, and it must still be held when checked.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void notifyPostsNothingWhileTheGameRuns() throws Exception
    {
        UnitySelleRixNotification.SetAppRunning(true);
        Notify();
        // With count 0 this returns at once, and the null wake lock shows that Notify did not wake
        // the screen either.
        assertEquals(0, Host.AwaitNotifications(context, 0).size());
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void scheduleJobKeepsTheDeadlineFloorAndStopAllJobsEndsIt()
    {
        JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only the 2000 ms check interval matters here; the URL and timeout are just stored.
        StorageUtil.SetSettings(context, "http://127.0.0.1/", 2000, 2000);
        JobUtil.ScheduleJob(context);
        JobInfo job = jobScheduler.getAllPendingJobs().get(0);
        assertEquals(SelleRixNotificationJobService.class.getName(), job.getService().getClassName());
        // The minimum latency equals the check interval.
        assertEquals(2000, job.getMinLatencyMillis());
        // A 2000 ms interval gets a deadline of 10000 ms, while 60000 gets 180000 below; the test
        // name calls 10000 a floor.
        assertEquals(10000, job.getMaxExecutionDelayMillis());
        StorageUtil.SetSettings(context, "http://127.0.0.1/", 2000, 60000);
        JobUtil.ScheduleJob(context);
        // Scheduling again replaces the pending job instead of adding a second one.
        assertEquals(1, jobScheduler.getAllPendingJobs().size());
        assertEquals(180000, jobScheduler.getAllPendingJobs().get(0).getMaxExecutionDelayMillis());
        JobUtil.StopAllJobs(context);
        assertEquals(0, jobScheduler.getAllPendingJobs().size());
    }
}
