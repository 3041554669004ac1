/*
 * Copies media into a "cloud" folder under the app cache, fetching http or https URLs with OkHttp
 * and any other URI through the content resolver, and names each file after the URI string's hash.
 * scheduleDownload stores a callback and a queued key, then a CacheCheckTask runs two seconds
 * later on the executor and either reports an existing file or calls download. forget clears the
 * key and callback, so a pending check neither downloads nor reports.
 */
package com.taltator.camcorder.homevideos.camera;

import android.content.Context;
import android.net.Uri;

import com.taltator.camcorder.homevideos.util.FileUtils;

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

public class MediaCache {

    /** One client for every download, as OkHttp advises, so connections are pooled. */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

    protected Context context;
    /**
     * Callbacks by key; they stay after a result until forget or a later scheduleDownload replaces
     * them.
     */
    private Map<String, DownloadCallback> pendingCallbacks;
    File cacheDir;
    Set<String> queuedKeys;
    /**
     * Removed only after a failed download, so a later check can retry; after success the file
     * itself answers checks.
     */
    Set<String> downloadingKeys;
    private ScheduledExecutorService executor;

    protected MediaCache(Context context) {
        pendingCallbacks = new ConcurrentHashMap<>();
        queuedKeys = Collections.newSetFromMap(new ConcurrentHashMap<>());
        downloadingKeys = Collections.newSetFromMap(new ConcurrentHashMap<>());
        executor = Executors.newScheduledThreadPool(Math.max(Runtime.getRuntime().availableProcessors(), 1));
        cacheDir = new File(context.getCacheDir(), "cloud");
        // Files from earlier runs are wiped, so each new cache starts empty.
        FileUtils.deleteRecursive(cacheDir);
        cacheDir.mkdirs();
    }

    /**
     * Uses the context field, which this constructor leaves unset; a subclass must assign it
     * before any non-http download.
     */
    private InputStream openStream(Uri uri)
            throws IOException {
        String scheme = uri.getScheme();
        if (scheme.equals("http") || scheme.equals("https")) {
            return HTTP_CLIENT.newCall(new Request.Builder().url(uri.toString()).build()).execute().body().byteStream();
        } else {
            return context.getContentResolver().openInputStream(uri);
        }
    }

    /**
     * URIs whose strings share a hashCode share one key and one file; keys can start with a minus
     * sign.
     */
    final String getKey(Uri uri) {
        int hash = uri.toString().hashCode();
        return String.valueOf(hash);
    }

    void forget(Uri uri) {
        if (uri != null) {
            queuedKeys.remove(getKey(uri));
            pendingCallbacks.remove(getKey(uri));
        }
    }

    void scheduleDownload(Uri uri, DownloadCallback callback) {
        pendingCallbacks.put(getKey(uri), callback);
        queuedKeys.add(getKey(uri));
        executor.schedule(new CacheCheckTask(this, uri), 2L, TimeUnit.SECONDS);
    }

    /**
     * Callbacks run on the caller's thread; a forgotten URI has no callback and gets no report.
     */
    void notifyResult(Uri uri, File file, Exception err) {
        DownloadCallback callback = pendingCallbacks.get(getKey(uri));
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
        File tempFile = new File(cacheDir, getKey(uri) + ".tmp");
        Exception exception = null;
        // Without an authority nothing is read and no temp file exists, so the rename fails and an
        // IOException is reported.
        if (uri.getAuthority() != null) {
            try (InputStream input = openStream(uri);
                 BufferedInputStream bufferedInput = new BufferedInputStream(input);
                 FileOutputStream output = new FileOutputStream(tempFile);
                 BufferedOutputStream bufferedOutput = new BufferedOutputStream(output)) {
                byte[] buffer = new byte[2048];
                int read;
                do {
                    read = bufferedInput.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    bufferedOutput.write(buffer, 0, read);
                } while (true);
            } catch (IOException e) {
                exception = e;
            }
        }
        // Write to a temporary file first so a partial download never looks cached
        if (exception != null) {
            tempFile.delete();
        } else if (!tempFile.renameTo(file)) {
            exception = new IOException("Download of " + uri + " left no file");
        }
        if (exception != null) {
            notifyResult(uri, null, exception);
            downloadingKeys.remove(getKey(uri));
        } else {
            notifyResult(uri, file, null);
        }
    }
}
