/*
 * Notified when recording reaches its limit, such as the recorder's maximum duration.
 */
package com.taltator.camcorder.homevideos.camera;

public interface LimitReachedListener
{
    void onLimitReached();
}
