/*
 * Shows the species overview page inside a scroll view. onViewCreated keeps the host activity and
 * builds adapter around it. It subscribes a TypedWrapper in mode 18, which holds this fragment, to
 * a LiveData taken from a TaggedHolder built with the application context. It also attaches
 * InsetsListener mode 6 to the scroll view.
 */
package app.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import app.obratec.ui.TaggedHolder;
import app.compat.TypedWrapper;
import androidx.appcompat.app.AppCompatActivity;
import de.belvono.mi.kahst.obratec.R;
import androidx.lifecycle.LiveData;
import app.insets.InsetsListener;
import androidx.core.view.ViewCompat;

import java.util.List;

public class ScrollFragment extends Fragment {
    public TaggedHolder adapter;
    public AppCompatActivity activity = null;
    public ScrollView scrollView;
    public List items;
    public LinearLayout container = null;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // getActivity() is cast to AppCompatActivity, so this fragment must be hosted by one.
        this.activity = (AppCompatActivity) getActivity();
        this.adapter = new TaggedHolder(this.activity, 8);
        this.scrollView = (ScrollView) view.findViewById(R.id.details_scroll_view);
        ((LiveData) new TaggedHolder(this.activity.getApplicationContext(), 7).extra).observe(getViewLifecycleOwner(), new TypedWrapper(18, this));
        View target = view.findViewById(R.id.details_scroll_view);
        InsetsListener listener = new InsetsListener(6);
        ViewCompat.setOnApplyWindowInsetsListener(target, listener);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_species_overview, container, false);
    }
}
