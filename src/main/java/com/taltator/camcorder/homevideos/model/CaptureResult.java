package com.taltator.camcorder.homevideos.model;

// SKELETON: written for real by issue 5.
public class CaptureResult {
}
