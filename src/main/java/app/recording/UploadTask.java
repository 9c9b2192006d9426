package app.recording;

import java.io.IOException;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a result the analysis was unsure of (UploadConfirmListener): the stored record
 * {"meta","prediction"} with "action" "upload" and the option chosen in the dialog, sent like the
 * analysis request. Runs on a background thread; the reply ({"response":"success"} or anything
 * else) goes to handler.updateStatusButton on the UI thread.
 */
public final class UploadTask implements Runnable {
    public final RecordingRequestCallback handler;
    public final JSONObject json;
    public final int option;
    public final int kind;

    public UploadTask(RecordingRequestCallback handler, JSONObject json, int option, int kind) {
        this.handler = handler;
        this.json = json;
        this.option = option;
        this.kind = kind;
    }

    @Override
    public final void run() {
        JSONObject reply = new JSONObject();
        try {
            JSONObject upload = new JSONObject(json.toString()).put("action", "upload").put("option", option);
            reply = new JSONObject(RecordingRequestCallback.send((OkHttpClient) handler.httpClient, upload, null));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        JSONObject result = reply;
        handler.activity.runOnUiThread(() -> handler.updateStatusButton(result));
    }
}
