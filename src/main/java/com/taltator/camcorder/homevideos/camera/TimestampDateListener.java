/*
 * Turns a date chosen in a DatePickerDialog into TimestampRenderer's date text. It sets
 * datePicked, stores the date formatted as upper-case "MMM.dd yyyy", and logs the value. Unlike
 * pickDate, it keeps no Calendar and does not recreate the activity.
 */
package com.taltator.camcorder.homevideos.camera;

import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.DatePicker;

import com.taltator.camcorder.homevideos.util.TimestampRenderer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class TimestampDateListener
  implements DatePickerDialog.OnDateSetListener
{
  final RecordingActivity_ activity;

  TimestampDateListener(RecordingActivity_ activity)
  {
    this.activity = activity;
  }
  
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
  {
    // Starts from the current time, so only year, month and day come from the picker; the
    // zero-based monthOfYear matches Calendar's months.
    Calendar calendar = Calendar.getInstance();
    calendar.set(year, monthOfYear, dayOfMonth);
    
    SimpleDateFormat formatter = new SimpleDateFormat("MMM.dd yyyy");
    
    TimestampRenderer.datePicked = true;
    
    TimestampRenderer.dateText = formatter.format(calendar.getTime()).toUpperCase();
    Log.d("aaaaa", ":" + formatter.format(calendar.getTime()).toUpperCase());
    Log.d("aaaaa1", ":" + TimestampRenderer.dateText);
  }
}
