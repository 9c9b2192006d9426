/*
 * Handles a click in a dialog shown by Activity_Main. The action depends on the which code fixed
 * at construction, not on the button pressed, and only case 1 uses the dialog's own argument.
 */
package app.recording;

import android.content.DialogInterface;

import de.belvono.mi.kahst.obratec.Activity_Main;

import androidx.core.content.ContextCompat;
import de.belvono.mi.kahst.obratec.R;

public final class MainDialogListener implements DialogInterface.OnClickListener {

    public final Activity_Main activity;
    public final int which;

    public MainDialogListener(Activity_Main activity, int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        switch (which) {
            case 0:
                AppUtils.editor.putBoolean("quality", true);
                // commit writes the flag synchronously, before help opens.
                AppUtils.editor.commit();
                activity.openHelp();
                break;
            case 1:
                // Stores the dialog's argument, a list index or a negative button code, as the
                // upload choice that UploadConfirmListener reads later.
                activity.uploadOption = i;
                break;
            default:
                activity.noteView.setBackgroundResource(R.drawable.button_round_active);
                activity.noteView.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
                break;
        }
    }
}
