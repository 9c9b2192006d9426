package app.recording;

import de.belvono.mi.kahst.obratec.Activity_Explore;
import de.belvono.mi.kahst.obratec.Activity_Main;
import de.belvono.mi.kahst.obratec.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import tasks.ShowResultRunnable;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response handler whose behaviour depends on kind. Only kind 0 acts on results and errors; every
 * other kind ignores them.
 */
public final class RecordingRequestCallback extends ReceiverBinder {
    public final int kind;
    public final AppCompatActivity activity;

    public RecordingRequestCallback(AppCompatActivity activity, AppCompatActivity activityRef, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
        // The client's connect timeout is 20 seconds.
        this.owner = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).build();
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
                System.out.println(jSONObject.toString());
                int i = Activity_Explore.initMarker;
                // The cast assumes a kind-0 callback was built with an Activity_Explore. Any other
                // activity type throws ClassCastException here.
                Activity_Explore activity_Explore = (Activity_Explore) this.activity;
                // UI changes are handed to the UI thread through runOnUiThread.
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
                System.out.println(str.toString());
                Activity_Explore activity_Explore = (Activity_Explore) this.activity;
                int i = Activity_Explore.initMarker;
                activity_Explore.runOnUiThread(new ShowResultRunnable(activity_Explore, str, 4, false));
                return;
            default:
                return;
        }
    }

    /**
     * Reports success only when "response" equals "success". A missing field throws JSONException
     * and is only logged, and any other value also keeps the failure text. Success attaches a
     * click listener; failure turns the note view red with white text.
     */
    public void updateStatusButton(JSONObject jSONObject) {
        Activity_Main activity_Main = (Activity_Main) this.activity;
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
        activity_Main.runOnUiThread(new ShowResultRunnable(this, string, 5, false));
        if (success) {
            activity_Main.noteView.setOnClickListener(new ClickListener(0));
        } else {
            activity_Main.noteView.setBackgroundResource(R.drawable.solid_red_16dp);
            activity_Main.noteView.setTextColor(ContextCompat.getColor(activity_Main, R.color.white));
        }
    }
}
