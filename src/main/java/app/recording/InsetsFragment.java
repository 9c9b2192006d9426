/*
 * Inflates the fragment_insets layout and attaches an InsetsListener in mode 4 to its scrolling
 * list, so window insets are passed to that view.
 */
package app.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.belvono.mi.kahst.obratec.R;
import app.insets.InsetsListener;
import androidx.core.view.ViewCompat;


public class InsetsFragment extends Fragment {
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // onCreateView runs first, so the view with id scroll_view_recyclerView can be found here.
        // Inset handling is set on that view, not on the fragment root.
        View target = view.findViewById(R.id.scroll_view_recyclerView);
        InsetsListener listener = new InsetsListener(4);
        ViewCompat.setOnApplyWindowInsetsListener(target, listener);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_insets, container, false);
    }
}
