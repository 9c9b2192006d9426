package app.handlers;

import android.view.View;
import android.widget.PopupMenu;

import app.recording.SpeciesRecordingsFragment;

import de.belvono.mi.kahst.obratec.R;

/**
 * Kind 3: the sort button of SpeciesRecordingsFragment opens the sort menu; the fragment handles
 * the chosen item.
 */
public final class ViewClickHandler implements View.OnClickListener {
    public final int kind;
    public final SpeciesRecordingsFragment fragment;

    public ViewClickHandler(int kind, SpeciesRecordingsFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.menu_sort, popup.getMenu());
        popup.setOnMenuItemClickListener(fragment);
        popup.show();
    }
}
