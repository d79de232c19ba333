package cn.zenbedex.android.device.info;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

class LocationFixListener implements LocationListener {
    /**
     * Starts false and is only set true by a location with a nonzero coordinate.
     */
    boolean hasFix = false;
    /**
     * Called when the location has changed.
     *
     * <p> There are no restrictions on the use of the supplied Location object.
     *
     * @param location The new location, as a Location object.
     */
    @Override
    public void onLocationChanged(Location location) {
        final double lat = location.getLatitude(), lon = location.getLongitude();
        // A location at exactly 0,0 is not counted as a fix; either coordinate being nonzero is
        // enough, such as 0 latitude with 12.5 longitude.
        if (lat != 0 || lon != 0)
            hasFix = true;
    }

    /**
     * Called when the provider status changes. This method is called when
     * a provider is unable to fetch a location or if the provider has recently
     * become available after a period of unavailability.
     *
     * @param provider the name of the location provider associated with this
     *                 update.
     * @param status   {@link LocationProvider#OUT_OF_SERVICE} if the
     *                 provider is out of service, and this is not expected to change in the
     *                 near future; {@link LocationProvider#TEMPORARILY_UNAVAILABLE} if
     *                 the provider is temporarily unavailable but is expected to be available
     *                 shortly; and {@link LocationProvider#AVAILABLE} if the
     *                 provider is currently available.
     * @param extras   an optional Bundle which will contain provider specific
     *                 status variables.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Only the two unavailable statuses clear the flag; AVAILABLE leaves it unchanged until a
        // new location arrives.
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                // There is no break, but it is the last case, so nothing else runs.
                hasFix = false;
        }
    }

    /**
     * Called when the provider is enabled by the user.
     *
     * @param s the name of the location provider associated with this
     *          update.
     */
    @Override
    public void onProviderEnabled(String s) {}

    /**
     * Called when the provider is disabled by the user. If requestLocationUpdates
     * is called on an already disabled provider, this method is called
     * immediately.
     *
     * @param s the name of the location provider associated with this
     *          update.
     */
    @Override
    public void onProviderDisabled(String s) {
        // Disabling the provider always drops the fix, while enabling it does not restore one.
        hasFix = false;
    }
}
