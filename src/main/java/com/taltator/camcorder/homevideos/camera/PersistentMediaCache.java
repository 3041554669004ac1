package com.taltator.camcorder.homevideos.camera;

import android.content.Context;

import c.a.a.c.c_2;

public final class PersistentMediaCache extends MediaCache {

    private static PersistentMediaCache instance;

    private Context appContext;

    private PersistentMediaCache(Context context) {
        super(context);
        this.appContext = context;
    }

    /**
     * Lazily builds one cache on the application context. The value returned by c_2.a(null) is put
     * back after construction.
     */
    public static PersistentMediaCache getInstance(Context context) {
        if (instance == null) {
            c_2 previous = c_2.a((c_2) null);
            instance = new PersistentMediaCache(context.getApplicationContext());
            instance.useAppContext();
            c_2.a(previous);
        }
        return instance;
    }

    /**
     * Must run before any download, because content URIs are opened through context.
     */
    private void useAppContext() {
        context = appContext;
    }

}
