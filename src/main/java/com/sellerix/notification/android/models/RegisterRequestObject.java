/*
 * Gson body of the register POST, with setters only. In the example, expiredAt is epoch seconds
 * one day ahead, and the tests pass 0.
 */
package com.sellerix.notification.android.models;

public class RegisterRequestObject
{
    private String clientId;
    private String deviceId;
    private int expiredAt;

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setExpiredAt(int expiredAt)
    {
        this.expiredAt = expiredAt;
    }
}
