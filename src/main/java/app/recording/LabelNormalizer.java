/*
 * Consumer that rewrites a Recording's species in place with AppSettings.normalizeLabel;
 * RecordingListObserver applies it to every recording of a list before comparing species.
 */
package app.recording;

import java.util.function.Consumer;

public final class LabelNormalizer implements Consumer {
    public final int kind;

    public LabelNormalizer(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int i = this.kind;
        Recording recording = (Recording) obj;
        // Every kind value, whether 0, 1 or any other, runs the same rewrite.
        switch (i) {
            case 0:
                recording.species = AppSettings.normalizeLabel(recording.species);
                return;
            case 1:
                recording.species = AppSettings.normalizeLabel(recording.species);
                return;
            default:
                recording.species = AppSettings.normalizeLabel(recording.species);
                return;
        }
    }
}
