/*
 * Routes a play-button tap to the screen that built the listener. Each branch reads that screen's
 * player.playing flag and either pauses playback or starts it. After starting, it posts a runnable
 * to the UI thread so the screen can update.
 */
package listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.recording.AudioPlayer;
import app.recording.ImageSetterRunnable;
import app.recording.MainLayoutUpdater;

import de.belvono.mi.kahst.obratec.Activity_Details;
import de.belvono.mi.kahst.obratec.Activity_Main;

/**
 * The play button: starts the clip from the player's position, or pauses it while it plays. Mode 1
 * is the details screen, mode 2 the main screen.
 */
public final class OnClickAction implements View.OnClickListener {
    public final int mode;
    public final AppCompatActivity activity;

    public OnClickAction(int mode, AppCompatActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 1: {
                Activity_Details details = (Activity_Details) this.activity;
                AudioPlayer player = details.player;
                if (player.playing) {
                    // pauseForSeek resets the player without rewinding, so the next tap resumes
                    // from the same position.
                    details.pauseForSeek();
                } else {
                    player.start();
                    details.runOnUiThread(new ImageSetterRunnable(details, 1));
                }
                return;
            }
            // Any mode other than 1 lands here, so the activity must be an Activity_Main or the
            // cast fails.
            default: {
                Activity_Main main = (Activity_Main) this.activity;
                if (main.player.playing) {
                    Activity_Main.updatePlayback(main);
                } else {
                    main.player.start();
                    main.runOnUiThread(new MainLayoutUpdater(main, 0));
                }
                return;
            }
        }
    }
}
