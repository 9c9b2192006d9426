/*
 * Inflates fragment_tabs, then in onViewCreated builds a TabPagerAdapter(1, this), gives it to the
 * ViewPager2 and links the TabLayout to the pager through a TabLayoutMediator. The adapter and
 * pager are kept in fields.
 */
package app.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.insets.InsetsListener;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.belvono.mi.kahst.obratec.R;

/**
 * Shows tabs over a ViewPager2 backed by TabPagerAdapter.
 */
public class TabsFragment extends Fragment {
    public TabPagerAdapter adapter;
    public ViewPager2 pager;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tabs, container, false);
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        // Adapter
        adapter = new TabPagerAdapter(1, this);

        // View pager
        pager = view.findViewById(R.id.pager);
        // The adapter must be set before attach, because TabLayoutMediator.attach throws when the
        // ViewPager2 has no adapter.
        pager.setAdapter(adapter);

        // Tabs
        TabLayout tabs = view.findViewById(R.id.tabs);
        // InsetsListener(13) is passed as the mediator's tab configuration strategy, which is
        // called for each tab attach creates.
        new TabLayoutMediator(tabs, pager, new InsetsListener(13)).attach();
    }
}
