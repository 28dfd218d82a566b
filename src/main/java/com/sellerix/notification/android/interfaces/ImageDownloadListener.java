/*
 * Gets DownloadUtil's decoded image on the main thread, or null when the fetch or decode failed.
 */
package com.sellerix.notification.android.interfaces;

import android.graphics.Bitmap;

public interface ImageDownloadListener
{
    void OnDownload(Bitmap bitmap);
}
