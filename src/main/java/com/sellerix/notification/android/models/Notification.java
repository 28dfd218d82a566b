/*
 * Gson model of one listed notification. The tests show that the priority names max and low become
 * notification priorities, id becomes the NID extra, and createAtTime becomes the when time.
 */
package com.sellerix.notification.android.models;

public class Notification
{
    private String id;
    private String priority;
    /**
     * Epoch milliseconds.
     */
    private long createAtTime;
    private NotificationObject notificationObj;

    public String getId()
    {
        return id;
    }

    public String getPriority()
    {
        return priority;
    }

    public long getCreateAtTime()
    {
        return createAtTime;
    }

    public NotificationObject getNotificationObj()
    {
        return notificationObj;
    }
}
