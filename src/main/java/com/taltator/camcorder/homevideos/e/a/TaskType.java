/*
 * Selects what EncoderTask.run does: write one frame or finish the muxer.
 */
package com.taltator.camcorder.homevideos.e.a;

enum TaskType {
    ENCODE_FRAME,
    FINALIZE_ENCODER
}
