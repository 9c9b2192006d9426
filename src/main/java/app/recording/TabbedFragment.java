/*
 * Inflates fragment_tabbed, sets a TabPagerAdapter of kind 0 on its ViewPager2 and binds the tab
 * layout to the pager. The adapter must be set before attach(), because TabLayoutMediator requires
 * the pager to have an adapter at that point.
 */
package app.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.insets.InsetsListener;

import de.belvono.mi.kahst.obratec.R;

/**
 * Hosts a pager with tabs. Kind 0 of TabPagerAdapter gives it three pages, and InsetsListener 12
 * supplies the tab titles.
 */
public class TabbedFragment extends Fragment {
    public TabPagerAdapter adapter;
    public ViewPager2 viewPager;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Passing this fragment makes the pages child fragments of it, managed through its child
        // fragment manager.
        this.adapter = new TabPagerAdapter(0, this);
        ViewPager2 viewPager2 = (ViewPager2) view.findViewById(R.id.view_pager);
        this.viewPager = viewPager2;
        viewPager2.setAdapter(this.adapter);
        // attach() also keeps the tabs and the selected page in step from then on.
        new TabLayoutMediator((TabLayout) view.findViewById(R.id.tab_layout), this.viewPager, new InsetsListener(12)).attach();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabbed, container, false);
    }
}
