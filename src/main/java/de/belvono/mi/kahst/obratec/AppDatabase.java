/*
 * Declares the Room database for recordings. It holds a shared volatile instance slot, a fixed
 * pool of four threads for database work, and the abstract RecordingDao getter.
 */
package de.belvono.mi.kahst.obratec;

import app.recording.RecordingDao;

import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AppDatabase extends RoomDatabase {
    public static volatile AppDatabase instance;

    /**
     * The reimport menu item submits its task to this pool.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);

    public abstract RecordingDao getRecordingDao();
}
