package app.paging;

import android.view.View;

import app.recording.SpeciesRecordingsFragment;

/**
 * Kind 3: the "more" button under a full page of SpeciesRecordingsFragment adds the next page.
 */
public final class ShowMoreListener implements View.OnClickListener {
    public final int kind;
    public final SpeciesRecordingsFragment fragment;

    public ShowMoreListener(int kind, SpeciesRecordingsFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // currentIndex is the last row shown
        fragment.populateFrom(fragment.currentIndex + 1);
    }
}
