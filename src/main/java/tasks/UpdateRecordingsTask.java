package tasks;

import app.obratec.ui.TaggedHolder;
import app.recording.Recording;
import app.recording.RecordingDao;

/**
 * A database write run on AppDatabase.executor. Kind 11 stores the later saves of recordings that
 * are already in the table (Activity_Main.saveMetadata), so it updates their rows.
 */
public final class UpdateRecordingsTask implements Runnable {
    public final TaggedHolder holder;
    public final Recording[] recordings;
    public final int kind;

    public UpdateRecordingsTask(TaggedHolder holder, Recording[] recordings, int kind, boolean unused) {
        this.holder = holder;
        this.recordings = recordings;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ((RecordingDao) this.holder.data).update(this.recordings);
    }
}
