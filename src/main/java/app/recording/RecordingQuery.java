/*
 * Callable that runs a prepared RoomSQLiteQuery on the Recording table and maps its rows to
 * Recording objects. Kind 0 returns every row as a list; any other kind returns only the first
 * row, or null when there is none. Column positions are looked up once by name, so the query must
 * return all twelve columns. The cursor is closed however the mapping ends, and the query object
 * is held until finalize releases it.
 */
package app.recording;

import android.database.Cursor;

import de.belvono.mi.kahst.obratec.AppDatabase_Impl;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class RecordingQuery implements Callable {
    /**
     * 0 means a list result; any other value means a single-row result.
     */
    public final int kind;
    /**
     * Only its db field is used, cast to AppDatabase_Impl to run the query.
     */
    public final RecordingDao database;
    public final RoomSQLiteQuery statement;

    public RecordingQuery(RecordingDao recordingDao, RoomSQLiteQuery roomSqlQuery, int i) {
        this.kind = i;
        this.database = recordingDao;
        this.statement = roomSqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0: {
                // The returned cursor is owned by this method and closed in finally, even when a
                // column lookup or read throws.
                Cursor cursor = ((AppDatabase_Impl) this.database.db).query(this.statement);
                try {
                    // getColumnIndexOrThrow throws when a name is absent, so a query that selects
                    // fewer columns fails before any row is read.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int audioIndex = CursorUtil.getColumnIndexOrThrow(cursor, "audioFilePath");
                    int metadataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "metadataFilePath");
                    int recordingIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recordingId");
                    int latIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lat");
                    int lonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lon");
                    int altIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alt");
                    int weekIndex = CursorUtil.getColumnIndexOrThrow(cursor, "week");
                    int timeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeStamp");
                    int cityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "city");
                    int scoreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "score");
                    int speciesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "species");
                    // The list is presized to the row count, so three rows give three Recordings
                    // in cursor order.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Recording recording = new Recording();
                        recording.id = cursor.getLong(idIndex);
                        // Text columns are checked with isNull so that a NULL stays null instead
                        // of being read as a string; numeric columns are read directly.
                        if (cursor.isNull(audioIndex)) {
                            recording.audioFilePath = null;
                        } else {
                            recording.audioFilePath = cursor.getString(audioIndex);
                        }
                        if (cursor.isNull(metadataIndex)) {
                            recording.metadataFilePath = null;
                        } else {
                            recording.metadataFilePath = cursor.getString(metadataIndex);
                        }
                        // Numeric columns are narrowed back to the field types: recordingId and
                        // week as int, lat, lon, alt and score as float, and timeStamp as long.
                        recording.recordingId = cursor.getInt(recordingIdIndex);
                        recording.lat = cursor.getFloat(latIndex);
                        recording.lon = cursor.getFloat(lonIndex);
                        recording.alt = cursor.getFloat(altIndex);
                        recording.week = cursor.getInt(weekIndex);
                        recording.timeStamp = cursor.getLong(timeStampIndex);
                        if (cursor.isNull(cityIndex)) {
                            recording.city = null;
                        } else {
                            recording.city = cursor.getString(cityIndex);
                        }
                        recording.score = cursor.getFloat(scoreIndex);
                        if (cursor.isNull(speciesIndex)) {
                            recording.species = null;
                        } else {
                            recording.species = cursor.getString(speciesIndex);
                        }
                        arrayList.add(recording);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            default: {
                Cursor cursor = ((AppDatabase_Impl) this.database.db).query(this.statement);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int audioIndex = CursorUtil.getColumnIndexOrThrow(cursor, "audioFilePath");
                    int metadataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "metadataFilePath");
                    int recordingIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recordingId");
                    int latIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lat");
                    int lonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lon");
                    int altIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alt");
                    int weekIndex = CursorUtil.getColumnIndexOrThrow(cursor, "week");
                    int timeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeStamp");
                    int cityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "city");
                    int scoreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "score");
                    int speciesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "species");
                    Recording recording2 = null;
                    // moveToFirst is false on an empty result, which leaves recording2 null; any
                    // rows after the first are ignored.
                    if (cursor.moveToFirst()) {
                        recording2 = new Recording();
                        recording2.id = cursor.getLong(idIndex);
                        if (cursor.isNull(audioIndex)) {
                            recording2.audioFilePath = null;
                        } else {
                            recording2.audioFilePath = cursor.getString(audioIndex);
                        }
                        if (cursor.isNull(metadataIndex)) {
                            recording2.metadataFilePath = null;
                        } else {
                            recording2.metadataFilePath = cursor.getString(metadataIndex);
                        }
                        recording2.recordingId = cursor.getInt(recordingIdIndex);
                        recording2.lat = cursor.getFloat(latIndex);
                        recording2.lon = cursor.getFloat(lonIndex);
                        recording2.alt = cursor.getFloat(altIndex);
                        recording2.week = cursor.getInt(weekIndex);
                        recording2.timeStamp = cursor.getLong(timeStampIndex);
                        if (cursor.isNull(cityIndex)) {
                            recording2.city = null;
                        } else {
                            recording2.city = cursor.getString(cityIndex);
                        }
                        recording2.score = cursor.getFloat(scoreIndex);
                        if (cursor.isNull(speciesIndex)) {
                            recording2.species = null;
                        } else {
                            recording2.species = cursor.getString(speciesIndex);
                        }
                    }
                    // A null return means no row matched, so callers must check for it.
                    return recording2;
                } finally {
                    cursor.close();
                }
            }
        }
    }

    @Override // java.lang.Object
    public final void finalize() {
        // Both kinds release the statement, and only when the object is finalized, so the
        // statement stays held for as long as this Callable is reachable.
        switch (this.kind) {
            case 0:
                this.statement.release();
                return;
            default:
                this.statement.release();
                return;
        }
    }
}
