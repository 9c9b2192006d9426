package app.recording;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import app.obratec.ui.TaggedHolder;
import app.compat.TypedWrapper;
import appcompat.ActivityRef;
import de.belvono.mi.kahst.obratec.R;
import lifecycle.ObservableData;
import viewcompat.InsetsListener;
import viewcompat.ViewCompat;
import viewcompat.ViewCompatImpl;

import java.util.List;
import java.util.WeakHashMap;

/**
 * Scrolling details page. It observes data from the application context and pads itself for window
 * insets.
 */
public class ScrollFragment extends Fragment {
    public TaggedHolder adapter;
    public ActivityRef activity = null;
    public ScrollView scrollView;
    public List items;
    public LinearLayout contentLayout = null;

    @Override
    public final void C(View view) {
        androidx.fragment.app.s_2 host = this.x;
        // activity is null when the fragment has no host, and the calls below need it. This
        // therefore only works while attached.
        this.activity = host == null ? null : host.i;
        this.adapter = new TaggedHolder(this.activity, 8);
        this.scrollView = (ScrollView) view.findViewById(R.id.details_scroll_view);
        ((ObservableData) new TaggedHolder(this.activity.getApplicationContext(), 7).extra).observe(this.activity, new TypedWrapper(18, this));
        View target = view.findViewById(R.id.details_scroll_view);
        InsetsListener listener = new InsetsListener(6);
        WeakHashMap viewMap = ViewCompat.viewMap;
        ViewCompatImpl.setOnApplyWindowInsetsListener(target, listener);
    }

    @Override
    public final View u(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(2131427381, container, false);
    }
}
