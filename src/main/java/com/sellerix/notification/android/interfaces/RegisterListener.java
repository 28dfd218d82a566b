/*
 * Result of registration: the issued token, or an error message string.
 */
package com.sellerix.notification.android.interfaces;

public interface RegisterListener
{
    void OnRegisterDone(String token);

    void OnRegisterError(String error);
}
