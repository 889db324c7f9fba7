package com.evdevan.apptfleet.props;

/**
 * Integer codes for a map navigation choice, with 0 meaning none.
 */
public class MapNavigationProps {
    public static final int MAP_WITHOUT = 0;
    public static final int MAP_WAZE = 1;
    public static final int MAP_GOOGLE_MAPS = 2;
}
