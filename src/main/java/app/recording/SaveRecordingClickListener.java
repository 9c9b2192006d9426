/*
 * Click handler with two modes, both of which refresh playback first. Mode 0 greys the analysis
 * button, makes sure a recording id exists, and hands the file to ShowResultRunnable on a new
 * thread. Any other mode saves a metadata JSON next to the audio file without analysis, shows a
 * toast, then marks the info view as stored and swaps its listener. The activity's pendingFlag is
 * shared state that limits how often a new recording id is made.
 */
package app.recording;

import android.view.View;
import android.widget.Toast;

import de.belvono.mi.kahst.obratec.Activity_Main;

import tasks.ShowResultRunnable;

import java.io.File;

import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import de.belvono.mi.kahst.obratec.R;

public final class SaveRecordingClickListener implements View.OnClickListener {

    public final Activity_Main activity;
    public final String path;
    public final int which;

    public SaveRecordingClickListener(Activity_Main activity, String path, int which) {
        this.which = which;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        switch (which) {
            case 0:
                // Disabled before the thread starts, so a second tap cannot launch another upload.
                // Nothing in this method enables it again.
                activity.analysisButton.setEnabled(false);
                activity.analysisButton.setTextColor(ContextCompat.getColor(activity, R.color.colorInactive));
                activity.analysisButton.setBackgroundResource(R.drawable.button_round_inactive);
                activity.analysisButton.setText(activity.getString(R.string.uploading) + "...");
                Activity_Main.updatePlayback(activity);
                // This branch leaves pendingFlag unchanged, so setRecordingId repeats on each
                // such click until the flag is set elsewhere.
                if (!activity.pendingFlag) {
                    AppUtils.setRecordingId();
                }
                File f = new File(this.path);
                // The thread is neither kept nor joined. Code 7 and false are passed unchanged to
                // ShowResultRunnable.
                new Thread(new ShowResultRunnable(activity, f, 7, false)).start();
                break;
            default:
                // The inactive colours are set before the save. If the save fails, the view stays
                // greyed, but its text and click listener are kept.
                activity.analysisInfoView.setTextColor(ContextCompat.getColor(activity, R.color.colorInactive));
                activity.analysisInfoView.setBackgroundResource(R.drawable.button_round_inactive);
                Activity_Main.updatePlayback(activity);
                String path = this.path;
                if (!activity.pendingFlag) {
                    AppUtils.setRecordingId();
                    // Later clicks skip setRecordingId while the flag stays true, so they reuse
                    // the same id.
                    activity.pendingFlag = true;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("meta", activity.resultLoader.buildDeviceInfoJson());
                    // The prediction is saved empty because no analysis was run.
                    json.put("prediction", new JSONObject());
                    // Every ".wav" in the path is replaced, e.g. "/rec/a.wav" becomes
                    // "/rec/a.txt". A failed save leaves the button as it was, to be tapped again.
                    if (!activity.saveMetadata(json, path.replace(".wav", ".txt"))) {
                        return;
                    }
                    // Places the toast relative to the spectrogram. For y 300 and height 600, the
                    // offset is (int)(900/1.8)=500 px.
                    int offset = (int) ((activity.specView.getY() + activity.specView.getHeight()) / 1.8);
                    Toast toast = Toast.makeText(activity, activity.getString(R.string.stored_without_analysis_toast), Toast.LENGTH_LONG);
                    toast.setGravity(49, 0, offset);
                    toast.show();
                } catch (Exception e) {
                    // Any failure, including a JSON error or one from buildDeviceInfoJson, prints
                    // the trace and leaves before the view is marked as stored.
                    e.printStackTrace();
                    return;
                }
                activity.analysisInfoView.setText(activity.getString(R.string.stored_without_analysis));
                activity.analysisInfoView.setTextColor(ContextCompat.getColor(activity, R.color.colorInactive));
                activity.analysisInfoView.setBackgroundResource(R.drawable.button_round_inactive);
                // Replaces this listener, so later taps do not save the metadata again.
                activity.analysisInfoView.setOnClickListener(new ClickListener(3));
                break;
        }
    }
}
