/*
 * Retrofit routes for the server. The POST sends the client ids with the ApiKey header and returns
 * a token. The GET sends that token in the Token header and returns the pending notifications.
 */
package com.sellerix.notification.android.interfaces;

import com.sellerix.notification.android.models.NotificationResponse;
import com.sellerix.notification.android.models.RegisterRequestObject;
import com.sellerix.notification.android.models.RegisterResponseObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The notification server's routes, relative to the base address given to SetBaseAddress.
 */
public interface ClientRouteInterface
{
    @POST("api/register")
    Call<RegisterResponseObject> RegisterClient(@Header("ApiKey") String apiKey, @Body RegisterRequestObject registerRequestObject);

    @GET("api/updates")
    Call<NotificationResponse> GetUpdates(@Header("Token") String token);
}
