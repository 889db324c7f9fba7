/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.evdevan.apptfleet;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE = "com.evdevan.apptfleet.permission.MAPS_RECEIVE";
  }
}
