/*
 * Drives AMapLocationProvider by calling its SDK callback directly with built AMapLocation
 * answers, and checks that one answer goes to every listener registered in that round. It then
 * checks the LocationUtils cache that later code reads coordinates and city code from. Listener
 * records each callback as a string, so the kind and number of calls can be compared with a list.
 * The provider comes from a static getter, so every startLocation call in the test adds a listener
 * to the same object.
 */
package com.cyvadex.android.map.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.location.AMapLocation;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.commonlibrary.utils.LocationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/**
 * C16 location: the provider's listener rounds and LocationUtils' cache. No device gives a fix here, so the test hands
 * the provider the answers that the AMap SDK gives it.
 */
@RunWith(AppRunner.class)
public class AMapLocationProviderTest {

    /**
     * Records each callback in order; location keeps the last successful answer so the test can
     * read its coordinates.
     */
    static final class Listener implements MapLocationListener {
        final List<String> seen = new ArrayList<>();
        MapLocation location;

        @Override
        public void onLocationFailed() {
            seen.add("failed");
        }

        @Override
        public void onLocationSuccess(MapLocation aMapLocation) {
            location = aMapLocation;
            seen.add("success " + aMapLocation.getCityCode());
        }

        @Override
        public void onNoLocationPermission() {
            seen.add("no permission");
        }
    }

    /**
     * Builds an SDK answer with fixed coordinates and city code 021. errorCode selects the
     * outcome: the assertions below map 0 to onLocationSuccess and 12 to onNoLocationPermission.
     */
    static AMapLocation answer(int errorCode) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(errorCode);
        location.setLatitude(31.2304);
        location.setLongitude(121.4737);
        location.setCityCode("021");
        return location;
    }

    @Test
    public void listenersOfARoundShareItsAnswerAndTheFixIsCached() {
        AMapLocationProvider provider = AMapLocationProvider.getLocationManager();
        Listener first = new Listener();
        Listener second = new Listener();
        Listener removed = new Listener();
        provider.startLocation(first);
        provider.startLocation(second);
        provider.startLocation(removed);
        provider.removeListener(removed);
        // A single answer serves the whole round: first and second each get exactly one success
        // call, and the removed listener gets nothing.
        provider.onLocationChanged(answer(0));
        assertEquals(java.util.Arrays.asList("success 021"), first.seen);
        assertEquals(java.util.Arrays.asList("success 021"), second.seen);
        assertTrue(removed.seen.isEmpty());
        // The MapLocation handed to listeners carries the SDK's longitude unchanged, to within
        // 1e-9.
        assertEquals(121.4737, first.location.getLongitude(), 1e-9);

        // MainActivity caches the fix; the feed measures distances from it
        LocationUtils.INSTANCE.cacheLocation(first.location);
        assertEquals("021", LocationUtils.INSTANCE.getCityCode());
        assertEquals(31.2304, LocationUtils.INSTANCE.getLatitude(), 1e-9);
        // Distance in metres from the cached coordinates to the second point. The test only bounds
        // it between 1,000 km and 1,100 km.
        float toBeijing = LocationUtils.INSTANCE.getAMapDistance(LocationUtils.INSTANCE.getLatitude(), LocationUtils.INSTANCE.getLongitude(), 39.9042, 116.4074);
        assertTrue(String.valueOf(toBeijing), toBeijing > 1.0e6f && toBeijing < 1.1e6f);
        // clearCache resets the coordinates to 0.0, so a later reader sees no cached location.
        LocationUtils.INSTANCE.clearCache();
        assertEquals(0.0, LocationUtils.INSTANCE.getLatitude(), 0);

        // a later round: no permission, then no answer at all
        Listener denied = new Listener();
        provider.startLocation(denied);
        // Error code 12 reaches the listener as onNoLocationPermission, not as a failure.
        provider.onLocationChanged(answer(12));
        Listener failed = new Listener();
        provider.startLocation(failed);
        // A null answer is reported as onLocationFailed. contains is used rather than equals, so a
        // listener may also receive other callbacks.
        provider.onLocationChanged(null);
        assertTrue(denied.seen.toString(), denied.seen.contains("no permission"));
        assertTrue(failed.seen.toString(), failed.seen.contains("failed"));
    }
}
