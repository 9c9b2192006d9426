package app.recording;

import android.content.DialogInterface;

import de.belvono.mi.kahst.obratec.Activity_Main;

import org.json.JSONObject;

/**
 * On confirm, starts an untracked background thread running UploadTask with the JSON and the
 * upload choice.
 */
public final class UploadConfirmListener implements DialogInterface.OnClickListener {


    public final JSONObject json;
    public final Activity_Main activity;

    public UploadConfirmListener(Activity_Main activity, JSONObject json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // These getClass calls only force a NullPointerException if resultLoader is null. They
        // have no other effect.
        activity.resultLoader.getClass();
        int selected = activity.uploadOption;
        if (selected == 1) {
            activity.resultLoader.getClass();
        } else if (selected == 2) {
            activity.resultLoader.getClass();
        }
        RecordingRequestCallback requestHandler = this.activity.resultLoader;
        // uploadOption is the choice stored by MainDialogListener. It is read at press time, so the
        // latest choice is sent.
        int option = activity.uploadOption;
        requestHandler.getClass();
        new Thread(new UploadTask(requestHandler, this.json, option, 1)).start();
    }
}
