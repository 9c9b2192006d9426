package app.recording;

import androidx.appcompat.app.AlertDialog;

import de.belvono.mi.kahst.obratec.Activity_Main;
import de.belvono.mi.kahst.obratec.R;

/**
 * Hint dialog that onResume posts. which 0 shows the recording quality hint: OK sets the "quality"
 * flag, Help sets it too and opens the help page. which 1 shows the hint on the species the model
 * knows: OK sets the "1000species" flag. A dismissed dialog sets nothing, so it comes again.
 */
public final class HintDialogRunnable implements Runnable {

    public final Activity_Main activity;
    public final Activity_Main context;
    public final int which;

    public HintDialogRunnable(Activity_Main parent, Activity_Main context, int which) {
        this.activity = parent;
        this.context = context;
        this.which = which;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (which == 0) {
            builder.setTitle(R.string.hint_quality_title);
            builder.setMessage(R.string.hint_quality_message);
            builder.setPositiveButton(android.R.string.ok, new QualityDialogListener(0));
            builder.setNeutralButton(R.string.action_help, new MainDialogListener(activity, 0));
        } else {
            builder.setTitle(R.string.hint_species_title);
            builder.setMessage(R.string.hint_species_message);
            builder.setPositiveButton(android.R.string.ok, new QualityDialogListener(1));
        }
        builder.show();
    }
}
