/*
 * Shows the permissions dialog on the splash screen when run. The constructor fixes mode 0 and
 * takes the activity three times: as context for strings, as target for the dialog builder and as
 * item for the later permission request. It also takes the list of permission names to request.
 * The OK button passes this runnable to DialogClickListener2 in mode 2, which reads item and list
 * to make the request.
 */
package app.recording;

import de.belvono.mi.kahst.obratec.Activity_SplashScreen;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import de.belvono.mi.kahst.obratec.R;

/**
 * Mode 0 shows the splash dialog. The menu mode was library code (SplashDialogRunnable.library.java).
 */
public final class SplashDialogRunnable implements Runnable {
    public final Object context;
    public final Object target;
    public final Object item;
    public final Object list;
    public final int mode;

    public SplashDialogRunnable(Activity_SplashScreen context, Activity_SplashScreen target, Activity_SplashScreen item, ArrayList list) {
        this.mode = 0;
        this.context = context;
        this.target = target;
        this.item = item;
        this.list = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                Activity_SplashScreen activity_SplashScreen = (Activity_SplashScreen) this.target;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity_SplashScreen);
                Activity_SplashScreen activity_SplashScreen2 = (Activity_SplashScreen) this.context;
                String string = activity_SplashScreen2.getString(R.string.dialog_permissions_title);
                builder.setTitle(string);
                builder.setMessage(activity_SplashScreen2.getString(R.string.dialog_permissions_message));
                // Mode 2 falls through to the listener's default branch, which treats its target
                // as this runnable.
                builder.setPositiveButton(activity_SplashScreen2.getString(R.string.dialog_permissions_ok), new DialogClickListener2(2, this));
                // The dialog cannot be cancelled, so back or a tap outside does not close it. The
                // OK button, the only one set, is the way out.
                builder.setCancelable(false);
                builder.show();
                return;
        }
    }
}
