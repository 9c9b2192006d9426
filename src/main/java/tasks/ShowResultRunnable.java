package tasks;

import android.content.Intent;

import app.recording.RecordingListObserver;
import app.recording.RecordingRequestCallback;
import app.recording.ReceiverBinder;
import app.recording.Recording;
import app.recording.RecordingDao;

import app.obratec.ui.TaggedHolder;

import androidx.lifecycle.LiveData;

import de.belvono.mi.kahst.obratec.Activity_Explore;
import de.belvono.mi.kahst.obratec.Activity_Main;
import de.belvono.mi.kahst.obratec.Activity_SplashScreen;

import java.io.File;
import java.util.TreeMap;

import org.json.JSONObject;
import app.recording.AudioRecorder;

/**
 * One runnable for the screens' small jobs, picked by kind. host and data hold what the caller
 * passed; each kind casts them to the types its caller gives. A kind with no body yet does
 * nothing.
 */
public final class ShowResultRunnable implements Runnable {

    /** The one-argument form: host is the AudioRecorder. */
    public static final int FFT = 0;

    public final Object host;
    public final Object data;
    public final int kind;
    public final boolean flag;

    public ShowResultRunnable(Object host, Object data, int kind, boolean flag) {
        this.host = host;
        this.data = data;
        this.kind = kind;
        this.flag = flag;
    }

    public ShowResultRunnable(Object recorder) {
        this(recorder, null, FFT, false);
    }

    @Override
    public void run() {
        switch (kind) {
            case FFT:
                // AudioRecorder (RecorderTask): the newest window into the spectrum column.
                ((AudioRecorder) host).updateSpectrum();
                break;
            case 3: {
                // Activity_Explore, JSONObject reply (RecordingRequestCallback): observe the
                // recordings with RecordingListObserver.
                Activity_Explore explore = (Activity_Explore) host;
                ((LiveData) new TaggedHolder(explore.getApplicationContext(), 7).extra).observe(explore, new RecordingListObserver(this, (JSONObject) data));
                break;
            }
            case 4: {
                // Activity_Explore, String error code (RecordingRequestCallback,
                // RecordingListObserver): show its fail text.
                Activity_Explore explore = (Activity_Explore) host;
                String failKey;
                switch ((String) data) {
                    case "re_gps":
                        failKey = "fail_gps";
                        break;
                    case "re_bbox":
                        failKey = "fail_bbox";
                        break;
                    case "re_send":
                        failKey = "fail_connection";
                        break;
                    default:
                        // re_json: the general error text
                        failKey = "fail_unknown";
                        break;
                }
                explore.scrollView.removeAllViews();
                explore.scrollView.addView(explore.viewFactory.createErrorView(failKey));
                break;
            }
            case 5:
                // RecordingRequestCallback, String reply text (UI thread): the status note.
                ((Activity_Main) ((RecordingRequestCallback) host).activity).noteView.setText((String) data);
                break;
            case 6:
                // AudioRecorder, String input-source name (UI thread): the status line under the
                // screen's title.
                ((AudioRecorder) host).activity.getSupportActionBar().setSubtitle((String) data);
                break;
            case 7: {
                // Activity_Main, File clip (background thread, SaveRecordingClickListener):
                // the analysis request. The species go to the result tab, a failure shows its
                // fail_* text.
                Activity_Main main = (Activity_Main) host;
                String wavPath = ((File) data).getPath();
                RecordingRequestCallback.analyse(main, (File) data, new ReceiverBinder() {
                    @Override
                    public JSONObject buildDeviceInfoJson() {
                        return main.resultLoader.buildDeviceInfoJson();
                    }

                    @Override
                    public void onResult(JSONObject record) {
                        Activity_Main.showResult(main, wavPath, "", Activity_Main.parsePrediction(main, record), record, false, false);
                    }

                    @Override
                    public void onError(String failKey) {
                        Activity_Main.showResult(main, wavPath, failKey, new TreeMap(), null, true, false);
                    }
                });
                break;
            }
            case 8: {
                // Activity_SplashScreen as host and data (background thread): continue to
                // Activity_Main.
                Activity_SplashScreen splash = (Activity_SplashScreen) host;
                splash.importOldRecordings();
                // finish() keeps the splash out of the back stack, so a later onResume can't
                // run this again.
                splash.runOnUiThread(() -> {
                    splash.startActivity(new Intent(splash, Activity_Main.class));
                    splash.finish();
                });
                break;
            }
            case 10:
                // TaggedHolder DAO holder, Recording (database executor, DialogClickListener2):
                // delete the row.
                ((RecordingDao) ((TaggedHolder) host).data).delete((Recording) data);
                break;
            default:
                break;
        }
    }
}
