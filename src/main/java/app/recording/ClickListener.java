package app.recording;

import android.view.View;

/**
 * The listener set on controls that are disabled for the moment, picked by mode. A mode with no
 * body yet does nothing, so a tap on the control is ignored.
 */
public final class ClickListener implements View.OnClickListener {

    public final int mode;

    public ClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // Activity_Main.noteView after a successful send (RecordingRequestCallback).
                break;
            case 1:
                // Activity_Main play button without a file.
                break;
            case 2:
                // Activity_Main analysis button while disabled.
                break;
            case 3:
                // Activity_Main.analysisInfoView (save) while disabled (SaveRecordingClickListener,
                // ResultTextUpdater).
                break;
            default:
                break;
        }
    }
}
