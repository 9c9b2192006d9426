/*
 * Couples an activity to server replies for the recording screens. analyse sends a WAV file and
 * metadata through send and routes the outcome to a ReceiverBinder's onResult or onError. With
 * kind 0 those callbacks print the payload and post a ShowResultRunnable to the Activity_Explore
 * held in activity; other kinds drop them. updateStatusButton instead treats activity as an
 * Activity_Main and restyles its note view according to the reply's "response" field.
 */
package app.recording;

import de.belvono.mi.kahst.obratec.Activity_Explore;
import de.belvono.mi.kahst.obratec.Activity_Main;
import de.belvono.mi.kahst.obratec.R;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import tasks.ShowResultRunnable;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecordingRequestCallback extends ReceiverBinder {
    /**
     * 0 binds results to Activity_Explore; any other value makes onResult and onError do nothing.
     */
    public final int kind;
    public final AppCompatActivity activity;

    public RecordingRequestCallback(AppCompatActivity activity, AppCompatActivity activityRef, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
        // The client's connect timeout is 20 seconds.
        this.httpClient = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).build();
        // receiver and httpClient are inherited from ReceiverBinder; the static analyse builds its
        // own client and does not use httpClient.
        this.receiver = activityRef;
    }

    private final void discardJson(JSONObject jSONObject) {
    }

    private final void discardText(String str) {
    }

    @Override
    public final void onResult(JSONObject jSONObject) {
        switch (this.kind) {
            case 0:
                // The reply is printed to standard output, then posted with kind 3 for display on
                // the UI thread.
                System.out.println(jSONObject.toString());
                Activity_Explore activity_Explore = (Activity_Explore) this.activity;
                activity_Explore.runOnUiThread(new ShowResultRunnable(activity_Explore, jSONObject, 3, false));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onError(String str) {
        switch (this.kind) {
            case 0:
                System.out.println(str);
                Activity_Explore activity_Explore = (Activity_Explore) this.activity;
                // The error key, such as fail_connection, is printed and then posted with kind 4.
                activity_Explore.runOnUiThread(new ShowResultRunnable(activity_Explore, str, 4, false));
                return;
            default:
                return;
        }
    }

    public void updateStatusButton(JSONObject jSONObject) {
        Activity_Main activity_Main = (Activity_Main) this.activity;
        // The result starts as failure and becomes success only when "response" equals the string
        // "success". A missing key throws JSONException, which is printed, and the result stays
        // failure.
        boolean success = false;
        String string = activity_Main.getString(R.string.send_failure);
        try {
            if (jSONObject.get("response").equals("success")) {
                string = activity_Main.getString(R.string.send_success);
                success = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This callback itself, not the activity, is passed to ShowResultRunnable together with
        // the chosen message and kind 5.
        activity_Main.runOnUiThread(new ShowResultRunnable(this, string, 5, false));
        if (success) {
            // On success the note view gets ClickListener(0); on failure it turns red with white
            // text.
            activity_Main.noteView.setOnClickListener(new ClickListener(0));
        } else {
            activity_Main.noteView.setBackgroundResource(R.drawable.solid_red_16dp);
            activity_Main.noteView.setTextColor(ContextCompat.getColor(activity_Main, R.color.white));
        }
    }

    /**
     * The analysis request; runs on the calling thread, never the UI thread. Sends the WAV with
     * callback.buildDeviceInfoJson() as the metadata (see send). callback.onResult gets the record
     * {"meta": metadata, "prediction": the reply's prediction}, as saveMetadata stores it;
     * callback.onError gets fail_connection (server not reached), fail_server_down (a reply that
     * is not JSON) or fail_analysis (no prediction in the reply).
     */
    public static void analyse(Context context, File wav, ReceiverBinder callback) {
        AppUtils.init(context);
        JSONObject meta = callback.buildDeviceInfoJson();
        String reply;
        try {
            // A fresh client with a 20 second connect timeout is built for each call. Any
            // IOException, including a failed read of the reply body, becomes fail_connection.
            reply = send(new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).build(), meta, wav);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError("fail_connection");
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(reply);
        } catch (JSONException e) {
            callback.onError("fail_server_down");
            return;
        }
        JSONObject record;
        try {
            // meta is the same object that was sent, so the record carries exactly the metadata
            // that was posted.
            record = new JSONObject().put("meta", meta).put("prediction", json.getJSONObject("prediction"));
        } catch (JSONException e) {
            callback.onError("fail_analysis");
            return;
        }
        callback.onResult(record);
    }

    /**
     * POSTs to the server's "process" as multipart form data (the legacy ApiRequest's request): a
     * "json" part, and the WAV as a second part unless wav is null. The reply body; the HTTP
     * status is not checked.
     */
    public static String send(OkHttpClient client, JSONObject json, File wav) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("json", json.toString());
        if (wav != null) {
            // The audio part is typed audio/wav and named after the file.
            body.addFormDataPart("audio", wav.getName(), RequestBody.create(wav, MediaType.parse("audio/wav")));
        }
        Request request = new Request.Builder()
                .url(AppUtils.getServerUrl() + "process")
                .post(body.build())
                .build();
        // string() reads the whole body into memory, and try-with-resources closes the response
        // afterwards.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
