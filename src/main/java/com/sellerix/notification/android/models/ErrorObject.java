/*
 * Gson model for an error body that carries only a message.
 */
package com.sellerix.notification.android.models;

public class ErrorObject
{
    private String message;

    public String getMessage()
    {
        return message;
    }
}
