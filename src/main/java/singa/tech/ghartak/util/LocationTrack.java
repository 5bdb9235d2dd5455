package singa.tech.ghartak.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known location when asked (GPS first, then network), so it can be
 * built before the location permission is granted. Both coordinates are 0 with no location.
 */
public class LocationTrack {
    Context ctx;

    public LocationTrack(Context ctx) {
        this.ctx = ctx;
    }

    @SuppressLint("MissingPermission")
    private Location getLocation() {
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return location;
    }

    public double getLatitude() {
        Location location = getLocation();
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        Location location = getLocation();
        return location == null ? 0 : location.getLongitude();
    }
}
