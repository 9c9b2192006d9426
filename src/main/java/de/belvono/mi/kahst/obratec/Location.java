/*
 * Tracks the device position through the system LocationManager and passes each fix to the
 * subclass via onLocationUpdate as {latitude, longitude, altitude}, with -1 in every slot when
 * unknown. init, also reached through start, seeds the position from Settings. It then asks the
 * network provider for one coarse fix and, with fine permission, subscribes to the best enabled
 * fine, low-power provider. Fixes arrive in onLocationChanged, which saves them to Settings and
 * may call setCityName. stop unsubscribes, and any failure inside init resets the position to
 * unknown and still reports it.
 */
package de.belvono.mi.kahst.obratec;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.List;
import java.util.Locale;

/*
    Component to request location updates.
 */

public abstract class Location implements LocationListener {

    private Context context;

    // Location data
    private LocationManager locationManager;

    // Last known location
    private float[] lastKnownLocation = {-1f, -1f, -1f};
    /**
     * Forces a city lookup on the next fix regardless of distance; init sets it.
     */
    private boolean isFirstUpdate = true;

    public Location(Context context) {
        super();
        this.context = context;
    }

    public void init() {
        try {
            isFirstUpdate = true;

            // Retrieve last known location
            this.lastKnownLocation = Settings.getLastKnownLocation();

            // Get system location manager
            this.locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);

            // Get last location from system's location providers
            // Network
            if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==  PackageManager.PERMISSION_GRANTED) {
                // Asks for one coarse fix only; it arrives later through onLocationChanged.
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                locationManager.requestSingleUpdate(criteria, this, null);
            }

            // GPS
            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                // Check fine permissions
                if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=  PackageManager.PERMISSION_GRANTED) {
                    // Without fine permission the position is saved and reported as unknown even
                    // if a stored one exists; the final onLocationUpdate below reports it again.
                    this.lastKnownLocation = new float[]{-1f, -1f, -1f};
                    Settings.setLastKnownLocation(this.lastKnownLocation);
                    onLocationUpdate(lastKnownLocation);
                } else {

                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);
                    criteria.setPowerRequirement(Criteria.POWER_LOW);

                    // Set update interval for system location service
                    String locationProvider = locationManager.getBestProvider(criteria, true);
                    // Updates come at most every 10000 ms and only after a move of at least 10
                    // metres.
                    locationManager.requestLocationUpdates(locationProvider, 10000, 10, this);

                    // Query last known location of the provider and apply it
                    android.location.Location lastLocation = locationManager.getLastKnownLocation(locationProvider);
                    // Applying the provider's cached fix gives a position at once instead of
                    // waiting for the first update.
                    if (lastLocation != null) {
                        onLocationChanged(lastLocation);
                    }
                }
            }

            // Last known location
            onLocationUpdate(lastKnownLocation);

        } catch (Exception e) {
            // Failures such as a null provider from getBestProvider or a SecurityException land
            // here and report an unknown position; the value stored in Settings is left as it was.
            e.printStackTrace();
            lastKnownLocation = new float[]{-1f, -1f, -1f};
            onLocationUpdate(lastKnownLocation);
        }
    }

    public void start() {
        init();
    }

    /**
     * Exceptions are swallowed, so calling stop before init has set locationManager does not
     * throw.
     */
    public void stop() {
        try {
            locationManager.removeUpdates(this);
        } catch (Exception e) {}
    }

    /**
     * Returns the field itself; a new fix replaces the array rather than editing it, so a caller's
     * old reference keeps the old values.
     */
    public float[] getLastLocation() {
        return lastKnownLocation;
    }

    // setCityName is DispatchRunnable kind 8 (app.tasks), started by LocationTracker.

    @Override
    public void onLocationChanged(android.location.Location location) {
        try {
            // Read before the new fix is saved, so it holds the previous position for the distance
            // check below.
            float[] currentLocation = Settings.getLastKnownLocation();

            // get new location
            lastKnownLocation = new float[]{(float)location.getLatitude(), (float)location.getLongitude(), (float)location.getAltitude()};

            // save location
            Settings.setLastKnownLocation(lastKnownLocation);

            // check for city change
            if(Math.abs(currentLocation[0] - lastKnownLocation[0]) > 0.01 || Math.abs(currentLocation[1] - lastKnownLocation[1]) > 0.01 || isFirstUpdate) {
                // A latitude or longitude change above 0.01 degrees triggers a lookup; e.g. 52.520
                // to 52.535 differs by 0.015 and does, while 52.520 to 52.525 does not unless
                // isFirstUpdate is set.
                setCityName();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when saving failed, in which case the subclass receives the previous position
        // again.
        onLocationUpdate(lastKnownLocation);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    public abstract void onLocationUpdate(float[] location);

    @Override
    public void onProviderEnabled(String provider) { }

    @Override
    public void onProviderDisabled(String provider) { }

}
