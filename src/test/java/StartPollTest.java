/*
 * Robolectric tests of the whole path against a local NotificationServer. Start must register and
 * schedule the job, and registration errors must reach the listener. One job run must post the
 * server's notifications, and GetUpdates must report an unknown token.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sellerix.notification.android.core.UnitySelleRixNotification;
import com.sellerix.notification.android.interfaces.ClientUpdateListener;
import com.sellerix.notification.android.interfaces.RegisterListener;
import com.sellerix.notification.android.models.NotificationResponse;
import com.sellerix.notification.android.services.SelleRixNotificationJobService;
import com.sellerix.notification.android.utils.ApiRequestUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ApiRequestUtil keeps its client and its last request time for the whole process, so the tests
 * share one server, and the poll runs before the request with a wrong token (names in order).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartPollTest
{
    /**
     * Static and shared for the reason the class comment gives. It accepts only the key "key", so
     * any other key fails registration.
     */
    private static NotificationServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so both fields start null in every test.
     */
    private String token, error;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // stubs/notifications.json holds the three notifications whose titles test c expects.
        server = new NotificationServer("key", new File("stubs/notifications.json"));
    }

    @AfterClass
    public static void stopServer()
    {
        server.Stop();
    }

    private void Start(String apiKey, int checkInterval) throws InterruptedException
    {
        // Waits up to 10 s for either callback. A timeout just returns, leaving token and error
        // unchanged, so the assertions then fail.
        CountDownLatch done = new CountDownLatch(1);
        // Passes a 2000 ms timeout and an expiredAt of 0.
        UnitySelleRixNotification.Start(context, server.Url(), 2000, checkInterval, apiKey, "client", "device", 0, new RegisterListener()
        {
            public void OnRegisterDone(String registered)
            {
                token = registered;
                done.countDown();
            }

            public void OnRegisterError(String message)
            {
                error = message;
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
    }

    @Test
    public void a_startRegistersAndSchedulesThePoll() throws Exception
    {
        Start("key", 60000);
        assertNotNull(token);
        JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The pending job must run SelleRixNotificationJobService.
        assertEquals(SelleRixNotificationJobService.class.getName(), jobScheduler.getAllPendingJobs().get(0).getService().getClassName());
    }

    @Test
    public void b_startReportsNoNetworkAndTheServersMessage() throws Exception
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // With no active network, the test expects Start to report Unreachable Network without
        // reaching the server.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        Start("key", 60000);
        assertEquals("Unreachable Network", error);
        // Restored before the second Start so that it reaches the server. The server answers 401
        // with Invalid api key, and that message must arrive as the error.
        shadowOf(connectivityManager).setActiveNetworkInfo(network);
        Start("wrong", 60000);
        assertEquals("Invalid api key", error);
        // Neither Start in this test succeeded, so token is still null.
        assertNull(token);
    }

    @Test
    public void c_pollPostsTheServersNotificationsAndNotAgainWithinTheInterval() throws Exception
    {
        // A launcher is needed before any notification is posted.
        Host.AddLauncher(context);
        // Registers a fresh token, and the server gives each notification once per token, so all
        // three are returned.
        Start("key", 60000);
        // Comes after Start, because Start sets the game running and Notify would then post
        // nothing.
        UnitySelleRixNotification.SetAppRunning(false);
        int requests = server.updateRequests.get();
        // onStartJob never reads its JobParameters, so null is enough.
        Robolectric.buildService(SelleRixNotificationJobService.class).create().get().onStartJob(null);
        // Sorted because the order of posting is not fixed.
        List<String> titles = Host.AwaitNotifications(context, 3).stream().map(notification -> notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString()).sorted().collect(Collectors.toList());
        assertEquals(List.of("Event started", "Tip", "Welcome back"), titles);
        // Exactly one updates request reached the server.
        assertEquals(requests + 1, server.updateRequests.get());
        Robolectric.buildService(SelleRixNotificationJobService.class).create().get().onStartJob(null);
        // A second run straight after must make no request, because it falls within the 60000 ms
        // interval since the kept last request time.
        assertEquals(requests + 1, server.updateRequests.get());
    }

    @Test
    public void d_getUpdatesReportsTheServersMessageForAWrongToken() throws Exception
    {
        // Stores a zero check interval, which this test relies on to let the request below through
        // right after test c's poll.
        Start("key", 0);
        CountDownLatch done = new CountDownLatch(1);
        // The server never issued "wrong", so it answers 401 with Invalid token, and that message
        // must reach OnError.
        ApiRequestUtil.GetUpdates(context, "wrong", new ClientUpdateListener()
        {
            public void OnUpdate(NotificationResponse notificationResponse)
            {
                done.countDown();
            }

            public void OnError(String message)
            {
                error = message;
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        assertEquals("Invalid token", error);
    }
}
