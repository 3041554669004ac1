package com.taltator.camcorder.homevideos.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class VolumeMuteHandler extends Handler
{

    /**
     * Silences the system stream (1) only in normal ringer mode (2), and only once. A zero volume
     * is left alone, so nothing gets restored.
     */
    public void muteRingerStream()
    {
        if(!muted && owner.audioManager.getRingerMode() == 2)
        {
            savedVolume = owner.audioManager.getStreamVolume(1);
            if(savedVolume != 0)
            {
                muted = true;
                owner.audioManager.setStreamVolume(1, 0, 0);
            }
        }
    }

    /**
     * Any message restores the saved volume, once.
     */
    public void handleMessage(Message msg)
    {
        if(muted)
        {
            owner.audioManager.setStreamVolume(1, savedVolume, 0);
            muted = false;
        }
    }

    boolean muted;
    int savedVolume;
    final CameraController owner;

    VolumeMuteHandler(CameraController cameracontroller, Looper looper)
    {
        super(looper);
        muted = false;
        savedVolume = 0;
        owner = cameracontroller;
    }
}
