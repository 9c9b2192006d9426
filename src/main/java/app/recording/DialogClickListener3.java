/*
 * Routes a dialog click by the constructor's i: 0 goes to onPositive, 1 to onNegative and 2 to
 * onNeutral. Any other value ignores the click. The which argument is passed through but does not
 * pick the handler.
 */
package app.recording;

import android.content.DialogInterface;

public final class DialogClickListener3 implements DialogInterface.OnClickListener {
    public final int i;

    public DialogClickListener3(int i) {
        this.i = i;
    }

    private void onPositive(DialogInterface dialog, int which) {}

    private void onNegative(DialogInterface dialog, int which) {}

    private void onNeutral(DialogInterface dialog, int which) {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(i) {
            case 0: onPositive(dialog, which); break;
            case 1: onNegative(dialog, which); break;
            case 2: onNeutral(dialog, which); break;
        }
    }
}
