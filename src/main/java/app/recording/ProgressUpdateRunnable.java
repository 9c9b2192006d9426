/*
 * Shows a playback position in a progress bar and a seconds label, on the details screen in mode 0
 * or the main screen in any other mode. max and progress are in milliseconds, and the label shows
 * both divided by 1000 and rounded to two places. It changes views, so it must run on the UI
 * thread.
 */
package app.recording;

import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import de.belvono.mi.kahst.obratec.Activity_Details;
import de.belvono.mi.kahst.obratec.Activity_Main;

public final class ProgressUpdateRunnable implements Runnable {
    public final int max;
    public final int progress;
    public final AppCompatActivity activity;
    public final int mode;

    /**
     * The parameters come in the order max, progress, mode. Swapping the first two swaps the bar's
     * limits and the label's values.
     */
    public ProgressUpdateRunnable(AppCompatActivity activityRef, int i, int i2, int i3) {
        this.mode = i3;
        this.activity = activityRef;
        this.max = i;
        this.progress = i2;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Activity_Details activity_Details = (Activity_Details) this.activity;
                ProgressBar detailsBar = activity_Details.progressBar;
                // setMax must come before setProgress, because ProgressBar clamps progress to the
                // current max.
                detailsBar.setMax(this.max);
                activity_Details.progressBar.setProgress(this.progress);
                // For example, progress 1500 and max 4000 become 1.5 and 4.0 seconds before
                // rounding, and the label shows them separated by " / ".
                activity_Details.progressText.setText(AppUtils.roundFloat(2, this.progress / 1000.0f) + "s / " + AppUtils.roundFloat(2, this.max / 1000.0f) + "s");
                return;
            default:
                Activity_Main activity_Main = (Activity_Main) this.activity;
                ProgressBar mainBar = activity_Main.seekBar;
                mainBar.setMax(this.max);
                activity_Main.seekBar.setProgress(this.progress);
                activity_Main.playTimeView.setText(Activity_Main.roundFloat(2, this.progress / 1000.0f) + "s / " + Activity_Main.roundFloat(2, this.max / 1000.0f) + "s");
                return;
        }
    }
}
