package app.recording;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.belvono.mi.kahst.obratec.R;
import viewcompat.InsetsListener;
import viewcompat.ViewCompat;
import viewcompat.ViewCompatImpl;

import java.util.WeakHashMap;

/**
 * A list whose window-insets handling comes from InsetsListener variant 4.
 */
public class InsetsFragment extends Fragment {
    @Override
    public final void C(View view) {
        View target = view.findViewById(R.id.scroll_view_recyclerView);
        InsetsListener listener = new InsetsListener(4);
        WeakHashMap viewMap = ViewCompat.viewMap;
        // The listener is attached to the list view itself, not to the root view.
        ViewCompatImpl.setOnApplyWindowInsetsListener(target, listener);
    }

    @Override
    public final View u(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(2131427408, container, false);
    }
}
