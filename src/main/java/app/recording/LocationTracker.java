/*
 * Tracks the device location through the platform LocationManager and hands each position to the
 * subclass's onPositionChanged as a float array of latitude, longitude and altitude. startTracking
 * first loads the last position stored by AppUtils. It then asks the network provider for one
 * coarse fix and the best fine, low-power provider for repeated updates. Every fix goes through
 * onLocationChanged, which stores it with AppUtils and starts a DispatchRunnable thread when the
 * position moved far enough or a refresh is forced. A missing fine permission or any failure
 * reports {-1, -1, -1}.
 */
package app.recording;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import app.tasks.DispatchRunnable;

public abstract class LocationTracker implements LocationListener {

    // Location manager
    public LocationManager locationManager;

    // Force a refresh on the next location update
    public boolean forceUpdate = true;

    // Latitude, longitude and altitude
    public float[] position = new float[]{-1, -1, -1};
    public final AppCompatActivity context;

    public LocationTracker(AppCompatActivity context) {

        // Save context
        this.context = context;
    }

    /**
     * onPositionChanged can be called more than once per call: twice when GPS is enabled but fine
     * permission is missing, and again for each fix applied here.
     */
    public final void startTracking() {
        Context context = this.context;
        try {

            // Reset
            forceUpdate = true;
            // Seeded from storage, so the final callback reports the stored position when no new
            // fix has arrived.
            position = AppUtils.getLastKnownLocation();

            // Get system location service
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // Use network, if available
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Criteria crit = new Criteria();
                crit.setAccuracy(Criteria.ACCURACY_COARSE);
                // With a null looper the single update is delivered on the calling thread's
                // looper, so this needs a thread that has one, such as the main thread.
                locationManager.requestSingleUpdate(crit, this, null);
            }

            // Get GPS position, if available
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                // No GPS permission?
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The no-position marker is also saved as the last known location, so later
                    // reads of AppUtils see it too.
                    position = new float[]{-1, -1, -1};
                    AppUtils.setLastKnownLocation(position);
                    onPositionChanged(position);
                } else {

                    // Create criteria
                    Criteria crit = new Criteria();
                    crit.setAccuracy(Criteria.ACCURACY_FINE);
                    crit.setPowerRequirement(Criteria.POWER_LOW);

                    // Get provider
                    String provider = locationManager.getBestProvider(crit, true);

                    // getBestProvider with enabledOnly true returns null when no enabled provider
                    // fits, and then nothing is requested. Otherwise updates come at least 10000
                    // ms and 10 m apart.
                    if (provider != null) {
                        // Request gps updates
                        locationManager.requestLocationUpdates(provider, 10000, 10, this);
                        Location last = locationManager.getLastKnownLocation(provider);
                        // A fix the provider already knows is applied at once.
                        if (last != null) {
                            onLocationChanged(last);
                        }
                    }
                }
            }

            // Call callback
            onPositionChanged(position);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, such as a denied permission, falls back to reporting no position.
            position = new float[]{-1, -1, -1};
            onPositionChanged(position);
        }
    }

    /**
     * Called by the system for each fix, and once directly from startTracking with the provider's
     * last known fix.
     */
    @Override
    public final void onLocationChanged(Location loc) {

        // Convert location to lat/lon
        try {
            // Get last lat/lon
            float[] oldCoords = AppUtils.getLastKnownLocation();

            // Grab lat/lon
            position = new float[]{
                    (float) loc.getLatitude(),
                    (float) loc.getLongitude(),
                    (float) loc.getAltitude()
            };

            // oldCoords was read before this store, so the test below compares against the
            // previous fix. Example: old latitude 52.500 and new 52.505 differ by 0.005, not above
            // 0.01, so nothing is dispatched unless forceUpdate is true. This method does not
            // clear forceUpdate.
            AppUtils.setLastKnownLocation(position);

            // Refresh only when the user moved more than 0.01 degrees
            // or an update is forced
            if (Math.abs(oldCoords[0] - position[0]) > 0.01 || Math.abs(oldCoords[1] - position[1]) > 0.01 || forceUpdate) {
                // The dispatch runs on its own thread rather than on the location callback's
                // thread.
                new Thread(new DispatchRunnable(8, this)).start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached even after an exception, and then reports whatever position holds.
        onPositionChanged(position);
    }

    /**
     * Provider state changes are ignored; these methods only fill the LocationListener interface.
     */
    @Override
    public final void onProviderDisabled(String provider) {}

    @Override
    public final void onProviderEnabled(String provider) {}

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {}

    public abstract void onPositionChanged(float[] position);
}
