/*
 * Room adapter that deletes or updates single Recording rows, matched by id. Kind 0 deletes by id
 * and binds only the id. Any other kind rewrites all twelve columns of the row whose id equals the
 * Recording's own id.
 */
package app.recording;

import de.belvono.mi.kahst.obratec.AppDatabase_Impl;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class RecordingUpdateStatement extends EntityDeletionOrUpdateAdapter {
    /**
     * 0 selects delete; any other value selects update.
     */
    public final int kind;

    public RecordingUpdateStatement(AppDatabase_Impl appDatabase_Impl, int i) {
        super(appDatabase_Impl);
        this.kind = i;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `Recording` WHERE `id` = ?";
            default:
                // UPDATE OR ABORT makes a constraint violation abort the statement, so the row is
                // left unchanged.
                return "UPDATE OR ABORT `Recording` SET `id` = ?,`audioFilePath` = ?,`metadataFilePath` = ?,`recordingId` = ?,`lat` = ?,`lon` = ?,`alt` = ?,`week` = ?,`timeStamp` = ?,`city` = ?,`score` = ?,`species` = ? WHERE `id` = ?";
        }
    }

    public final void bind(SupportSQLiteStatement statement, Object obj) {
        int i = this.kind;
        switch (i) {
            case 0:
                // The delete has a single placeholder, the id.
                statement.bindLong(1, ((Recording) obj).id);
                return;
            default: {
                Recording recording = (Recording) obj;
                // Placeholders 1 to 12 follow the SET list, in the same order as the insert
                // statement's columns and with the same null handling for the four strings.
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
                // The WHERE id is bound to the same value as the SET id, so the row keeps its id.
                statement.bindLong(13, recording.id);
                return;
            }
        }
    }
}
