package core;

import app.obratec.ui.TaggedHolder;
import app.recording.Recording;
import app.recording.RecordingDao;

import java.util.concurrent.Callable;

/**
 * Inserts one recording through the DAO of a kind-7 holder and returns the new row ids
 * (TaggedHolder.insertAndGetId runs it on AppDatabase.executor).
 */
public final class InsertRecordingTask implements Callable<Long[]> {
    public final TaggedHolder holder;
    public final Recording recording;

    public InsertRecordingTask(TaggedHolder holder, Recording recording) {
        this.holder = holder;
        this.recording = recording;
    }

    @Override
    public final Long[] call() {
        return ((RecordingDao) this.holder.data).insertAll(this.recording);
    }
}
