/*
 * A process-wide singleton that turns network-provider location fixes into latitude and longitude
 * callbacks. init must run first to fetch the LocationManager; without it, start returns at once.
 * setListener picks the single receiver, and start pushes fixes to it. The listener field is read
 * on each fix, so replacing or clearing it later redirects or silences later fixes without
 * stopping the updates. Updates are requested on the main looper, so the callback runs on the main
 * thread.
 */
package net.fenrelix.luckycalendar.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Reads the device's location through Android's LocationManager: the last known fix at once, then
 * each new one from the network provider, handed to the listener as latitude and longitude.
 */
public class LocationHelper implements LocationListener {

    public interface OnLocationListener {
        void onLocation(double lat, double lon);
    }

    /**
     * Created eagerly; every caller of getInstance shares its manager and listener.
     */
    private static final LocationHelper INSTANCE = new LocationHelper();

    private LocationManager locationManager;
    /**
     * Only one receiver at a time; a second setListener call replaces the first.
     */
    private OnLocationListener listener;

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setListener(OnLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing without the location permission or an enabled network provider.
     */
    @SuppressLint("MissingPermission")
    public void start() {
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        try {
            Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null) {
                // The cached fix is delivered synchronously, before any update, so the listener
                // can be called during start itself.
                onLocationChanged(last);
            }
            // Asks for updates with a minimum interval of 60_000 ms (one minute) and a minimum
            // move of 100 metres between them.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60_000L, 100f, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            // A missing permission surfaces here; it is only printed, and if the first call threw,
            // no updates were registered.
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix that arrives with no listener set is dropped, not queued.
        if (listener != null) {
            listener.onLocation(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
