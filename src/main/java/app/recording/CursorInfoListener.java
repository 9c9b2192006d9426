/*
 * Writes the cursor's time and frequency into the main activity's time label each time
 * LocationTracker reports a new position.
 */
package app.recording;

import de.belvono.mi.kahst.obratec.Activity_Main;
import de.belvono.mi.kahst.obratec.R;

public final class CursorInfoListener extends LocationTracker {

    public final Activity_Main activity;

    public CursorInfoListener(final Activity_Main parent, final Activity_Main context) {
        super(context);

        this.activity = parent;
    }

    @Override
    public final void onPositionChanged(final float[] position) {
        final Activity_Main parent = activity;

        // Fewer than two values, or the pair (-1, -1), means no position, and the label shows the
        // selection hint instead.
        if (position.length < 2 || (position[0] == -1 && position[1] == -1)) {
            parent.timeView.setText(parent.getString(R.string.time) + ": " + parent.getString(R.string.select_time_range_tooltip));
            return;
        }

        // Both values are rounded through roundFloat with 3 before being joined as "time, freq".
        String time = String.valueOf(Activity_Main.roundFloat(3, position[0]));
        String freq = String.valueOf(Activity_Main.roundFloat(3, position[1]));

        parent.timeView.setText(parent.getString(R.string.time) + ": " + time + ", " + freq);
    }
}
