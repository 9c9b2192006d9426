/*
 * A long-click listener that returns false, so the press is not consumed.
 */
package app.recording;

import android.view.View;

public final class NoOpLongClickListener implements View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View v) {
        return false;
    }
}
