package app.recording;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import de.belvono.mi.kahst.obratec.Activity_Info;

/**
 * The activity form starts enabled with the given type, which picks what the back key does.
 */
public final class BackPressedCallbacks extends OnBackPressedCallback {
    public int type;
    public Object host;

    public BackPressedCallbacks(boolean enabled) {
        super(enabled);
    }

    public BackPressedCallbacks(AppCompatActivity activityRef, int type) {
        this(true);
        this.type = type;
        this.host = activityRef;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.type) {
            case 1:
                Activity_Info activity_Info = (Activity_Info) this.host;
                // On first start the privacy page is left only by accept or decline.
                if (!activity_Info.firstStart) {
                    activity_Info.finish();
                }
                return;
        }
    }
}
