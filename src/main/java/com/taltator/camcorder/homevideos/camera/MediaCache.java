package com.taltator.camcorder.homevideos.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.taltator.camcorder.homevideos.util.FileUtils;
import com.taltator.camcorder.homevideos.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Downloads URIs into a "cloud" folder under the cache directory, keyed by URI hash, and reports
 * through a DownloadCallback.
 */
public class MediaCache {

    protected Context context;
    private Map pendingCallbacks;
    File cacheDir;
    Set queuedKeys;
    Set downloadingKeys;
    private ScheduledExecutorService executor;

    protected MediaCache(Context context) {
        pendingCallbacks = (new ConcurrentHashMap());
        queuedKeys = Collections.newSetFromMap(new ConcurrentHashMap());
        downloadingKeys = Collections.newSetFromMap(new ConcurrentHashMap());
        executor = Executors.newScheduledThreadPool(Math.max(Runtime.getRuntime().availableProcessors(), 1));
        cacheDir = new File(context.getCacheDir(), "cloud");
        // The folder is wiped on each construction, so files never outlive the instance.
        FileUtils.deleteRecursive(cacheDir);
        cacheDir.mkdirs();
    }

    private InputStream openStream(Uri uri)
            throws IOException {
        String scheme = uri.getScheme();
        // http and https go through the HTTP client. Any other scheme goes through the content
        // resolver.
        if (scheme.equals("http") || scheme.equals("https")) {
            return new OkHttpClient().newCall(new Request.Builder().url(uri.toString()).build()).execute().body().byteStream();
        } else {
            ContentResolver contentresolver = context.getContentResolver();
            return contentresolver.openInputStream(uri);
        }
    }

    /**
     * The key is the decimal hash of the URI string and may be negative, e.g. "-1832".
     */
    final String getKey(Uri uri) {
        int hash = uri.toString().hashCode();
        return String.valueOf(hash);
    }

    void forget(Uri uri) {
        if (uri != null) {
            String queuedKey = getKey(uri);
            queuedKeys.remove(queuedKey);
            String callbackKey = getKey(uri);
            pendingCallbacks.remove(callbackKey);
        }
    }

    /**
     * Replaces any earlier callback for the same key and checks the cache after 2 seconds. Calling
     * forget() before then prevents the download.
     */
    void scheduleDownload(Uri uri, DownloadCallback downloadcallback) {
        String s = getKey(uri);
        pendingCallbacks.put(s, downloadcallback);
        s = getKey(uri);
        queuedKeys.add(s);
        CacheCheckTask cachechecktask = new CacheCheckTask(this, uri);
        executor.schedule(cachechecktask, 2L, TimeUnit.SECONDS);
    }

    /**
     * Does nothing when no callback is registered, for example after forget().
     */
    void notifyResult(Uri uri, File file, Exception err) {
        String s = getKey(uri);
        DownloadCallback callback = (DownloadCallback) pendingCallbacks.get(s);
        if (callback != null) {
            if (err != null) {
                callback.onFailed(err);
            } else {
                callback.onDownloaded(file);
            }
        }
    }

    void download(Uri uri) {
        File file = new File(cacheDir, getKey(uri));
        String s = getKey(uri);
        File file1 = new File(cacheDir, s + ".tmp");
        Exception exception = null;
        if (uri.getAuthority() != null) {
            try (InputStream inputstream = openStream(uri);
                 BufferedInputStream bufferedinputstream = new BufferedInputStream(inputstream);
                 FileOutputStream fileoutputstream = new FileOutputStream(file1);
                 BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(fileoutputstream)) {
                byte buffer[] = new byte[2048];
                int read;
                do {
                    read = bufferedinputstream.read(buffer);
                    // A non-positive count ends the copy.
                    if (read <= 0) {
                        break;
                    }
                    bufferedoutputstream.write(buffer, 0, read);
                } while (true);
            } catch (IOException ioexception) {
                exception = ioexception;
            } finally {
                IoUtils.closeQuietly(null);
            }
        }
        // Write to a temporary file first so a partial download never looks cached
        if (exception != null) {
            file1.delete();
        } else if (!file1.renameTo(file)) {
            exception = new IOException("Download of " + uri + " left no file");
        }
        // On failure the key leaves downloadingKeys, so a later check may retry. On success it
        // stays, and later checks find the file first.
        if (exception != null) {
            notifyResult(uri, null, exception);
            String key = getKey(uri);
            downloadingKeys.remove(key);
        } else {
            notifyResult(uri, file, null);
        }
    }
}
