/*
 * Wraps the Retrofit client for the notification server. SetBaseAddress builds one shared Retrofit
 * instance and route interface, and RegisterClient and GetUpdates queue asynchronous calls on it
 * and report each result through a listener callback. SetBaseAddress must run before either
 * request method, because both call through clientRouteInterface. Error responses are decoded into
 * ErrorObject with the Gson instance held in UnitySelleRixNotification, and its message goes to
 * the listener. GetUpdates is throttled through lastRequest, so a call that comes sooner than the
 * stored check interval is dropped without any callback.
 */
package com.sellerix.notification.android.utils;

import android.content.Context;

import com.sellerix.notification.android.core.UnitySelleRixNotification;
import com.sellerix.notification.android.interfaces.ClientRouteInterface;
import com.sellerix.notification.android.interfaces.ClientUpdateListener;
import com.sellerix.notification.android.interfaces.RegisterListener;
import com.sellerix.notification.android.models.ErrorObject;
import com.sellerix.notification.android.models.NotificationResponse;
import com.sellerix.notification.android.models.RegisterRequestObject;
import com.sellerix.notification.android.models.RegisterResponseObject;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiRequestUtil
{
    /**
     * Built once by SetBaseAddress and then kept; later calls never rebuild it.
     */
    private static Retrofit retrofit;
    private static ClientRouteInterface clientRouteInterface;

    /**
     * Wall-clock milliseconds of the last GetUpdates that passed the throttle. It starts at 0, so
     * the first difference is the whole current epoch time, and the first call passes unless the
     * interval is larger than that.
     */
    private static long lastRequest;

    /**
     * Only the first call takes effect: once retrofit and clientRouteInterface are set, a
     * different baseUrl or timeOut is ignored. timeOut is in milliseconds and is scaled, so for
     * timeOut 2000 the connect timeout is 10000 ms and the read and write timeouts are 4000 ms
     * each. The L suffixes make the multiplication long, so a large timeOut does not overflow int.
     */
    public static void SetBaseAddress(String baseUrl, int timeOut)
    {
        // The same Gson instance parses error bodies in the callbacks below, so it must exist
        // before the converter is built.
        if(UnitySelleRixNotification.Gson == null)
            UnitySelleRixNotification.Gson = new Gson();

        if(retrofit == null)
            retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(UnitySelleRixNotification.Gson))
                .client(
                    new OkHttpClient().newBuilder()
                    .connectTimeout(timeOut * 5L, TimeUnit.MILLISECONDS)
                    .readTimeout(timeOut * 2L, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeOut * 2L, TimeUnit.MILLISECONDS)
                    .build()
                ).build();

        if(clientRouteInterface == null)
            clientRouteInterface = retrofit.create(ClientRouteInterface.class);
    }
    public static void RegisterClient(final Context context, String apiKey, String clientId, String deviceId, int expiredAt, final RegisterListener registerListener)
    {
        try {
            // When offline, this reports the error through the listener at once and never builds a
            // request.
            if(!NetworkUtil.IsConnected(context))
            {
                registerListener.OnRegisterError("Unreachable Network");
                return;
            }

            RegisterRequestObject registerRequestObject = new RegisterRequestObject();
            registerRequestObject.setClientId(clientId);
            registerRequestObject.setDeviceId(deviceId);
            registerRequestObject.setExpiredAt(expiredAt);

            Call<RegisterResponseObject> call = clientRouteInterface.RegisterClient(apiKey, registerRequestObject);
            // enqueue sends the call on OkHttp's background threads. The callbacks arrive later,
            // and on Android Retrofit delivers them on the main thread.
            call.enqueue(new Callback<RegisterResponseObject>() {
                @Override
                public void onResponse(Call<RegisterResponseObject> call, Response<RegisterResponseObject> response)
                {
                    try {
                        if(response.isSuccessful() && response.body() != null)
                        {
                            registerListener.OnRegisterDone(response.body().getToken());
                        }
                        else if(response.errorBody() != null)
                        {
                            // A response body stream can be read only once. Malformed JSON throws
                            // here and is reported with the prefix in the catch below.
                            ErrorObject errorObject = UnitySelleRixNotification.Gson.fromJson(response.errorBody().string(), ErrorObject.class);
                            registerListener.OnRegisterError(errorObject.getMessage());
                        }

                    }catch (Exception ex)
                    {
                        registerListener.OnRegisterError("RegisterClient Error : " + ex);
                    }

                }

                @Override
                public void onFailure(Call<RegisterResponseObject> call, Throwable t) {
                    try {
                        registerListener.OnRegisterError(t.getMessage());
                    }catch (Exception ex)
                    {
                        registerListener.OnRegisterError("RegisterClient Error : " + ex);
                    }
                }
            });
        }catch (Exception ex)
        {
            // Catches synchronous failures while the call is built or queued, so the listener also
            // hears about those.
            registerListener.OnRegisterError("RegisterClient Error : " + ex);
        }
    }
    public static void GetUpdates(final Context context, String token, final ClientUpdateListener clientUpdateListener)
    {
        if(!NetworkUtil.IsConnected(context))
        {
            clientUpdateListener.OnError("Unreachable Network");
            return;
        }

        // A call that comes too early returns silently: the listener gets neither OnUpdate nor
        // OnError.
        if(!CanSendRequest(context))
            return;

        // The time is stamped before the call is sent, so a request that later fails still counts
        // toward the throttle.
        lastRequest = System.currentTimeMillis();

        Call<NotificationResponse> call = clientRouteInterface.GetUpdates(token);
        call.enqueue(new Callback<NotificationResponse>()
        {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response)
            {
                try {
                    if(response.isSuccessful())
                    {
                        clientUpdateListener.OnUpdate(response.body());
                    }
                   else if(response.errorBody() != null)
                   {
                       ErrorObject errorObject = UnitySelleRixNotification.Gson.fromJson(response.errorBody().string(), ErrorObject.class);
                       clientUpdateListener.OnError(errorObject.getMessage());
                   }
                } catch (Exception ex)
                {
                    clientUpdateListener.OnError("GetUpdates Error : " + ex);
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t)
            {
                try {
                    clientUpdateListener.OnError(t.getMessage());
                }catch (Exception ex)
                {
                    clientUpdateListener.OnError("GetUpdates Error : " + ex);
                }
            }
        });
    }

    private static boolean CanSendRequest(Context context)
    {
        long currentTime = System.currentTimeMillis();

        // Math.abs keeps the difference positive if the clock has moved back past lastRequest. For
        // example, with an interval of 60000 and a last request 30000 ms ago, the difference is
        // 30000, which is not greater, so the method returns false.
        long diff = Math.abs(currentTime - lastRequest);

        return diff > StorageUtil.GetCheckInterval(context);
    }
}
