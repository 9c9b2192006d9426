package app.tasks;

import android.location.Address;
import android.location.Geocoder;

import app.recording.AppUtils;
import app.recording.LocationTracker;
import app.recording.SpeciesRecordingsFragment;

import de.belvono.mi.kahst.obratec.Logging;

import java.util.List;
import java.util.Locale;

/**
 * Small jobs started or posted by other classes; kind selects the job and target is the object it
 * works on. Kind 7 adds the recordings list's "more" button; kind 8 stores the city of a
 * LocationTracker's position as the "city" preference.
 */
public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7: {
                // Posted by SpeciesRecordingsFragment.populateFrom: the "more" button under a
                // full page of rows. A refresh before it runs posts another; the current button
                // is added once, and not at all if the refreshed list has no full page.
                SpeciesRecordingsFragment fragment = (SpeciesRecordingsFragment) target;
                if (fragment.moreLayout != null && fragment.moreLayout.getParent() == null)
                    fragment.listLayout.addView(fragment.moreLayout);
                break;
            }
            case 8: {
                LocationTracker tracker = (LocationTracker) target;
                float[] lastKnownLocation = tracker.position;
                try {
                    // Get city name
                    Geocoder geocoder = new Geocoder(tracker.context, Locale.getDefault());
                    // Blocking network call, so LocationTracker runs it on its own thread. Only the
                    // first result's locality is stored.
                    List<Address> addresses = geocoder.getFromLocation(lastKnownLocation[0], lastKnownLocation[1], 1);
                    if(addresses.size() > 0) {
                        AppUtils.setLastKnownCity(addresses.get(0).getLocality());
                    }

                    tracker.forceUpdate = false;
                    Logging.p("CITY CHANGED");
                } catch (Exception e) {
                    // A failed lookup is retried on the next fix.
                    tracker.forceUpdate = true;
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }
}
