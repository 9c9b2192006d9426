package app.util;

/**
 * Sort modes 1 to 6 of SpeciesRecordingsFragment as the positions 0 to 5 its switch uses.
 */
public final class SortModes {

    public static int ordinal(int sortMode) {
        return sortMode - 1;
    }
}
