package com.taltator.camcorder.homevideos.camera;

import android.app.Activity;

// SKELETON: written for real by issue 6.
public class MyStudioActivity extends Activity {
}
