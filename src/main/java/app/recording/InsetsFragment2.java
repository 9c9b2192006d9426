/*
 * Inflates fragment_insets_2 and, once its view exists, sets InsetsListener(8) as the
 * window-insets listener of the coordinatorSettings view.
 */
package app.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.insets.InsetsListener;
import androidx.core.view.ViewCompat;

import de.belvono.mi.kahst.obratec.R;

public class InsetsFragment2 extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_insets_2, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // This has to run in onViewCreated, after inflation, because the lookup needs the inflated
        // view tree.
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.coordinatorSettings), new InsetsListener(8));
    }
}
