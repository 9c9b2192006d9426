/*
 * Exercises recording rows against a fresh database through the app's holder, the DAO and
 * background tasks, watching the DAO's LiveData on Robolectric's main looper. Each write runs on
 * the shared executor. The await helper then polls until the LiveData shows the change, because
 * results reach observers asynchronously. The recording helper builds rows with fixed values so
 * each column can be checked after a round trip.
 */
package app.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import app.obratec.ui.TaggedHolder;

import de.belvono.mi.kahst.obratec.AppDatabase_Impl;
import de.belvono.mi.kahst.obratec.AppDatabase;

import helpers.TaskRunnable;

import java.util.List;
import java.util.function.Predicate;

import tasks.UpdateRecordingsTask;
import tasks.ShowResultRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordingDaoTest {

    // Runs the main looper until the LiveData holds a value that passes the check.
    private static <T> T await(LiveData<T> data, Predicate<T> check) throws Exception {
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds, before failing with
        // the last value in the message.
        for (int i = 0; i < 500; i++) {
            // LiveData delivers to observers through the main looper, which Robolectric only runs
            // when it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            T value = data.getValue();
            if (value != null && check.test(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("LiveData holds " + data.getValue());
    }

    private static Recording recording(String species, String city) {
        Recording r = new Recording();
        r.audioFilePath = "/r/" + species + ".wav";
        // Every row from this helper shares recordingId 5, so rows are told apart by their
        // generated id and species.
        r.recordingId = 5;
        r.lat = 52.5f;
        r.timeStamp = 1712345678901L;
        r.city = city;
        r.score = 0.87f;
        r.species = species;
        return r;
    }

    @Test
    public void recordingsGoThroughTheAppsHolderAndShowInLiveData() throws Exception {
        // Clearing the static instance means the holder opens a new database rather than one left
        // by an earlier test.
        AppDatabase.instance = null;
        TaggedHolder holder = new TaggedHolder(RuntimeEnvironment.getApplication(), 7);
        // The casts rely on the holder's data and extra fields holding the DAO and the all-rows
        // LiveData.
        RecordingDao dao = (RecordingDao) holder.data;
        LiveData<List<Recording>> all = (LiveData<List<Recording>>) holder.extra;
        // Without an observer the LiveData never becomes active, and getValue would stay null.
        all.observeForever(list -> { });

        Recording first = recording("Turdus merula_Blackbird", null);
        // The returned id is stored back so the later update and removal steps address the same
        // row.
        first.id = holder.insertAndGetId(first);
        List<Recording> rows = await(all, list -> list.size() == 1);
        assertEquals(first.id, rows.get(0).id);
        assertEquals("/r/Turdus merula_Blackbird.wav", rows.get(0).audioFilePath);
        // city was null on insert and must come back as null, not as an empty string.
        assertNull(rows.get(0).city);
        assertEquals(0.87f, rows.get(0).score, 0f);
        assertEquals(1712345678901L, rows.get(0).timeStamp);
        LiveData<Recording> byId = dao.getById(first.id);
        byId.observeForever(r -> { });
        assertEquals("Turdus merula_Blackbird", await(byId, r -> true).species);

        first.city = "Berlin";
        // get() blocks until the task has run, so the await below only waits for LiveData
        // delivery.
        AppDatabase.executor.submit(new UpdateRecordingsTask(holder, new Recording[] {first}, 11, false)).get();
        await(all, list -> "Berlin".equals(list.get(0).city));

        Recording second = recording("Parus major_Great Tit", "Bonn");
        holder.insertAndGetId(second);
        await(all, list -> list.size() == 2);
        // Running ShowResultRunnable with first and 10 leaves only the second row in the table.
        AppDatabase.executor.submit(new ShowResultRunnable(holder, first, 10, false)).get();
        assertEquals("Parus major_Great Tit", await(all, list -> list.size() == 1).get(0).species);
        // TaskRunnable with 10 and the holder empties the table.
        AppDatabase.executor.submit(new TaskRunnable(10, holder)).get();
        await(all, List::isEmpty);

        // Checks the Recording table of the open database against the generated table validation
        // after all writes.
        assertTrue(AppDatabase_Impl.validateRecordingTable(AppDatabase.instance.getOpenHelper().getWritableDatabase()).isValid);
    }
}
