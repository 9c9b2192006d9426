/*
 * Handles dialog clicks for two screens, selected by kind. Kind 0 shows a progress dialog and
 * starts an export. Kind 1 opens the system folder picker. Any other kind finishes the import
 * activity. target must have the type its kind expects, or the cast throws ClassCastException.
 */
package app.recording;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import de.belvono.mi.kahst.obratec.Activity_Import;
import de.belvono.mi.kahst.obratec.Activity_Recordings;
import de.belvono.mi.kahst.obratec.R;
import tasks.ImportDoneRunnable;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogClickListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (kind) {
            default:
                ((Activity_Import) ((ImportDoneRunnable) target).target).finish();
                break;
            case 0:
                Activity_Recordings recordingsActivity = ((Activity_Recordings) target);
                dialog.cancel();

                AlertDialog.Builder builder = new AlertDialog.Builder(recordingsActivity);
                builder.setTitle(R.string.exporting);
                builder.setView(R.layout.progress_dialog);
                // Because the dialog cannot be cancelled, only ExportThread's dismiss closes it.
                builder.setCancelable(false);
                recordingsActivity.exportProgressDialog = builder.show();
                // exportProgressDialog is set before the thread starts, because ExportThread
                // dismisses it when it finishes.
                new ExportThread(recordingsActivity).start();
                break;
            case 1:
                Activity_Recordings recordingsActivity2 = ((Activity_Recordings) target);
                // ACTION_OPEN_DOCUMENT_TREE asks the user for a directory; the result goes to
                // whatever callback was registered with folderPickerLauncher.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                recordingsActivity2.folderPickerLauncher.launch(intent);
                break;
        }
    }

}
