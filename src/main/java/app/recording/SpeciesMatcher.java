/*
 * Predicate over Recordings that tests a species against a stored label. Kind 0 first replaces
 * every ';' in the label with '_'; other kinds compare the label as it is.
 */
package app.recording;

import java.util.Objects;
import java.util.function.Predicate;

public final class SpeciesMatcher implements Predicate {
    public final int kind;
    public final String species;

    public SpeciesMatcher(String str, int i) {
        this.kind = i;
        this.species = str;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                String str = ((Recording) obj).species;
                // A null species never matches, and the label "a;b" matches the species "a_b".
                return str != null && str.equals(this.species.replace(";", "_"));
            default:
                return Objects.equals(((Recording) obj).species, this.species);
        }
    }
}
