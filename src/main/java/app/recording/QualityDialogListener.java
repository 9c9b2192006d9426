/*
 * Records a one-time flag in shared preferences, chosen by the constructor code. Code 0 sets
 * "quality", code 1 sets "1000species", and any other code does nothing.
 */
package app.recording;

import android.content.DialogInterface;

public final class QualityDialogListener implements DialogInterface.OnClickListener {

    public final int which;

    public QualityDialogListener(int which) {
        this.which = which;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        switch (which) {
            case 0: {
                AppUtils.editor.putBoolean("quality", true);
                // commit writes synchronously on the calling thread and returns the result, which
                // is ignored here.
                AppUtils.editor.commit();
                break;
            }
            case 1: {
                AppUtils.editor.putBoolean("1000species", true);
                AppUtils.editor.commit();
                break;
            }
            default:
                break;
        }
    }
}
