/*
 * Receives a MediaCache result: the cached file or the failure.
 */
package com.taltator.camcorder.homevideos.camera;

import java.io.File;

public interface DownloadCallback {
    void onDownloaded(File file);

    void onFailed(Exception err);
}
