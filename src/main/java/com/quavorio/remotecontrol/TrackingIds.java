/*
 * Analytics tracking ID constants. getTracker uses the primary one.
 */
package com.quavorio.remotecontrol;

public class TrackingIds {
  public static final String PRIMARY_TRACKING_ID = "UA-00000000-1";
  public static final String SECONDARY_TRACKING_ID = "UA-00000000-2";
}
