package de.belvono.mi.kahst.obratec;

import app.obratec.ui.OpenHelperCallback;

import app.compat.TypedWrapper;

import app.recording.RecordingDao;

import android.content.Context;

import database.DatabaseConfig;
import database.TableTracker;

import sqlhelper.SqlHelper;

import sqlhelperimpl.SqlHelperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    public static final int DEFAULT_INDEX = 0;

    public volatile RecordingDao _recordingDao;

    @Override
    public final SqlHelper createOpenHelper(DatabaseConfig config) {
        OpenHelperCallback openHelper = new OpenHelperCallback(config, new TypedWrapper(17, this));
        Context context = config.context;
        // The file name is "app_database". Changing it opens a different, empty database.
        return new SqlHelperImpl(context, "app_database", openHelper);
    }

    @Override
    public final TableTracker createTracker() {
        HashMap tableInfo = new HashMap(0);
        HashMap foreignKeys = new HashMap(0);

        // Tracks changes to the "Recording" table only. Both maps start empty.
        return new TableTracker(this, tableInfo, foreignKeys, "Recording");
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
    public final List getAutoMigrations(LinkedHashMap autoMigrations) {
        // No automatic migrations are registered.
        return new ArrayList();
    }

    @Override
    public final Set getAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getTypeConverters() {
        HashMap daoMap = new HashMap();
        // RecordingDao is mapped to an empty list, so it needs no type converters.
        daoMap.put(RecordingDao.class, Collections.emptyList());

        return daoMap;
    }

}
