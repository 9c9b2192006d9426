package tasks;

import androidx.appcompat.app.AlertDialog;

import app.recording.DialogClickListener;
import de.belvono.mi.kahst.obratec.Activity_Import;
import de.belvono.mi.kahst.obratec.R;

/**
 * Kind 1 (end of RecordingImportThread, on the UI thread): tells how many recordings were
 * imported; OK ends the import screen.
 */
public final class ImportDoneRunnable implements Runnable {
    public final Activity_Import target;
    public final int count;
    public final int kind;

    public ImportDoneRunnable(Activity_Import target, int count, int kind) {
        this.target = target;
        this.count = count;
        this.kind = kind;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(this.target)
                .setMessage(this.target.getString(R.string.import_done, this.count))
                .setPositiveButton(android.R.string.ok, new DialogClickListener(2, this))
                .setCancelable(false)
                .show();
    }
}
