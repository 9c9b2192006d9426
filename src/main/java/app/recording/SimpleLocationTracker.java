package app.recording;

import app.base.ActivityRef;

/**
 * A tracker that ignores its positions and only keeps the saved position current.
 */
public final class SimpleLocationTracker extends LocationTracker {

    public SimpleLocationTracker(ActivityRef context) {
        super(context);
    }

    @Override
    public final void onPositionChanged(float[] position) {
        // no op
    }
}
