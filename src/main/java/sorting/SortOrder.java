package sorting;

import java.util.Comparator;

/**
 * Kind 1: species labels in alphabetical order (the species tab).
 */
public final class SortOrder implements Comparator<String> {
    public final int kind;

    public SortOrder(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
