/*
 * Connects a seek bar to audio playback, on the details screen in mode 0 or the main screen in any
 * other mode. Touching the bar first pauses or updates playback through the activity. Releasing it
 * stores the bar's value as the player's position and posts progress using the player's last known
 * duration. onProgressChanged does nothing in any mode, so dragging moves only the bar until it is
 * released.
 */
package app.recording;

import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import de.belvono.mi.kahst.obratec.Activity_Details;
import de.belvono.mi.kahst.obratec.Activity_Main;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final AppCompatActivity activity;
    public final int mode;

    public SeekBarListener(AppCompatActivity activityRef, int i) {
        this.mode = i;
        this.activity = activityRef;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        switch (this.mode) {
            case 1:
                return;
            default:
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0:
                ((Activity_Details) this.activity).pauseForSeek();
                return;
            default:
                Activity_Main.updatePlayback((Activity_Main) this.activity);
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0:
                Activity_Details activity_Details = (Activity_Details) this.activity;
                AudioPlayer audioPlayer = activity_Details.player;
                // The assignment is evaluated as the first argument, so position is updated before
                // postProgress receives the same value together with lastDuration.
                audioPlayer.postProgress(audioPlayer.position = seekBar.getProgress(), audioPlayer.lastDuration);
                return;
            default:
                Activity_Main activity_Main = (Activity_Main) this.activity;
                AudioPlayer audioPlayer2 = activity_Main.player;
                audioPlayer2.postProgress(audioPlayer2.position = seekBar.getProgress(), audioPlayer2.lastDuration);
                return;
        }
    }

    private void onSeekStart(SeekBar seekBar, int i, boolean z) {
    }

    private void onSeekStop(SeekBar seekBar, int i, boolean z) {
    }
}
