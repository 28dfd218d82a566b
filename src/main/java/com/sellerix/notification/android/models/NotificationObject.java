/*
 * Gson model of a notification's visible content. The tests show that the icon, when present, is
 * downloaded and becomes the large icon.
 */
package com.sellerix.notification.android.models;

public class NotificationObject
{
    private String title;
    private String body;
    /**
     * URL of the large icon, or null.
     */
    private String icon;

    public String getTitle()
    {
        return title;
    }

    public String getBody()
    {
        return body;
    }

    public String getIcon()
    {
        return icon;
    }
}
