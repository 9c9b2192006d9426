/*
 * Handles the two buttons built by AnalysisResultsTask when no result passed its threshold,
 * choosing by i. Case 0 is the retry button: it greys and relabels the button, resets the analysis
 * and runs a new AnalysisTask on its own thread. Any other value is the button for results below
 * the threshold: it runs AnalysisResultsTask again on the UI thread with verbose set.
 */
package app.recording;

import android.view.View;

import app.analysis.AnalysisTask;
import androidx.core.content.ContextCompat;

import de.belvono.mi.kahst.obratec.Activity_Details;
import de.belvono.mi.kahst.obratec.R;

import java.io.File;

public final class DetailsClickListener implements View.OnClickListener {
    public final int i;
    public final AnalysisResultsTask r;

    public DetailsClickListener(AnalysisResultsTask r, int i) {
        this.r = r;
        this.i = i;
    }

    @Override
    public final void onClick(View v) {
        switch (i) {
            case 0:
                Activity_Details activity = r.activity;
                // Reset button
                activity.retryButton.setTextColor(ContextCompat.getColor(activity, R.color.colorInactive));
                activity.retryButton.setBackgroundResource(R.drawable.tags);
                activity.retryButton.setText(activity.getString(R.string.analyzing) + "...");

                // Redo analyses
                activity.resetAnalysis();

                String error = activity.analysisTag;

                File audioFile = new File(activity.filePath);
                // The analysis runs off the UI thread. The audio file comes from the activity's
                // filePath and the tag from its analysisTag.
                Thread analyzingThread = new Thread(new AnalysisTask(activity, audioFile, error, 2));
                analyzingThread.start();
                break;

            default:
                Activity_Details activity1 = r.activity;

                // Re-run UI update
                activity1.runOnUiThread(new AnalysisResultsTask(activity1, true, "fail_birds"));
                break;
        }
    }
}
