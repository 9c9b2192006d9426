/*
 * Each write method wraps one call on a statement helper in beginTransaction and endTransaction,
 * and it calls setTransactionSuccessful only after that call returns, so a thrown exception rolls
 * the whole write back. The two reads bind their query and hand it to the invalidation tracker,
 * which runs it again when the Recording table changes.
 */
package app.recording;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.belvono.mi.kahst.obratec.AppDatabase_Impl;

import java.util.List;

/**
 * Reads and writes the Recording table. Every write runs in its own transaction and must not run on
 * the main thread; the LiveData queries run on Room's query executor.
 */
public final class RecordingDao {
    public final RoomDatabase db;
    public final RecordingInsertStatement insertStatement;
    public final RecordingInsertStatement deleteAllStatement;
    public final RecordingUpdateStatement deleteStatement;
    public final RecordingUpdateStatement updateStatement;

    public RecordingDao(AppDatabase_Impl db) {
        this.db = db;
        // Paired helpers differ only in the second argument, so that number alone decides which
        // statement each field holds.
        this.insertStatement = new RecordingInsertStatement(db, 0);
        this.deleteAllStatement = new RecordingInsertStatement(db, 1);
        this.deleteStatement = new RecordingUpdateStatement(db, 0);
        this.updateStatement = new RecordingUpdateStatement(db, 1);
    }

    // Every row, emitted again after each change to the table.
    public final LiveData<List<Recording>> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Recording", 0);
        // The false argument means the query does not run inside a transaction.
        return db.getInvalidationTracker().createLiveData(new String[]{"Recording"}, false, new RecordingQuery(this, query, 0));
    }

    // The row with this id, or null when there is none.
    public final LiveData<Recording> getById(long id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Recording WHERE id = ?", 1);
        // The bind index starts at 1 and matches the single placeholder. The 1 passed to acquire
        // is that placeholder count.
        query.bindLong(1, id);
        return db.getInvalidationTracker().createLiveData(new String[]{"Recording"}, false, new RecordingQuery(this, query, 1));
    }

    public final void insert(Recording recording) {
        // The generated id is dropped here. Callers that need it use insertAll.
        insertAll(recording);
    }

    // The new row ids, in the order of the arguments.
    public final Long[] insertAll(Recording... recordings) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            Long[] ids = insertStatement.insertAll(recordings);
            // Reached only if every insert succeeded. If the third of three recordings fails, the
            // first two are rolled back as well.
            db.setTransactionSuccessful();
            return ids;
        } finally {
            db.endTransaction();
        }
    }

    public final void delete(Recording recording) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            deleteStatement.handle(recording);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final void update(Recording... recordings) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            updateStatement.handleMultiple(recordings);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final void deleteAll() {
        db.assertNotSuspendingTransaction();
        // The statement is acquired outside the transaction and released in the outer finally, so
        // it is handed back even when beginTransaction or the update throws.
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        try {
            db.beginTransaction();
            try {
                statement.executeUpdateDelete();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            deleteAllStatement.release(statement);
        }
    }
}
