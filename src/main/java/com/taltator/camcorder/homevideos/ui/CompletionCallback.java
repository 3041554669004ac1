package com.taltator.camcorder.homevideos.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on a control that ends either by lifting the finger (complete) or by the system taking
 * the gesture away (cancel). The event is left to the view, so it still shows its pressed state.
 */
public abstract class CompletionCallback implements View.OnTouchListener {

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_UP:
        onComplete();
        break;
      case MotionEvent.ACTION_CANCEL:
        onCancel();
        break;
      default:
        break;
    }
    return false;
  }

  protected abstract void onComplete();

  protected abstract void onCancel();
}
