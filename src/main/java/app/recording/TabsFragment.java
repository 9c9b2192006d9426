package app.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.strategy.PageTitleStrategy;
import app.tabs.TabsMediator;

import com.google.android.material.tabs.TabLayout;

import de.belvono.mi.kahst.obratec.R;

/**
 * Shows tabs over a ViewPager2 backed by TabsPagerAdapter.
 */
public class TabsFragment extends Fragment {
    public TabsPagerAdapter adapter;
    public ViewPager2 pager;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tabs, container, false);
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        // Adapter
        adapter = new TabsPagerAdapter(1, this);

        // View pager
        pager = view.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        // Tabs
        TabLayout tabs = view.findViewById(R.id.tabs);
        // This is attached after setAdapter, so the mediator sees the pager's pages when it builds
        // the tabs.
        new TabsMediator(tabs, pager, new PageTitleStrategy(13)).attach();
    }
}
