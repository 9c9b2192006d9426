package callbacks;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import de.belvono.mi.kahst.obratec.Activity_Import;

/**
 * Result of an activity started for a result. Kind 4 (the Recordings screen's folder picker): a
 * chosen tree Uri opens Activity_Import on it; a cancelled pick does nothing.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final Object target;

    public ResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Activity activity = (Activity) this.target;
            activity.startActivity(new Intent(activity, Activity_Import.class).setData(result.getData().getData()));
        }
    }
}
