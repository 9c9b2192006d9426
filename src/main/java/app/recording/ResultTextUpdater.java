/*
 * Updates the activity's selection panel from a start and an end time in seconds. When both times
 * are positive, it shows the rounded range, the selection length and an estimated file size, and
 * shows the score view if no position is saved. Otherwise it shows the no-selection text, hides
 * those views, disables the analysis button, greys out the analysis info view and resets the
 * spectrogram view.
 */
package app.recording;

import android.view.View;

import androidx.core.content.ContextCompat;

import de.belvono.mi.kahst.obratec.Activity_Main;
import de.belvono.mi.kahst.obratec.R;

public final class ResultTextUpdater implements Runnable {
    public final float startTime;
    public final float endTime;
    public final Activity_Main activity;

    public ResultTextUpdater(Activity_Main activity, float startTime, float endTime) {
        this.activity = activity;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void run() {
        Activity_Main activity = this.activity;
        activity.helpIcon.setVisibility(View.GONE);
        float start = this.startTime;
        float end = this.endTime;
        // Both bounds must be above zero, so a selection starting at exactly 0.0 takes the
        // no-selection branch.
        if (start > 0.0F && end > 0.0F) {
            activity.shareLabel.setText(Activity_Main.roundFloat(2, start) + "s - " + Activity_Main.roundFloat(2, end) + "s");
            activity.speciesNameView.setVisibility(View.VISIBLE);
            float[] range = AppUtils.getLastKnownLocation();
            // The score view is shown only when no position is saved: fewer than two values, or
            // both values -1.
            if (range.length < 2 || (range[0] == -1.0F && range[1] == -1.0F)) {
                activity.scoreView.setVisibility(View.VISIBLE);
            }
            // The length is taken from the unrounded end minus start and then rounded to two
            // places.
            float length = Activity_Main.roundFloat(2, end - start);
            // Size of 16 bit samples at 48 kHz in kB
            int kb = (int) (length * 48000.0F * 16.0F / 8.0F / 1024.0F);
            activity.speciesNameView.setText(activity.getString(R.string.duration) + ": " + length + "s\n" + activity.getString(R.string.size) + ": " + kb + "kB");
            return;
        }
        activity.shareLabel.setText(activity.getString(R.string.rec_no_selection));
        activity.speciesNameView.setVisibility(View.INVISIBLE);
        activity.scoreView.setVisibility(View.INVISIBLE);
        activity.disableAnalysisButton();
        activity.analysisInfoView.setTextColor(ContextCompat.getColor(activity, R.color.colorInactive));
        activity.analysisInfoView.setBackgroundResource(R.drawable.button_round_inactive);
        // While nothing is selected, the analysis info view's click handler is replaced with a
        // ClickListener in mode 3.
        activity.analysisInfoView.setOnClickListener(new ClickListener(3));
        // ResultsRenderer sets hasResult when it renders. While it is set, the playback controls
        // are left as they are.
        if (!activity.hasResult) {
            activity.resetPlaybackControls();
        }
        activity.specView.reset();
    }
}
