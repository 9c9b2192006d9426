/*
 * Supplies pager pages according to kind. Kind 0 has three pages: InsetsFragment2, InsetsFragment
 * and InsetsFragmentTwo. Any other kind has two pages: SpeciesRecordingsFragment and
 * ScrollFragment. A position past these returns an empty Fragment.
 */
package app.recording;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class TabPagerAdapter extends FragmentStateAdapter {
    public final int kind;

    public TabPagerAdapter(int i, Fragment fragment) {
        super(fragment);
        this.kind = i;
    }

    @Override
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                return 3;
            default:
                return 2;
        }
    }

    @Override
    public final Fragment createFragment(int i) {
        switch (this.kind) {
            case 0:
                if (i != 0) {
                    if (i != 1) {
                        return i != 2 ? new Fragment() : new InsetsFragmentTwo();
                    }
                    return new InsetsFragment();
                }
                return new InsetsFragment2();
            default:
                return i != 0 ? i != 1 ? new Fragment() : new ScrollFragment() : new SpeciesRecordingsFragment();
        }
    }
}
