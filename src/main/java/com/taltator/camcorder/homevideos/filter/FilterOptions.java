package com.taltator.camcorder.homevideos.filter;

/**
 * What the filter adds to each frame: the VHS look (colour bleed, scanlines, noise, faded colour)
 * and the burned-in date stamp. The extra is any caller's own value, kept as given.
 */
public class FilterOptions {
  public final boolean vhsLook;
  public final boolean dateStamp;
  public final Object extra;

  public FilterOptions(boolean vhsLook, boolean dateStamp, Object extra) {
    this.vhsLook = vhsLook;
    this.dateStamp = dateStamp;
    this.extra = extra;
  }
}
