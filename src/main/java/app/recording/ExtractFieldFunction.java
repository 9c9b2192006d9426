/*
 * Maps a Recording to its species value, for places that need a Function over recordings.
 */
package app.recording;

import java.util.function.Function;

public final class ExtractFieldFunction implements Function {
    @Override
    public final Object apply(Object obj) {
        return ((Recording) obj).species;
    }
}
