package com.taltator.camcorder.homevideos.filter;

// SKELETON: written for real by issue 3.
public class FilterOptions {
  public FilterOptions(boolean a, boolean b, Object c) {}
}
