/*
 * AsyncTask that fetches one image URL on a background thread and decodes it with BitmapFactory.
 * The listener is kept in a field because onPostExecute receives only the Bitmap.
 */
package com.sellerix.notification.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.sellerix.notification.android.interfaces.ImageDownloadListener;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches and decodes one image off the main thread, then hands the Bitmap, or null when that
 * fails, to the listener on the main thread.
 */
public class DownloadUtil extends AsyncTask<Pair<String, ImageDownloadListener>, Void, Bitmap>
{
    private static final String TAG = "DownloadUtil";
    private ImageDownloadListener imageDownloadListener;

    @SafeVarargs
    @Override
    protected final Bitmap doInBackground(Pair<String, ImageDownloadListener>... pairs)
    {
        // Only the first pair is read. The listener is saved before the fetch so that
        // onPostExecute can reach it even when the fetch fails.
        imageDownloadListener = pairs[0].second;
        try (InputStream inputStream = new URL(pairs[0].first).openStream())
        {
            // decodeStream also returns null for data that is not an image, and the listener gets
            // that null as it is.
            return BitmapFactory.decodeStream(inputStream);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "DoInBackground Error : " + ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        // Runs on the main thread, so under Robolectric the bitmap arrives only when the main
        // looper is run, as Host.AwaitNotifications does.
        imageDownloadListener.OnDownload(bitmap);
    }
}
