/*
 * Package-private subclass of AMapLocation used as the location type handed to listeners.
 */
package com.cyvadex.android.map.amap;

import android.location.Location;

import com.amap.api.location.AMapLocation;

public class MapLocation extends AMapLocation {
    MapLocation(String s) {
        super(s);
    }

    MapLocation(Location location) {
        super(location);
    }
}
