/*
 * Captures a file so that superOnFileReady can receive it later, on whichever thread runs this.
 */
package com.taltator.camcorder.homevideos.camera;

import java.io.File;

class FileSavedNotifier implements Runnable {
    final RecordingActivity_ activity;
    final File file;

    FileSavedNotifier(RecordingActivity_ that, File downloaded) {
        this.activity = that;
        this.file = downloaded;
    }

    @Override
    public void run() {
        this.activity.superOnFileReady(this.file);
    }
}
