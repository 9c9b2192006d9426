package helpers;

import app.obratec.ui.TaggedHolder;
import app.recording.RecordingDao;

/**
 * Work queued on AppDatabase.executor. Kind 10 (the Recordings menu's reimport) deletes every
 * recording row, so the next start imports the files again.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        ((RecordingDao) ((TaggedHolder) this.target).data).deleteAll();
    }
}
