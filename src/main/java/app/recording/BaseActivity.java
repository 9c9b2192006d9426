package app.recording;

import android.os.Bundle;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;

/**
 * Base of the secondary screens. Subclasses call setContentView before super.onCreate, so onCreate
 * sets no content: it loads the settings store, hands the system-bar insets to applyInsets and
 * lets the subclass register its back callback.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyInsets(this);
        registerBackCallback();
    }

    /**
     * Receives the system-bar insets; subclasses pad their views with them.
     */
    public void applyInsets(Insets insets) {
    }

    /**
     * Subclasses add their OnBackPressedCallback to getBackDispatcher() here.
     */
    public void registerBackCallback() {
    }

    public OnBackPressedDispatcher getBackDispatcher() {
        return getOnBackPressedDispatcher();
    }
}
