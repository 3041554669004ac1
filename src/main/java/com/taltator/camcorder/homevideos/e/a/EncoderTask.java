package com.taltator.camcorder.homevideos.e.a;

import android.util.Log;

/**
 * A class which provides a runnable task for encoding or finalizing encoder.
 */
class EncoderTask implements Runnable {
   final Muxer owner;
   /**
    * run() only logs unless ready is set. It clears ready afterwards, so the work runs at most
    * once per task.
    */
   boolean ready;
   private Muxer muxer;
   private byte[] frame;
   long timestamp;
   private TaskType task;

   /**
    * Constructor for the ENCODE_FRAME task.
    * @param muxer The muxer that will perform writing.
    * @param frame The frame to write.
    * @param timestamp The timestamp of the frame.
    */
   public EncoderTask(Muxer owner, Muxer muxer, byte[] frame, long timestamp) {
      this.owner = owner;
      ready = false;
      setMuxer(muxer);
      setFrame(frame, timestamp);
   }

   /**
    * Constructor for the FINALIZE_ENCODER task.
    * @param muxer The muxer to finalize.
    */
   public EncoderTask(Muxer owner, Muxer muxer, TaskType task) {
      this.owner = owner;
      ready = false;
      setMuxer(muxer);
      this.task = task;
      // Only FINALIZE_ENCODER marks ready. Passing ENCODE_FRAME here leaves no frame, and run()
      // only logs.
      switch (task) {
         case FINALIZE_ENCODER:
            markReady();
            break;
      }
   }

   private void markReady() {
      ready = true;
   }

   private void setMuxer(Muxer muxer) {
      this.muxer = muxer;
   }

   private void setFrame(byte[] frame, long timestamp) {
      this.frame = frame;
      this.timestamp = timestamp;
      ready = true;
      task = TaskType.ENCODE_FRAME;
   }

   private void writeFrame() {
      if (muxer != null && frame != null) {
         muxer.writeFrame(frame, timestamp);
         // The reference is cleared so a repeated write sends nothing.
         frame = null;
      }
   }

   private void finalizeMuxer() {
      muxer.finish();
   }

   @Override
   public void run() {
      if (ready) {
         switch (task) {
            case ENCODE_FRAME:
               writeFrame();
               break;
            case FINALIZE_ENCODER:
               finalizeMuxer();
               break;
         }
         ready = false;
         // The owner's pending count drops only when the work ran, never on the logging path.
         owner.pendingCount--;
      } else {
         Log.e("encoderTask", "run() called but EncoderTask not initialized");
      }
   }
}
