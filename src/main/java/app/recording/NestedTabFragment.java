/*
 * Shows two swipeable pages under a row of tabs. onViewCreated gives a TwoPageAdapter this
 * fragment's own arguments, so both child pages receive the same Bundle. It then sets the adapter
 * on the pager and ties the tab layout to the pager through TabLayoutMediator, with InsetsListener
 * mode 3 as the tab configuration strategy.
 */
package app.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import de.belvono.mi.kahst.obratec.R;
import com.google.android.material.tabs.TabLayoutMediator;
import app.insets.InsetsListener;

public class NestedTabFragment extends Fragment {
    public TwoPageAdapter adapter;
    public ViewPager2 viewPager2;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        TwoPageAdapter twoPageAdapter = new TwoPageAdapter(this);
        // The arguments must be set before the pager asks for pages, because createFragment passes
        // them on.
        twoPageAdapter.arguments = getArguments();
        this.adapter = twoPageAdapter;
        ViewPager2 viewPager2 = (ViewPager2) view.findViewById(R.id.view_pager_nested_tabs);
        this.viewPager2 = viewPager2;
        viewPager2.setAdapter(this.adapter);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout_nested);
        // attach() must come after setAdapter. TabLayoutMediator throws if the pager has no
        // adapter when it is attached.
        new TabLayoutMediator(tabLayout, this.viewPager2, new InsetsListener(3)).attach();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nested_tabs, container, false);
    }
}
