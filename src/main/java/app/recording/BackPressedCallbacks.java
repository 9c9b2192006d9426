package app.recording;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activity form starts enabled with the given type. The host-fragment form starts disabled
 * with type 3. The copy-on-write list can be iterated while listeners are added or removed.
 */
public final class BackPressedCallbacks {
    public int type;
    public boolean enabled;
    public final CopyOnWriteArrayList listeners;
    public Object host;
    public androidx.activity.x_2 callback;

    public BackPressedCallbacks(boolean enabled) {
        this.enabled = enabled;
        this.listeners = new CopyOnWriteArrayList<>();
    }

    public BackPressedCallbacks(AppCompatActivity activityRef, int type) {
        this(true);
        this.type = type;
        this.host = activityRef;
    }
}
