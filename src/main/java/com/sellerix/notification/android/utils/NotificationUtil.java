/*
 * Posts system notifications for a list of server Notification models, but only when
 * UnitySelleRixNotification reports that the app is not running. It looks up the app's label and
 * icon and creates the "DNNChannel" channel on Android 8.0 and later. It then builds one
 * notification per model, and a tap opens the app's launch activity with the model id in the "NID"
 * extra. A model with an icon URL is posted only after DownloadUtil returns the image through its
 * listener, while the rest are posted at once. Each posting is followed by WakeLockerUtil.Acquire,
 * and each model has its own try block, so a failure skips only that notification.
 */
package com.sellerix.notification.android.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import com.sellerix.notification.android.R;
import com.sellerix.notification.android.core.UnitySelleRixNotification;
import com.sellerix.notification.android.interfaces.ImageDownloadListener;
import com.sellerix.notification.android.models.Notification;

import java.util.List;

public final class NotificationUtil
{
    public static final String TAG = "NotificationUtil";

    public static void Notify(Context context, List<Notification> notifications)
    {
        try
        {
            // While the app is running, nothing is posted and the list is dropped.
            if(UnitySelleRixNotification.IsAppRunning())
                return;

            NotificationManager androidNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            // These are the fallback label and icon, kept when the package lookup throws.
            String appName = "SelleRix Notification";
            int appIcon = R.drawable.ic_notification;
            try
            {
                appIcon = context.getApplicationInfo().icon;
                appName = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).loadLabel(context.getPackageManager()).toString();
                // Replaces a label whose text is the word "null".
                if(appName.equals("null")) appName = "SelleRix Notification";
            } catch (PackageManager.NameNotFoundException ex)
            {
                Log.e(TAG, "Notify Error1 : " + ex);
            }

            try
            {
                // Channels exist only from API 26. Creating a channel whose id already exists does
                // not change its importance, so repeating this on every call leaves the channel's
                // importance as it was first set.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    NotificationChannel androidNotificationChannel = new NotificationChannel("DNNChannel", appName, NotificationManager.IMPORTANCE_HIGH);
                    androidNotificationChannel.setDescription(appName + " Notification Channel");
                    androidNotificationChannel.enableLights(true);
                    androidNotificationChannel.setShowBadge(true);
                    androidNotificationChannel.enableVibration(true);

                    androidNotificationManager.createNotificationChannel(androidNotificationChannel);
                }
            }
            catch (Exception ex)
            {
                Log.e(TAG, "Notify Error2 : " + ex);
            }

            for (Notification notification : notifications)
            {
                try {
                    // The hash of the string id serves as both the notification id and the
                    // PendingIntent request code. A model with the same id therefore replaces its
                    // earlier notification instead of adding another, and its tap intent is not
                    // merged with the others.
                    final int notificationId = notification.getId().hashCode();

                    int notificationPriority = android.app.Notification.PRIORITY_DEFAULT;

                    // Only "max", "high", "low" and "min" change the priority; null or any other
                    // string keeps PRIORITY_DEFAULT. Priority only matters below API 26, because
                    // channel importance governs from then on.
                    if(notification.getPriority() != null)
                    {
                        switch (notification.getPriority())
                        {
                            case "max" -> notificationPriority = android.app.Notification.PRIORITY_MAX;
                            case "high" -> notificationPriority = android.app.Notification.PRIORITY_HIGH;
                            case "low" -> notificationPriority = android.app.Notification.PRIORITY_LOW;
                            case "min" -> notificationPriority = android.app.Notification.PRIORITY_MIN;
                        }
                    }

                    // If the launch intent is null, this line throws and the catch below skips
                    // only this notification.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    launchIntent.putExtra("NID", notification.getId());
                    TaskStackBuilder androidTaskStackBuilder = TaskStackBuilder.create(context);
                    // Adds the launch activity together with its declared parent activities, so
                    // pressing back after a tap follows the app's own hierarchy.
                    androidTaskStackBuilder.addNextIntentWithParentStack(launchIntent);

                    final android.app.Notification.Builder androidNotificationBuilder = new android.app.Notification.Builder(context);

                    androidNotificationBuilder.setAutoCancel(true)
                            .setOnlyAlertOnce(true)
                            .setOngoing(false)
                            .setShowWhen(true)
                            .setDefaults(android.app.Notification.DEFAULT_VIBRATE)
                            .setPriority(notificationPriority)
                            .setWhen(notification.getCreateAtTime())
                            .setContentTitle(notification.getNotificationObj().getTitle())
                            .setContentText(notification.getNotificationObj().getBody())
                            .setContentIntent(androidTaskStackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_IMMUTABLE));

                    // From API 26 the small icon is the app's own icon, and the channel id is
                    // required for the notification to appear. Older versions use the bundled
                    // drawable instead.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        androidNotificationBuilder.setSmallIcon(appIcon);
                        androidNotificationBuilder.setChannelId("DNNChannel");
                    }
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                    {
                        androidNotificationBuilder.setSmallIcon(R.drawable.ic_notification);
                    }

                    if(notification.getNotificationObj().getIcon() != null && notification.getNotificationObj().getIcon().length() > 0)
                    {
                        DownloadUtil downloadUtil = new DownloadUtil();
                        try
                        {
                            // The builder and id are final because this listener runs after the
                            // download finishes and must post the notification itself. A null
                            // bitmap still posts the notification, just without a large icon.
                            downloadUtil.execute(Pair.create(notification.getNotificationObj().getIcon(), new ImageDownloadListener() {
                                @Override
                                public void OnDownload(Bitmap bitmap)
                                {
                                    if (bitmap != null) {
                                        androidNotificationBuilder.setLargeIcon(bitmap);
                                    }

                                    // The tag and id together identify the notification, so
                                    // replacing or cancelling it needs the same "DNNChannel" tag.
                                    androidNotificationManager.notify("DNNChannel", notificationId, androidNotificationBuilder.build());
                                    Log.d(TAG, "Notification With Id [" + notificationId + "] Notify Done!");
                                    WakeLockerUtil.Acquire(context);
                                }
                            }));
                        }
                        catch (Exception ex)
                        {
                            // If the download cannot be started, this notification is never
                            // posted.
                            Log.e(TAG, "Notify Error3 : " + ex);
                        }
                    }
                    else
                    {
                        androidNotificationManager.notify("DNNChannel", notificationId, androidNotificationBuilder.build());
                        Log.d(TAG, "Notification With Id [" + notificationId + "] Notify Done!");
                        WakeLockerUtil.Acquire(context);
                    }
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "Notify Error3 : " + ex);
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Notify Error4 : " + ex);
        }
    }
}
