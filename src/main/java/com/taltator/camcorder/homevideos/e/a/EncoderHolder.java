package com.taltator.camcorder.homevideos.e.a;

/**
 * Holds a muxer and the number of pending write requests for it.
 */
class EncoderHolder {
   final Muxer encoder;
   /**
    * Starts at zero; this class never changes it afterwards.
    */
   int pendingCount;

   EncoderHolder(Muxer encoder) {
      this.encoder = encoder;
      pendingCount = 0;
   }
}
