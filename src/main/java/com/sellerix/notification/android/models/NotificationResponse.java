/*
 * Gson model of the updates body; notifications stays null when the field is absent.
 */
package com.sellerix.notification.android.models;

import java.util.List;

public class NotificationResponse
{
    private List<Notification> notifications;

    public List<Notification> getNotifications()
    {
        return notifications;
    }
}
