/*
 * Shows a long toast on the recordings activity: message id 0 shows the export-failed text, and
 * any other id the export-done text. ExportThread posts it through runOnUiThread, so the toast is
 * created on the UI thread.
 */
package app.recording;

import android.widget.Toast;

import de.belvono.mi.kahst.obratec.Activity_Recordings;
import de.belvono.mi.kahst.obratec.R;

public final class ToastRunnable implements Runnable {

    public final int messageId;
    public final Activity_Recordings activity;

    public ToastRunnable(final Activity_Recordings activity, final int messageId) {
        this.messageId = messageId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (messageId) {
            default:
                Toast.makeText(activity, R.string.export_done, Toast.LENGTH_LONG).show();
                break;
            case 0:
                Toast.makeText(activity, R.string.export_failed, Toast.LENGTH_LONG).show();
                break;
        }
    }

}
