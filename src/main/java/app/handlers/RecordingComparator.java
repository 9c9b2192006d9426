package app.handlers;

import app.recording.Recording;
import app.recording.SpeciesRecordingsFragment;

import java.util.Comparator;

/**
 * Orders the recordings list by the sort mode of SpeciesRecordingsFragment: 1 score descending,
 * 2 score ascending, 3 and 4 species name ascending and descending, 5 and 6 place ascending and
 * descending.
 */
public final class RecordingComparator implements Comparator<Recording> {
    public final int mode;

    public RecordingComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Recording a, Recording b) {
        switch (mode) {
            case 1:
                return Float.compare(b.score, a.score);
            case 2:
                return Float.compare(a.score, b.score);
            case 3:
                return SpeciesRecordingsFragment.compareBySpecies(1, a.species, b.species);
            case 4:
                return SpeciesRecordingsFragment.compareBySpecies(-1, a.species, b.species);
            case 5:
                return SpeciesRecordingsFragment.compareByCity(a, b, 1);
            default:
                return SpeciesRecordingsFragment.compareByCity(a, b, -1);
        }
    }
}
