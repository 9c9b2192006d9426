/*
 * Sets the play button icon on the details screen. Mode 1 shows the pause icon, and mode 0 or any
 * other mode shows the play icon. It changes a view, so it must run on the UI thread.
 */
package app.recording;

import de.belvono.mi.kahst.obratec.Activity_Details;
import de.belvono.mi.kahst.obratec.R;

public final class ImageSetterRunnable implements Runnable {
    public final Activity_Details details;
    public final int mode;

    public ImageSetterRunnable(Activity_Details activity_Details, int i) {
        this.mode = i;
        this.details = activity_Details;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.details.playButton.setImageResource(R.drawable.ic_play);
                return;
            case 1:
                this.details.playButton.setImageResource(R.drawable.ic_pause);
                return;
            default:
                this.details.playButton.setImageResource(R.drawable.ic_play);
                return;
        }
    }
}
