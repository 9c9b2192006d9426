/*
 * Location tracker whose position callback does nothing; users read the position field instead.
 */
package app.recording;

import androidx.appcompat.app.AppCompatActivity;

public final class SimpleLocationTracker extends LocationTracker {

    public SimpleLocationTracker(AppCompatActivity context) {
        super(context);
    }

    @Override
    public final void onPositionChanged(float[] position) {
        // no op
    }
}
