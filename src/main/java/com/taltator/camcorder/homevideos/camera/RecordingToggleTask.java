/*
 * Updates the camera screen's controls when switching recording: it shows the placeholder view and
 * disables zoom, then branches on state. When not recording it clears both saved zoom levels and
 * refreshes the buttons; when recording it refreshes the buttons as for the camera state, stamps
 * recordStartTime and goes back to recording.
 */
package com.taltator.camcorder.homevideos.camera;

import android.view.View;

class RecordingToggleTask
  implements Runnable
{
  final RecordingCameraActivity activity;

  RecordingToggleTask(RecordingCameraActivity activity)
  {
    this.activity = activity;
  }
  
  public void run() {
	    
	    this.activity.placeholderView.setVisibility(View.VISIBLE);
	    this.activity.setZoomControlsEnabled(false);
	    if (this.activity.state != CameraState.recording)      
	    {
	      this.activity.savedZoomFront = 0;
	      this.activity.savedZoomBack = 0;
	      this.activity.refreshButtons();
		    
	    }
	    else {
	    	
	      // state is set to camera only for the refreshButtons call and then restored, so
	      // refreshButtons sees camera while recording continues.
	      this.activity.state = CameraState.camera;
	      this.activity.refreshButtons();
	      this.activity.recordStartTime = System.currentTimeMillis();
	      this.activity.state = CameraState.recording;
	    }
	    
	    // Stamped on both branches.
	    this.activity.lastSwitchTime = System.currentTimeMillis();
	  }
}
