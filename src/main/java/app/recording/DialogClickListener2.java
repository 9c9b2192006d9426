/*
 * Handles a dialog button press in one of three ways chosen by mode: setting a preference flag,
 * deleting a recording from the details screen, or asking for the permissions held by the splash
 * dialog. target is cast according to mode, so the mode and the object passed to the constructor
 * must match.
 */
package app.recording;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import de.belvono.mi.kahst.obratec.Activity_Details;
import de.belvono.mi.kahst.obratec.Activity_SplashScreen;
import de.belvono.mi.kahst.obratec.AppDatabase;

import app.obratec.ui.TaggedHolder;
import androidx.core.app.ActivityCompat;
import tasks.ShowResultRunnable;

import java.io.File;
import java.util.ArrayList;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final Object target;
    public final int mode;

    public DialogClickListener2(int mode, Object obj) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                ((SharedPreferences) this.target).edit().putBoolean("wasOpened", true).apply();
                return;
            case 1:
                Activity_Details activity_Details = (Activity_Details) this.target;
                // The audio file and its metadata file are both removed before the database task
                // runs. File.delete returns false instead of throwing when a file is missing, and
                // that result is ignored here.
                new File(activity_Details.filePath).delete();
                new File(activity_Details.metadataFilePath).delete();
                TaggedHolder taggedHolder = activity_Details.dataHelper;
                Recording recording = activity_Details.recording;
                taggedHolder.getClass();
                // The database work is handed to AppDatabase.executor so that it runs off the UI
                // thread, and the details screen is then closed.
                AppDatabase.executor.execute(new ShowResultRunnable(taggedHolder, recording, 10, false));
                activity_Details.onBackPressed();
                return;
            // Any mode other than 0 or 1 expects a SplashDialogRunnable as its target.
            // SplashDialogRunnable passes mode 2.
            default:
                SplashDialogRunnable splashDialogRunnable = (SplashDialogRunnable) this.target;
                // The runnable's list of permission names is copied into an array. The result
                // comes back to the splash activity's permission callback with request code 1337.
                ActivityCompat.requestPermissions((Activity_SplashScreen) splashDialogRunnable.item, (String[]) ((ArrayList) splashDialogRunnable.list).toArray(new String[0]), 1337);
                return;
        }
    }
}
