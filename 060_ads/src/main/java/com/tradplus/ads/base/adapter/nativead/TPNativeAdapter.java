/*
 * Base class for native ad adapters: it holds the dislike and app-download listeners and reports a
 * loaded ad to the load listener. When asked, it first fetches the ad's images into the app cache.
 * downloadAndCallback copies the URL list and fetches each URL on the normal pool, stopping at the
 * first failure. It then moves to the main thread to report the ad as loaded or failed. Each image
 * goes to a ".part" file that is renamed only once complete, and an image already under its cache
 * name is not fetched again.
 */
package com.tradplus.ads.base.adapter.nativead;

import android.content.Context;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.common.TPTaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * A native adapter: it reports a TPBaseAd, through {@link #downloadAndCallback} when its images
 * are to be fetched first.
 */
public abstract class TPNativeAdapter extends TPBaseAdapter {

    /**
     * Null until setDislikeListener is called, as is the download listener below.
     */
    protected onDislikeListener mDislikeListener;
    protected DownloadListener mDownloadListener;

    /** The user closed the native ad. */
    public interface onDislikeListener {
        void onAdCloseButtonClick(String reason);
    }

    /** Progress of an app that a native install ad downloads. */
    public interface DownloadListener {
        void onDownloadStart(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadUpdate(long totalBytes, long currBytes, String fileName, String appName, int progress);

        void onDownloadFinish(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFail(long totalBytes, long currBytes, String fileName, String appName);

        void onInstalled(long totalBytes, long currBytes, String fileName, String appName);
    }

    public void setDislikeListener(onDislikeListener dislikeListener) {
        mDislikeListener = dislikeListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        mDownloadListener = downloadListener;
    }

    /**
     * Reports the loaded ad. When asked, its images (getDownloadImgUrls) are first fetched into the
     * app's cache, on a pool thread; a failed fetch fails the load.
     */
    public void downloadAndCallback(final TPBaseAd ad, boolean needDownloadImg) {
        final ArrayList<String> urls = ad.getDownloadImgUrls();
        if (!needDownloadImg || urls == null || urls.isEmpty()) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoaded(ad);
            }
            return;
        }
        // Snapshot of the ad's list, so the pool thread's loop is not affected by later changes to
        // that list.
        final ArrayList<String> toFetch = new ArrayList<>(urls);
        TPTaskManager.getInstance().runNormalTask(new Runnable() {
            @Override
            public void run() {
                // Stays null if every URL is fetched; otherwise it holds "url: message" for the
                // first URL that fails. The URLs after it are never tried.
                String failed = null;
                for (String url : toFetch) {
                    try {
                        downloadImage(url);
                    } catch (IOException e) {
                        failed = url + ": " + e.getMessage();
                        break;
                    }
                }
                final String error = failed;
                // Called from a pool thread, so the result is always posted to the main thread,
                // where the load listener is called.
                TPTaskManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read here, when the result is delivered, not when the
                        // fetch began.
                        if (mLoadAdapterListener == null) {
                            return;
                        }
                        if (error == null) {
                            mLoadAdapterListener.loadAdapterLoaded(ad);
                        } else {
                            TPError tpError = new TPError("Third-party network failed to provide an ad.");
                            // getEmsg prefers this message, so the reported text reads "image
                            // download failed, <url>: <reason>".
                            tpError.setErrorMessage("image download failed, " + error);
                            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                        }
                    }
                });
            }
        });
    }

    /** The cache file of a downloaded image. */
    public static File getImageFile(Context context, String url) {
        // The file is named by the hex of the URL's hashCode, under cacheDir/tp_images: hashCode
        // 255 gives "ff", and -1 gives "ffffffff".
        return new File(new File(context.getCacheDir(), "tp_images"), Integer.toHexString(url.hashCode()));
    }

    private static void downloadImage(String url) throws IOException {
        Context context = GlobalTradPlus.getInstance().getContext();
        // A missing context is thrown as an IOException, so downloadAndCallback fails the load as
        // for any other failed fetch.
        if (context == null) {
            throw new IOException("no context");
        }
        File file = getImageFile(context, url);
        // The final name appears only after the rename below, so an existing file holds a complete
        // earlier download.
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Only 2xx passes: 304 / 100 = 3 fails, while 204 passes and writes an empty file.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            File part = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // The rename makes the whole image appear under its final name in one step.
            if (!part.renameTo(file)) {
                throw new IOException("can't keep " + file);
            }
        } finally {
            // Runs on success and on any exception, so the connection is always released.
            connection.disconnect();
        }
    }
}
