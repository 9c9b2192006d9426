/*
 * Provides two pager pages: a MapFragment at position 0 and a SpectrogramFragment at position 1,
 * both given the same arguments Bundle. Any other position gets an empty Fragment. arguments must
 * be set before the pager asks for pages.
 */
package app.recording;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class TwoPageAdapter extends FragmentStateAdapter {
    public Bundle arguments;

    public TwoPageAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public final int getItemCount() {
        return 2;
    }

    @Override
    public final Fragment createFragment(int i) {
        // The same Bundle instance goes to both pages. MapFragment reads lat and lon from it, and
        // SpectrogramFragment reads filepath.
        Bundle arguments = this.arguments;
        if (i != 0) {
            if (i != 1) {
                return new Fragment();
            }
            SpectrogramFragment spectrogramFragment = new SpectrogramFragment();
            spectrogramFragment.setArguments(arguments);
            return spectrogramFragment;
        }
        MapFragment mapFragment = new MapFragment();
        mapFragment.setArguments(arguments);
        return mapFragment;
    }
}
