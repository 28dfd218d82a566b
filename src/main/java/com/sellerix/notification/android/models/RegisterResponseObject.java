/*
 * Gson model of the register reply; token stays null when the body lacks it.
 */
package com.sellerix.notification.android.models;

public class RegisterResponseObject
{
    private String token;

    public String getToken()
    {
        return token;
    }
}
