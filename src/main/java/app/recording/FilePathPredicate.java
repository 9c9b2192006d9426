/*
 * Matches an entry against one fixed file's path. Kind 0 expects a Recording and compares its
 * metadataFilePath; any other kind expects a String path. Objects.equals makes a null entry path a
 * non-match, and an entry of the wrong type throws ClassCastException.
 */
package app.recording;

import java.io.File;
import java.util.Objects;
import java.util.function.Predicate;

public final class FilePathPredicate implements Predicate {

    public final int kind;
    public final File file;

    public FilePathPredicate(File file, final int kind) {
        this.kind = kind;
        this.file = file;
    }

    @Override
    public final boolean test(Object entry) {
        File f = file;
        switch (kind) {
            default:
                String path = (String) entry;
                return Objects.equals(path, f.getPath());
            case 0:
                Recording recording = (Recording) entry;
                return Objects.equals(recording.metadataFilePath, f.getPath());
        }
    }

}
