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
 * A list whose window-insets handling comes from InsetsListener variant 5.
 */
public class InsetsFragmentTwo extends Fragment {
    @Override
    public final void C(View view) {
        View target = view.findViewById(R.id.scroll_view_recyclerView_two);
        InsetsListener listener = new InsetsListener(5);
        WeakHashMap viewMap = ViewCompat.viewMap;
        // The listener is attached to the list view itself, not to the root view.
        ViewCompatImpl.setOnApplyWindowInsetsListener(target, listener);
    }

    @Override
    public final View u(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(2131427410, container, false);
    }
}
