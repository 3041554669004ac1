/*
 * Singleton MediaCache built on the application context. Construction runs with the annotations
 * notifier swapped out, and useAppContext then fills the inherited context field that openStream
 * reads but MediaCache's constructor leaves unset.
 */
package com.taltator.camcorder.homevideos.camera;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersistentMediaCache extends MediaCache {

    private static PersistentMediaCache instance;

    private Context appContext;

    private PersistentMediaCache(Context context) {
        super(context);
        this.appContext = context;
    }

    /**
     * Lazily builds one cache on the application context. The value returned by
     * replaceNotifier(null) is put back after construction.
     */
    public static PersistentMediaCache getInstance(Context context) {
        // Unsynchronized check; later calls return the first instance and ignore their context
        // argument.
        if (instance == null) {
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            instance = new PersistentMediaCache(context.getApplicationContext());
            instance.useAppContext();
            OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }

    private void useAppContext() {
        context = appContext;
    }

}
