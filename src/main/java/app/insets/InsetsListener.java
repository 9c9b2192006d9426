package app.insets;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.belvono.mi.kahst.obratec.R;

/**
 * Kinds 4 to 8: the insets listener of the list fragments; the view's bottom padding follows the
 * system bars, and the insets go on unconsumed. Kinds 3 (NestedTabFragment) and 13 (TabsFragment)
 * give tab titles; TabbedFragment's 12 leaves its tabs untitled.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener, TabLayoutMediator.TabConfigurationStrategy {

    public final int kind;

    public InsetsListener(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bars.bottom);
        return insets;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        switch (kind) {
            case 3:
                // NestedTabFragment: the map and spectrogram tab titles.
                tab.setText(position == 0 ? R.string.map : R.string.spectrogram);
                break;
            case 13:
                // TabsFragment: all recordings, then the species recorded.
                tab.setText(position == 0 ? R.string.recordings : R.string.species);
                break;
            default:
                break;
        }
    }
}
