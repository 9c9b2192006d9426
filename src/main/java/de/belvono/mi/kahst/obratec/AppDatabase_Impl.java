package de.belvono.mi.kahst.obratec;

import app.compat.TypedWrapper;

import app.recording.RecordingDao;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    public static final int DEFAULT_INDEX = 0;

    public volatile RecordingDao _recordingDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Room stores the identity hash (MD5 of the CREATE statement below) in room_master_table
        // and compares it whenever the file is opened.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `Recording` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `audioFilePath` TEXT, `metadataFilePath` TEXT, `recordingId` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `alt` REAL NOT NULL, `week` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `city` TEXT, `score` REAL NOT NULL, `species` TEXT)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `Recording`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return TypedWrapper.validateRecordingTable(db);
            }
        }, "49d3870110c0f865c826b0f2cddbbf2a", "49d3870110c0f865c826b0f2cddbbf2a");
        Context context = config.context;
        // The file name is "app_database". Changing it opens a different, empty database.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context)
                .name("app_database").callback(openHelper).build());
    }

    @Override
    public final void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            db.execSQL("DELETE FROM `Recording`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap tableInfo = new HashMap(0);
        HashMap foreignKeys = new HashMap(0);

        // Tracks changes to the "Recording" table only. Both maps start empty.
        return new InvalidationTracker(this, tableInfo, foreignKeys, "Recording");
    }

    @Override
    public final RecordingDao getRecordingDao() {
        // Double-checked locking. The volatile field plus the second null check inside the lock
        // mean racing threads still create only one RecordingDao.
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
        // No automatic migrations are registered.
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap daoMap = new HashMap();
        // RecordingDao is mapped to an empty list, so it needs no type converters.
        daoMap.put(RecordingDao.class, Collections.emptyList());

        return daoMap;
    }

}
