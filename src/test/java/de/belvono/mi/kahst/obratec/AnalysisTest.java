/*
 * Runs the analysis flow of the main screen against a local stub server. Before each test the
 * server starts on a free port, its URL and two flags go into the settings preferences, and the
 * database instance is cleared. The main activity is then built with its live spectrogram loops
 * switched off. cutTone fills the recorder's buffer with a tone and selects a range, yielding a
 * WAV path. Tests press analysis, save, play or note controls and poll with await, which idles the
 * main looper between sleeps. Results are read from the result views, the Recording rows, the
 * written files and the uploads the stub recorded.
 */
package de.belvono.mi.kahst.obratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.recording.AppUtils;
import app.recording.SaveRecordingClickListener;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.AnalysisServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AnalysisTest {
    AnalysisServer server;
    Activity_Main main;

    @Before
    public void start() throws Exception {
        server = new AnalysisServer(Paths.get(""));
        // Port 0 lets the system pick a free port, which baseUrl then reports.
        server.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("server_url", server.baseUrl()).putBoolean("quality", true).putBoolean("1000species", true).commit();
        // A null instance makes the next access open a new database, so rows from other tests
        // don't count.
        AppDatabase.instance = null;
        main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        // The live spectrogram's loops are not part of these jobs; without a microphone they never stop.
        main.spectrogram.started = false;
        main.specView.running = false;
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Cuts a 3 s clip of a 2 kHz tone from the recorder's buffer, as a selection on the spectrogram does. */
    String cutTone() {
        short[] samples = main.recorder.samples;
        for (int i = 0; i < samples.length; i++) {
            // A 2 kHz sine at amplitude 8000 sampled at 48 kHz, 24 samples per cycle.
            samples[i] = (short) (8000 * Math.sin(2 * Math.PI * 2000 * i / 48000.0));
        }
        // Fractions 0.1 to 0.25 select 15% of the buffer; idling runs the posted work before
        // resultPath is read.
        main.specView.onRangeSelected(0.1f, 0.25f, true);
        shadowOf(Looper.getMainLooper()).idle();
        return main.resultPath;
    }

    void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 50 ms, about 20 seconds; the final assert turns a timeout into a
        // failure.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    List<String> resultTexts() {
        List<String> texts = new ArrayList<>();
        // Breadth-first walk: children are appended to the same list, so the loop bound grows as
        // it goes.
        List<View> views = new ArrayList<>(List.of(main.resultScrollView));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
            for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
                views.add(((ViewGroup) v).getChildAt(c));
            }
        }
        return texts;
    }

    String[] savedRow() {
        // The aggregate query always yields one row; with a single recording, its species column
        // is that row's.
        Cursor c = AppDatabase.instance.getOpenHelper().getReadableDatabase().query("SELECT species, COUNT(*) FROM Recording");
        c.moveToFirst();
        String[] row = {c.getString(0), c.getString(1)};
        c.close();
        return row;
    }

    @Test
    public void toneIsAnalysedIntoSpeciesOfTheLabelFileThenUploaded() throws Exception {
        String wav = cutTone();
        main.analysisButton.performClick();
        await(() -> main.hasResult);

        List<String> names = new ArrayList<>();
        // Builds every display name the label file knows, splitting each key at "_" into
        // scientific name (label[0]) and common name (label[1]).
        for (Iterator<String> keys = AppUtils.speciesData.keys(); keys.hasNext(); ) {
            String[] label = keys.next().split("_");
            names.add(AppUtils.getDisplayName(label[1], label[0]));
        }
        List<String> texts = resultTexts();
        // After keeping only species names, exactly one species must show for the tone.
        texts.retainAll(names);
        assertEquals(1, texts.size());
        // The whole list shows
        assertEquals(main.resultScrollView.getChildAt(0).getHeight(), main.resultScrollView.getHeight());
        // The analysis writes a .txt of the same name next to the .wav.
        assertTrue(new File(wav.replace(".wav", ".txt")).exists());

        // Tapping the note and confirming its dialog sends the upload; await then waits for the
        // success text.
        main.noteView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> main.noteView.getText().toString().equals(main.getString(R.string.send_success)));
        // The stub's first recorded upload must carry a json field with the upload action.
        assertTrue(server.uploads().get(0).get("json").contains("\"action\":\"upload\""));
    }

    @Test
    public void savedClipKeepsItsRowWhenAnalysedAfterwards() throws Exception {
        cutTone();
        // Tapping the info text saves the clip with the placeholder species text before any
        // analysis.
        ActivityMainTest.tap(main.analysisInfoView);
        assertEquals(main.getString(R.string.message_box_save_result), savedRow()[0]);

        main.analysisButton.performClick();
        await(() -> main.hasResult);
        // The species changes from the placeholder to a label-file key while the count stays 1, so
        // the analysis updates the saved row rather than adding one.
        await(() -> !savedRow()[0].equals(main.getString(R.string.message_box_save_result)));
        assertTrue(AppUtils.speciesData.has(savedRow()[0]));
        assertEquals("1", savedRow()[1]);
    }

    @Test
    public void serverDownShowsTheConnectionFailure() throws Exception {
        server.stop();
        cutTone();
        main.analysisButton.performClick();
        await(() -> main.hasResult);
        // With the server down, the connection-timeout text is the only text in the result view.
        assertEquals(List.of(main.getString(R.string.connection_timeout)), resultTexts());
    }

    @Test
    public void playbackAdvancesTheSeekBarAndEndsAtTheClipsLength() throws Exception {
        String wav = cutTone();
        // Length in ms: bytes after the 44-byte header divided by 96 bytes per ms (48000 samples/s
        // times 2 bytes, over 1000).
        int length = (int) ((new File(wav).length() - 44) / 96);
        // Registers the clip's duration with the shadow player so playback lasts that long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav), new ShadowMediaPlayer.MediaInfo(length, 0));
        main.playButtonIcon.performClick();
        await(() -> main.player.playing);

        // Advances virtual time by one second, so the seek bar should reach 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        await(() -> main.seekBar.getProgress() >= 1000);
        // Advancing by the full length lets playback complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(length));
        await(() -> !main.player.playing);
        assertEquals(length, main.seekBar.getMax());
        // After completion, the text shows 0.0s against the length in seconds as a float; 3000 ms
        // becomes "0.0s / 3.0s".
        assertEquals("0.0s / " + length / 1000f + "s", main.playTimeView.getText().toString());
    }

    @Test
    public void nothingIsKeptWhenTheMetadataCannotBeWrittenOrAHumanIsShown() throws Exception {
        String wav = cutTone();
        File txt = new File(wav.replace(".wav", ".txt"));
        // the storage refuses the file: Save stays to be tapped again
        txt.mkdirs();
        String save = main.analysisInfoView.getText().toString();
        ActivityMainTest.tap(main.analysisInfoView);
        // The unchanged text and listener show the save did not complete and can be tapped again.
        assertEquals(save, main.analysisInfoView.getText().toString());
        assertTrue(shadowOf(main.analysisInfoView).getOnClickListener() instanceof SaveRecordingClickListener);

        // With the directory gone, a .txt appearing afterwards could only come from showResult.
        txt.delete();
        // Prediction 0 is Human with the higher score and 1 is a bird; the bird must still show
        // while no .txt is written.
        JSONObject record = new JSONObject("{'meta': {'recordingId': 0, 'ts': 1712345678901}, 'prediction': {"
                + "'0': {'species': 'Human;Human', 'score': '0.9'}, '1': {'species': 'Turdus merula;Eurasian Blackbird', 'score': '0.5'}}}");
        Activity_Main.showResult(main, wav, "", Activity_Main.parsePrediction(main, record), record, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(resultTexts().contains("Eurasian Blackbird"));
        assertFalse(txt.exists());
    }
}
