package com.taltator.camcorder.homevideos.camera;

import android.net.Uri;

import java.io.File;

class CacheCheckTask implements Runnable{

    CacheCheckTask(MediaCache mediacache, Uri uri1) {
        owner = mediacache;
        uri = uri1;
    }

    /**
     * An existing file is reported at once. Otherwise it downloads only while the key is queued,
     * and add() lets one task download a key at a time.
     */
    public void run() {
        String s = owner.getKey(uri);
        File file = new File(owner.cacheDir, owner.getKey(uri));
        if(file.exists())
            owner.notifyResult(uri, file, null);
        else
        if(owner.queuedKeys.contains(s) && owner.downloadingKeys.add(s))
            owner.download(uri);
    }

    final Uri uri;
    final MediaCache owner;
}
