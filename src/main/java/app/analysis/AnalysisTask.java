package app.analysis;

import app.recording.AnalysisResultsTask;
import app.recording.AppUtils;
import app.recording.ReceiverBinder;
import app.recording.RecordingRequestCallback;

import de.belvono.mi.kahst.obratec.Activity_Details;

import java.io.File;

import org.json.JSONObject;

/**
 * Kind 2: the details screen's retry. Runs off the UI thread; sends the recording's audio to the
 * server again, as the main screen does, with the metadata saved beside it, and shows the new
 * result rows. When nothing comes back the screen shows failKey again.
 */
public final class AnalysisTask implements Runnable {
    public final Activity_Details activity;
    public final File audioFile;
    public final String failKey;
    public final int kind;

    public AnalysisTask(Activity_Details activity, File audioFile, String failKey, int kind) {
        this.activity = activity;
        this.audioFile = audioFile;
        this.failKey = failKey;
        this.kind = kind;
    }

    @Override
    public void run() {
        RecordingRequestCallback.analyse(activity, audioFile, new ReceiverBinder() {
            @Override
            public JSONObject buildDeviceInfoJson() {
                // The place, time and settings the recording was analysed with first
                return AppUtils.readJson(new File(activity.metadataFilePath)).optJSONObject("meta");
            }

            @Override
            public void onResult(JSONObject record) {
                activity.segmentResults = record.optJSONObject("prediction");
                activity.runOnUiThread(new AnalysisResultsTask(activity, false, failKey));
            }

            @Override
            public void onError(String str) {
                activity.runOnUiThread(new AnalysisResultsTask(activity, false, failKey));
            }
        });
    }
}
