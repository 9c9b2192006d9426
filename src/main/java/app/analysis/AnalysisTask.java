package app.analysis;

import app.recording.AnalysisResultsTask;
import app.recording.AppUtils;
import app.recording.ReceiverBinder;
import app.recording.RecordingDao;
import app.recording.RecordingRequestCallback;

import de.belvono.mi.kahst.obratec.Activity_Details;

import java.io.File;
import java.io.FileWriter;

import org.json.JSONObject;

/**
 * Kind 2: the details screen's retry. Runs off the UI thread; sends the recording's audio to the
 * server again, as the main screen does, with the metadata saved beside it, keeps the new record
 * in the metadata file and the recording's row, and shows the new result rows (failKey when the
 * prediction is empty). A failed request shows the text of the key that analyse reports.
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
                // Kept as Activity_Main.saveMetadata keeps an analysis: the file, then the same row
                try {
                    try (FileWriter writer = new FileWriter(activity.metadataFilePath)) {
                        writer.write(record.toString());
                    }
                    activity.recording.load(record, activity.filePath, activity.metadataFilePath, activity);
                    ((RecordingDao) activity.dataHelper.data).update(activity.recording);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.segmentResults = record.optJSONObject("prediction");
                activity.runOnUiThread(new AnalysisResultsTask(activity, false, failKey));
            }

            @Override
            public void onError(String str) {
                activity.runOnUiThread(new AnalysisResultsTask(activity, false, str));
            }
        });
    }
}
