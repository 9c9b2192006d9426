package app.recording;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.q_2;

import app.insets.InsetsListener;
import app.insets.ViewInsets;

import de.belvono.mi.kahst.obratec.R;

/**
 * Inflates its layout and applies an insets listener to the coordinator view.
 */
public class InsetsFragment2 extends q_2 {
    @Override
    public final View u(LayoutInflater inflater, ViewGroup container) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_insets_2, container, false);
    }

    @Override
    public final void C(View view) {
        ViewInsets.setInsetsListener(view.findViewById(R.id.coordinatorSettings), new InsetsListener(8));
    }
}
