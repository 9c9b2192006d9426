/*
 * Accepts a name unless it equals Human_Human or Not analyzed. A null name passes, because
 * Objects.equals handles null.
 */
package app.recording;

import java.util.Objects;
import java.util.function.Predicate;

public final class NotHumanPredicate implements Predicate {
    @Override
    public final boolean test(Object obj) {
        String name = (String) obj;
        return !Objects.equals(name, "Human_Human") && !Objects.equals(name, "Not analyzed");
    }
}
