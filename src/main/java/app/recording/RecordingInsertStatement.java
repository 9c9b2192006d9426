/*
 * Room insertion adapter for the Recording table whose kind picks the SQL: 0 gives the
 * twelve-column insert, and any other value gives a statement that deletes every row. bind maps a
 * Recording's fields to the twelve placeholders in column order. insertAll runs the compiled
 * statement once per element and collects the resulting row ids.
 */
package app.recording;

import de.belvono.mi.kahst.obratec.AppDatabase_Impl;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.NoSuchElementException;

public final class RecordingInsertStatement extends EntityInsertionAdapter {
    /**
     * 0 selects the insert; every other value selects the delete-all query.
     */
    public final int kind;

    public RecordingInsertStatement(AppDatabase_Impl appDatabase_Impl, int i) {
        super(appDatabase_Impl);
        this.kind = i;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                // nullif(?, 0) turns an id of 0, the default of a Recording that was never read
                // from the database, into NULL.
                return "INSERT OR ABORT INTO `Recording` (`id`,`audioFilePath`,`metadataFilePath`,`recordingId`,`lat`,`lon`,`alt`,`week`,`timeStamp`,`city`,`score`,`species`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            default:
                return "DELETE FROM Recording";
        }
    }

    public void bind(SupportSQLiteStatement statement, Object obj) {
        Recording recording = (Recording) obj;
        // Placeholders are numbered from 1 in the order of the column list. Each of the four
        // string fields is bound as NULL when it is null.
        statement.bindLong(1, recording.id);
        String str = recording.audioFilePath;
        if (str == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, str);
        }
        String str2 = recording.metadataFilePath;
        if (str2 == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, str2);
        }
        statement.bindLong(4, recording.recordingId);
        // Floats are widened to double and ints to long for binding, so a lat of 52.5f is stored
        // as 52.5.
        statement.bindDouble(5, recording.lat);
        statement.bindDouble(6, recording.lon);
        statement.bindDouble(7, recording.alt);
        statement.bindLong(8, recording.week);
        statement.bindLong(9, recording.timeStamp);
        String str3 = recording.city;
        if (str3 == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, str3);
        }
        statement.bindDouble(11, recording.score);
        String str4 = recording.species;
        if (str4 == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, str4);
        }
    }

    public Long[] insertAll(Object[] recordings) {
        // acquire hands out the adapter's compiled statement, and finally releases it even when a
        // bind or an insert throws, so later calls can reuse it.
        SupportSQLiteStatement statement = acquire();
        try {
            int length;
            Long[] insertedIds = new Long[recordings.length];
            int i = 0;
            int index = 0;
            while (true) {
                length = recordings.length;
                // i and index advance together, so each element is bound once in order and
                // insertedIds[i] holds its row id. An empty array returns an empty result without
                // executing anything.
                if (i >= length) {
                    break;
                }
                int next = index + 1;
                // Iterator-style access: an out-of-range element is reported as NoSuchElementException.
                Object object;
                try {
                    object = recordings[index];
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new NoSuchElementException(e.getMessage());
                }
                bind(statement, object);
                // executeInsert gives the row id of the row just inserted.
                insertedIds[i] = statement.executeInsert();
                i++;
                index = next;
            }
            return insertedIds;
        } finally {
            release(statement);
        }
    }
}
