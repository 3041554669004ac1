/*
 * Runs on MediaCache's executor after the scheduled delay and either reports an already cached
 * file or starts its download.
 */
package com.taltator.camcorder.homevideos.camera;

import android.net.Uri;

import java.io.File;

class CacheCheckTask implements Runnable{

    CacheCheckTask(MediaCache cache, Uri uri) {
        owner = cache;
        this.uri = uri;
    }

    public void run() {
        String key = owner.getKey(uri);
        File file = new File(owner.cacheDir, key);
        if(file.exists())
            owner.notifyResult(uri, file, null);
        else
        if(owner.queuedKeys.contains(key) && owner.downloadingKeys.add(key))
            owner.download(uri);
    }

    final Uri uri;
    final MediaCache owner;
}
