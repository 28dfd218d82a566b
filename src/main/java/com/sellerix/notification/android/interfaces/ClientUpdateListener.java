/*
 * Callback for GetUpdates: it gets either the parsed response or an error message, such as the
 * server's own.
 */
package com.sellerix.notification.android.interfaces;

import com.sellerix.notification.android.models.NotificationResponse;

public interface ClientUpdateListener
{
    void OnUpdate(NotificationResponse notificationResponse);

    void OnError(String error);
}
