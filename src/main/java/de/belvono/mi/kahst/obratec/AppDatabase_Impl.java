package de.belvono.mi.kahst.obratec;

import app.recording.RecordingDao;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.ForeignKeyWithSequence;
import androidx.room.util.TableInfo.Index;
import androidx.room.util.TableInfo;

import android.database.Cursor;

import dbutil.TableUtils;

import kotlin.io.CloseableKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Volatile so the unlocked first check in getRecordingDao sees a fully built DAO.
     */
    public volatile RecordingDao _recordingDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Room stores the identity hash (MD5 of the CREATE statement below) in room_master_table
        // and compares it whenever the file is opened.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // IF NOT EXISTS leaves an existing table alone. id is the only AUTOINCREMENT key;
                // the TEXT columns may hold null, and all other columns are NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Recording` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `audioFilePath` TEXT, `metadataFilePath` TEXT, `recordingId` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `alt` REAL NOT NULL, `week` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `city` TEXT, `score` REAL NOT NULL, `species` TEXT)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Room calls this when it rebuilds the database from scratch.
                db.execSQL("DROP TABLE IF EXISTS `Recording`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored before the invalidation tracker is initialised, which
                // uses it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return validateRecordingTable(db);
            }
        }, "49d3870110c0f865c826b0f2cddbbf2a", "49d3870110c0f865c826b0f2cddbbf2a");
        Context context = config.context;
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context)
                .name("app_database").callback(openHelper).build());
    }

    @Override
    public final void clearAllTables() {
        // The writable database is fetched before the transaction begins.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            // Because of AUTOINCREMENT, deleting the rows does not reset the id counter; new rows
            // continue after the highest id used before.
            db.execSQL("DELETE FROM `Recording`");
            setTransactionSuccessful();
        } finally {
            // Always reached, so the transaction ends even if the delete throws; without
            // setTransactionSuccessful the delete is rolled back.
            endTransaction();
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Neither shadow tables nor views are registered.
        HashMap tableInfo = new HashMap(0);
        HashMap foreignKeys = new HashMap(0);

        // Changes to the table named "Recording" notify the tracker's observers.
        return new InvalidationTracker(this, tableInfo, foreignKeys, "Recording");
    }

    @Override
    public final RecordingDao getRecordingDao() {
        // The check runs twice, once without the lock and again inside it, so two threads racing
        // here cannot create two DAOs.
        if(this._recordingDao != null) {
            return this._recordingDao;
        }
        else {
            synchronized(this) {
                if(this._recordingDao == null) {
                    this._recordingDao = new RecordingDao(this);
                }

                return this._recordingDao;
            }
        }
    }

    @Override
    public final List getAutoMigrations(Map autoMigrations) {
        // Returns an empty list; no automatic migrations are defined.
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap daoMap = new HashMap();
        // RecordingDao needs no type converters.
        daoMap.put(RecordingDao.class, Collections.emptyList());

        return daoMap;
    }

    // Compares the Recording table found in the database with the expected schema.
    public static ValidationResult validateRecordingTable(SupportSQLiteDatabase db) {
        // The Column arguments are name, type, not-null, primary-key position and default value.
        // Only id has position 1; every other column has 0.
        HashMap expectedColumns = new HashMap<>(12);
        expectedColumns.put("id", new Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        expectedColumns.put("audioFilePath", new Column("audioFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        expectedColumns.put("metadataFilePath", new Column("metadataFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        expectedColumns.put("recordingId", new Column("recordingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        expectedColumns.put("lat", new Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        expectedColumns.put("lon", new Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        expectedColumns.put("alt", new Column("alt", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        expectedColumns.put("week", new Column("week", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        expectedColumns.put("timeStamp", new Column("timeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        expectedColumns.put("city", new Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        expectedColumns.put("score", new Column("score", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        expectedColumns.put("species", new Column("species", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        HashSet expectedForeignKeys = new HashSet<>(0);
        HashSet expectedIndices = new HashSet<>(0);
        TableInfo expected = new TableInfo("Recording", expectedColumns, expectedForeignKeys, expectedIndices);

        // table_info returns one row per column of the table.
        Cursor columnCursor = db.query("PRAGMA table_info(`Recording`)");
        Map foundColumns;
        try {
            // If the cursor has no result columns, the found column map is empty, and the
            // comparison below then fails.
            if (columnCursor.getColumnCount() <= 0) {
                foundColumns = Collections.emptyMap();
            } else {
                int nameIndex = columnCursor.getColumnIndex("name");
                int typeIndex = columnCursor.getColumnIndex("type");
                int notNullIndex = columnCursor.getColumnIndex("notnull");
                int pkIndex = columnCursor.getColumnIndex("pk");
                int defaultIndex = columnCursor.getColumnIndex("dflt_value");
                HashMap columnBuilder = new HashMap();
                while (columnCursor.moveToNext()) {
                    String name = columnCursor.getString(nameIndex);
                    String type = columnCursor.getString(typeIndex);
                    // SQLite reports notnull as 0 or 1, so this turns it into the boolean that
                    // Column takes.
                    boolean notNull = columnCursor.getInt(notNullIndex) != 0;
                    int primaryKeyPosition = columnCursor.getInt(pkIndex);
                    String defaultValue = columnCursor.getString(defaultIndex);
                    columnBuilder.put(name, new Column(name, type, notNull, primaryKeyPosition, defaultValue, TableInfo.CREATED_FROM_DATABASE));
                }
                foundColumns = columnBuilder;
            }
        } catch (Throwable e) {
            // closeFinally closes the cursor, adding any close failure to e, and the exception is
            // then rethrown; on success the cursor is closed after the block.
            CloseableKt.closeFinally(columnCursor, e);
            throw e;
        }
        columnCursor.close();

        Cursor foreignKeyCursor = db.query("PRAGMA foreign_key_list(`Recording`)");
        Set foundForeignKeys;
        try {
            int idIndex = foreignKeyCursor.getColumnIndex("id");
            int seqIndex = foreignKeyCursor.getColumnIndex("seq");
            int tableIndex = foreignKeyCursor.getColumnIndex("table");
            int onDeleteIndex = foreignKeyCursor.getColumnIndex("on_delete");
            int onUpdateIndex = foreignKeyCursor.getColumnIndex("on_update");
            Iterable foreignKeyColumns = TableUtils.readForeignKeyColumns(foreignKeyCursor);
            // Moves to before the first row, so the loop reads every row wherever
            // readForeignKeyColumns left the cursor.
            foreignKeyCursor.moveToPosition(-1);
            HashSet foreignKeyBuilder = new HashSet();
            while (foreignKeyCursor.moveToNext()) {
                // A key over several columns has one row per column, with seq 0, 1 and so on. Only
                // the seq 0 row creates a ForeignKey, so a two-column key yields one key with two
                // from and two to columns.
                if (foreignKeyCursor.getInt(seqIndex) != 0) {
                    continue;
                }
                int id = foreignKeyCursor.getInt(idIndex);
                ArrayList fromColumns = new ArrayList<>();
                ArrayList toColumns = new ArrayList<>();
                ArrayList matching = new ArrayList<>();
                for (Object column : foreignKeyColumns) {
                    if (((ForeignKeyWithSequence) column).getId() == id) {
                        matching.add(column);
                    }
                }
                for (ForeignKeyWithSequence column : (ArrayList<ForeignKeyWithSequence>) matching) {
                    fromColumns.add(column.getFrom());
                    toColumns.add(column.getTo());
                }
                String table = foreignKeyCursor.getString(tableIndex);
                String onDelete = foreignKeyCursor.getString(onDeleteIndex);
                String onUpdate = foreignKeyCursor.getString(onUpdateIndex);
                foreignKeyBuilder.add(new ForeignKey(table, onDelete, onUpdate, fromColumns, toColumns));
            }
            foundForeignKeys = foreignKeyBuilder;
        } catch (Throwable e) {
            CloseableKt.closeFinally(foreignKeyCursor, e);
            throw e;
        }
        foreignKeyCursor.close();

        Cursor indexCursor = db.query("PRAGMA index_list(`Recording`)");
        // stays null when the index list cannot be read completely
        Set foundIndices = null;
        try {
            int nameIndex = indexCursor.getColumnIndex("name");
            int originIndex = indexCursor.getColumnIndex("origin");
            int uniqueIndex = indexCursor.getColumnIndex("unique");
            // If any of the three result columns is absent, foundIndices stays null.
            if (nameIndex != -1 && originIndex != -1 && uniqueIndex != -1) {
                HashSet indexBuilder = new HashSet();
                boolean complete = true;
                while (indexCursor.moveToNext()) {
                    // Only indexes with origin "c" (made by CREATE INDEX) are compared; those from
                    // UNIQUE or PRIMARY KEY constraints are skipped.
                    if (!"c".equals(indexCursor.getString(originIndex))) {
                        continue;
                    }
                    String name = indexCursor.getString(nameIndex);
                    boolean unique = indexCursor.getInt(uniqueIndex) == 1;
                    Index index = TableUtils.readIndex(db, name, unique);
                    // One unreadable index makes the whole set count as incomplete.
                    if (index == null) {
                        complete = false;
                        break;
                    }
                    indexBuilder.add(index);
                }
                if (complete) {
                    foundIndices = indexBuilder;
                }
            }
        } catch (Throwable e) {
            CloseableKt.closeFinally(indexCursor, e);
            throw e;
        }
        indexCursor.close();

        // TableInfo.equals does not compare indices when either set is null.
        TableInfo found = new TableInfo("Recording", foundColumns, foundForeignKeys, foundIndices);
        if (!expected.equals(found)) {
            // Both schemas are put into the message that Room reports when validation fails.
            String message = "Recording(de.belvono.mi.kahst.obratec.Recording).\n Expected:\n" + expected + "\n Found:\n" + found;
            return new ValidationResult(false, message);
        }
        return new ValidationResult(true, null);
    }
}
