/*
 * Silences the system sound stream and restores it when any message reaches this handler on the
 * given looper. The muted flag pairs each mute with a single restore, so repeated mutes or
 * messages change nothing further.
 */
package com.taltator.camcorder.homevideos.camera;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class VolumeMuteHandler extends Handler
{

    /**
     * Silences the system stream only in normal ringer mode, and only once. A zero volume
     * is left alone, so nothing gets restored.
     */
    public void muteRingerStream()
    {
        if(!muted && owner.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
        {
            savedVolume = owner.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            if(savedVolume != 0)
            {
                muted = true;
                owner.audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
            }
        }
    }

    public void handleMessage(Message msg)
    {
        // The message contents are ignored; only a pending mute is undone.
        if(muted)
        {
            owner.audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, savedVolume, 0);
            muted = false;
        }
    }

    boolean muted;
    /**
     * Meaningful only while muted is true.
     */
    int savedVolume;
    final CameraController owner;

    VolumeMuteHandler(CameraController controller, Looper looper)
    {
        super(looper);
        muted = false;
        savedVolume = 0;
        owner = controller;
    }
}
