/*
 * Drives the recordings screens under Robolectric: the list tab with its sort menu and paging, the
 * species tab, the details screen with results, map, spectrogram and playback, deletion,
 * re-analysis against a local analysis server, and results below the threshold. Before each test,
 * three recordings are written as WAV and JSON files and inserted through the app's database, and
 * a fresh recordings activity is built from them. The helpers find pager pages by their fragment
 * tags and read list rows back as "name|place" strings. await idles the main looper and polls,
 * because the views the tests check appear only after posted work runs.
 */
package de.belvono.mi.kahst.obratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.obratec.ui.TaggedHolder;
import app.recording.AppUtils;
import app.recording.MapFragment;
import app.recording.NestedTabFragment;
import app.recording.Recording;
import app.recording.ScrollFragment;
import app.recording.SpeciesRecordingsFragment;
import app.recording.SpectrogramFragment;
import app.recording.TabsFragment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import stubs.AnalysisServer;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * Scientific and shown name, joined by a semicolon as in the prediction JSON; the list rows
     * show the part after the semicolon.
     */
    static final String BLACKBIRD = "Turdus merula;Eurasian Blackbird";
    /**
     * The ObraTec folder under the app's files dir, where each recording's rec_N.wav and rec_N.txt
     * are written.
     */
    File dir;
    /**
     * Rebuilt for every test by save(); tabs() and openDetails read its fragment manager and
     * started intents, so a test that navigates from another activity reassigns it.
     */
    Activity_Recordings recordings;

    /** Three saved recordings (WAV of a 1.5 s tone and the .txt beside it), rows through the app's DB. */
    @Before
    public void save() throws Exception {
        // Clears the static database instance so it is opened again for this test's application
        // instead of carrying rows over from an earlier test.
        AppDatabase.instance = null;
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ObraTec");
        dir.mkdirs();
        // The scores 0.9, 0.5 and 0.3 and the three places are all distinct, so each sort order in
        // the sort test yields a different place sequence; the two blackbird rows also test tie
        // handling by species.
        save(1, BLACKBIRD, 0.9, "Hamburg");
        save(2, "Erithacus rubecula;European Robin", 0.5, "Aachen");
        save(3, BLACKBIRD, 0.3, "Bremen");
        recordings = Robolectric.buildActivity(Activity_Recordings.class).setup().get();
    }

    /**
     * Writes rec_<id>.wav and rec_<id>.txt, then loads them into a Recording and inserts its row.
     * A null species gives an empty prediction object, which the list shows as "Not analyzed".
     */
    void save(int id, String species, double score, String city) throws Exception {
        File wav = new File(dir, "rec_" + id + ".wav");
        // 44 header bytes plus 72000 16-bit samples, giving 144044 bytes; WAV fields are
        // little-endian.
        ByteBuffer data = ByteBuffer.allocate(44 + 72000 * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Canonical PCM header: RIFF size 36 + 144000, a 16-byte fmt chunk, format 1 (PCM), one
        // channel, 48000 Hz, byte rate 48000 × 2 = 96000, block align 2, 16 bits, then a data
        // chunk of 144000 bytes.
        data.put("RIFF".getBytes()).putInt(36 + 144000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(48000).putInt(96000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(144000);
        // 72000 samples at 48000 Hz last 1.5 s; the tone is a 2 kHz sine with amplitude 8000 out
        // of 32767.
        for (int i = 0; i < 72000; i++) {
            data.putShort((short) (8000 * Math.sin(2 * Math.PI * 2000 * i / 48000.0)));
        }
        Files.write(wav.toPath(), data.array());
        // org.json accepts the single quotes. The ts is offset by id so each recording differs,
        // and the gps gives id 1 the coordinates 52.1 / 13.1 that the map test checks. Each
        // analysed recording also carries a second-ranked Great Tit at 0.2.
        JSONObject json = new JSONObject("{'meta': {'recordingId': " + id + ", 'ts': " + (1712345678901L + id) + ", 'city': '"
                + city + "', 'gps': {'lat': 52." + id + ", 'lon': 13." + id + ", 'alt': 30}}, 'prediction': {" + (species == null ? ""
                : "'0': {'species': '" + species + "', 'score': '" + score + "'}, '1': {'species': 'Parus major;Great Tit', 'score': '0.2'}") + "}}");
        File txt = new File(dir, "rec_" + id + ".txt");
        // The file on disk holds json.toString(), so it is written with normal double quotes.
        Files.write(txt.toPath(), json.toString().getBytes());
        Recording r = new Recording();
        r.load(json, wav.getPath(), txt.getPath(), RuntimeEnvironment.getApplication());
        new TaggedHolder(RuntimeEnvironment.getApplication(), 7).insertAndGetId(r);
    }

    /**
     * Returns the first value that is neither null nor Boolean.FALSE, so it works for objects and
     * for boolean conditions. Each try first idles the main looper so posted UI work runs, then
     * sleeps 20 ms to let other threads progress; it gives up after 200 tries (about 4 s of sleep)
     * with an AssertionError.
     */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which equals
     * the position unless the adapter overrides getItemId. The result is null until that page has
     * been created.
     */
    static Fragment page(Fragment host, int position) {
        return host.getChildFragmentManager().findFragmentByTag("f" + position);
    }

    /**
     * The tabs fragment placed in container_layout; page 0 is the recordings list and page 1 the
     * species list.
     */
    TabsFragment tabs() {
        return (TabsFragment) recordings.getSupportFragmentManager().findFragmentById(R.id.container_layout);
    }

    /** The rows of a recordings list: "species name|place" each. */
    static List<String> rows(SpeciesRecordingsFragment list) {
        List<String> rows = new ArrayList<>();
        // The null check sits in the loop condition so a list whose layout is not inflated yet
        // gives an empty result and await keeps polling.
        for (int i = 0; list.listLayout != null && i < list.listLayout.getChildCount(); i++) {
            // Skips header views that are not LinearLayouts, as well as the "more" control, so
            // only recording rows are counted.
            if (list.listLayout.getChildAt(i) instanceof LinearLayout && list.listLayout.getChildAt(i) != list.moreLayout) {
                ViewGroup content = (ViewGroup) ((ViewGroup) list.listLayout.getChildAt(i)).getChildAt(0);
                // The third text of a row holds the time followed by ", place"; only the text
                // after the last ", " is kept, so "…, Hamburg" becomes "Hamburg".
                String when = ((TextView) content.getChildAt(2)).getText().toString();
                rows.add(((TextView) content.getChildAt(0)).getText() + "|" + when.substring(when.lastIndexOf(", ") + 2));
            }
        }
        return rows;
    }

    /**
     * Joins just the place parts of the rows, for example "Hamburg Aachen Bremen" in insertion
     * order.
     */
    static String places(SpeciesRecordingsFragment list) {
        return String.join(" ", rows(list).stream().map(r -> r.split("\\|")[1]).toArray(String[]::new));
    }

    /**
     * Waits until page 0 exists and shows exactly size rows; a count that never matches ends in
     * the await timeout.
     */
    SpeciesRecordingsFragment list(int size) throws InterruptedException {
        return await(() -> {
            SpeciesRecordingsFragment list = (SpeciesRecordingsFragment) page(tabs(), 0);
            return list != null && rows(list).size() == size ? list : null;
        });
    }

    /** The species tab's rows, by shown name. */
    List<View> speciesRows() throws InterruptedException {
        // Switches without smooth scrolling so the species page is created on the next idle.
        tabs().pager.setCurrentItem(1, false);
        return await(() -> {
            ScrollFragment species = (ScrollFragment) page(tabs(), 1);
            List<View> rows = new ArrayList<>();
            for (int i = 0; species != null && species.container != null && i < species.container.getChildCount(); i++) {
                if (species.container.getChildAt(i) instanceof LinearLayout) rows.add(species.container.getChildAt(i));
            }
            // An empty result returns null so await keeps polling until the species rows are
            // added.
            return rows.isEmpty() ? null : rows;
        });
    }

    /**
     * The name sits in the first text of the first group inside the row's second child.
     */
    static String name(View speciesRow) {
        ViewGroup text = (ViewGroup) ((ViewGroup) speciesRow).getChildAt(1);
        return ((TextView) ((ViewGroup) text.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /**
     * row is zero-based among recording rows, which the tests expect at listLayout child 3 and
     * after; child 2 is the sort control clicked in the sort test. getNextStartedActivity consumes
     * the intent the click started. The wait ends when the details screen has loaded its
     * recording.
     */
    Activity_Details openDetails(int row, int rows) throws InterruptedException {
        SpeciesRecordingsFragment list = list(rows);
        list.listLayout.getChildAt(3 + row).performClick();
        Activity_Details details = Robolectric.buildActivity(Activity_Details.class,
                shadowOf(recordings).getNextStartedActivity()).setup().get();
        await(() -> details.recording);
        return details;
    }

    /**
     * Collects texts depth-first, parent before children; buttons count too, since Button extends
     * TextView, which is how labels such as "Try again" are found.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void listShowsTheRecordingsInEachSortOrder() throws Exception {
        // The drawer's item opens the screen
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        // Without a microphone its spectrogram loops never stop; left running, the renderer's
        // SystemClock.sleep(1) keeps advancing the shared clock under later tests.
        main.spectrogram.started = false;
        main.specView.running = false;
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_recordings));
        recordings = Robolectric.buildActivity(Activity_Recordings.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SpeciesRecordingsFragment list = list(3);
        // Before any sort choice the rows follow insertion order, ids 1, 2, 3.
        assertEquals("Hamburg Aachen Bremen", places(list));
        assertEquals("Eurasian Blackbird|Hamburg", rows(list).get(0));
        // Paired by index with orders. Species ascending sorts by shown name, "Eurasian Blackbird"
        // before "European Robin", giving Hamburg Bremen Aachen; confidence ascending gives 0.3
        // Bremen, 0.5 Aachen, 0.9 Hamburg; location descending gives Hamburg Bremen Aachen.
        int[] items = {R.id.menu_sort_species_asc, R.id.menu_sort_species_desc, R.id.menu_sort_confidence_asc,
                R.id.menu_sort_location_desc, R.id.menu_sort_location_asc, R.id.menu_sort_confidence_desc};
        String[] orders = {"Hamburg Bremen Aachen", "Aachen Hamburg Bremen", "Bremen Aachen Hamburg",
                "Hamburg Bremen Aachen", "Aachen Bremen Hamburg", "Hamburg Aachen Bremen"};
        for (int i = 0; i < items.length; i++) {
            // Each pass reopens the popup, because choosing an item closes it.
            list.listLayout.getChildAt(2).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            menu.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(orders[i], places(list));
        }
    }

    @Test
    public void listShowsHundredRowsThenMore() throws Exception {
        // A recording with only a species set is enough for a list row; the stored species form
        // uses an underscore, as the delete test also shows.
        Recording r = new Recording();
        r.species = "Parus major_Great Tit";
        // 98 copies plus the three saved rows make 101 rows, of which the list first shows 100.
        for (int i = 0; i < 98; i++) new TaggedHolder(RuntimeEnvironment.getApplication(), 7).insertAndGetId(r);
        SpeciesRecordingsFragment list = list(100);
        // The more control counts only once it is attached; its first child loads the remaining
        // row.
        ViewGroup more = await(() -> list.moreLayout != null && list.moreLayout.getParent() != null ? list.moreLayout : null);
        more.getChildAt(0).performClick();
        assertEquals(101, rows(list).size());
    }

    @Test
    public void speciesTabListsEachSpeciesOnceAndOpensItsRecordings() throws Exception {
        // Waits for the list first so the recordings are loaded before switching tabs.
        list(3);
        List<View> species = speciesRows();
        // Three recordings but two species: each species gets one row.
        assertEquals(2, species.size());
        assertEquals("European Robin", name(species.get(0)));
        assertEquals("Eurasian Blackbird", name(species.get(1)));

        ((ViewGroup) species.get(1)).getChildAt(2).performClick();
        Activity_SpeciesRecordings one = Robolectric.buildActivity(Activity_SpeciesRecordings.class,
                shadowOf(recordings).getNextStartedActivity()).setup().get();
        SpeciesRecordingsFragment list = await(() -> {
            SpeciesRecordingsFragment f = (SpeciesRecordingsFragment) one.getSupportFragmentManager()
                    .findFragmentById(R.id.species_recordings_frameLayout);
            return f != null && !rows(f).isEmpty() ? f : null;
        });
        // Only the two blackbird recordings, in their default order.
        assertEquals(List.of("Eurasian Blackbird|Hamburg", "Eurasian Blackbird|Bremen"), rows(list));
        assertTrue(one.getTitle().toString().endsWith(": Eurasian Blackbird"));
    }

    @Test
    public void rowOpensItsDetailsWithResultsSpectrogramAndMap() throws Exception {
        Activity_Details details = openDetails(0, 3);
        assertTrue(details.headerView.getText().toString().endsWith(", Hamburg"));
        // Waits for the second-ranked species, since the results are filled in after the screen
        // opens.
        List<String> results = await(() -> texts(details.resultsScroll).contains("Great Tit") ? texts(details.resultsScroll) : null);
        assertTrue(results.contains("Eurasian Blackbird"));

        NestedTabFragment tabs = (NestedTabFragment) details.getSupportFragmentManager().findFragmentById(R.id.resultFragment);
        MapFragment map = await(() -> (MapFragment) page(tabs, 0));
        MapView mapView = (MapView) map.mapContainer.getChildAt(0);
        // The map is centred on the gps of recording 1, which save gave as 52.1 / 13.1.
        assertEquals(52.1, mapView.getMapCenter().getLatitude(), 1e-4);
        assertEquals(13.1, mapView.getMapCenter().getLongitude(), 1e-4);
        assertTrue(mapView.getOverlays().get(0) instanceof Polygon);

        tabs.viewPager2.setCurrentItem(1, false);
        SpectrogramFragment spectrogram = await(() -> (SpectrogramFragment) page(tabs, 1));
        // Calls surfaceCreated directly with a holder whose canvas draws into a 200×100 bitmap, in
        // place of a real surface.
        spectrogram.surfaceCreated(new CanvasHolder(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))));
        // 1.5 s gives two seconds' width of 1024-sample columns, up to 7 kHz high
        assertEquals(93, spectrogram.bitmap.getWidth());
        assertEquals(298, spectrogram.bitmap.getHeight());
    }

    @Test
    public void playRunsToTheEnd() throws Exception {
        // ShadowMediaPlayer takes a 1500 ms duration and zero preparation delay for this file's
        // data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, "rec_1.wav").getPath()),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
        Activity_Details details = openDetails(0, 3);
        details.playButton.performClick();
        await(() -> details.player.playing);
        // Advances the looper clock by 1 s, so the progress bar passes 1000 ms while the clip is
        // still playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        await(() -> details.progressBar.getProgress() >= 1000);
        // Another second puts the clock past the 1500 ms end, so playback completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        await(() -> !details.player.playing);
        assertEquals(1500, details.progressBar.getMax());
        // After completion the shown position is back to zero against the full length.
        assertEquals("0.0s / 1.5s", details.progressText.getText().toString());
    }

    @Test
    public void deleteAsksThenRemovesFilesAndRowFromTheLists() throws Exception {
        // Row 1 in default order is the robin recording, id 2.
        Activity_Details details = openDetails(1, 3);
        assertEquals("Erithacus rubecula_European Robin", details.recording.species);
        shadowOf(details).clickMenuItem(R.id.delete_recording);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(details::isFinishing);
        assertFalse(new File(dir, "rec_2.wav").exists() || new File(dir, "rec_2.txt").exists());

        // The list and the species tab are read again: the robin row is gone and only the
        // blackbird species remains.
        assertEquals("Hamburg Bremen", places(list(2)));
        assertEquals(1, speciesRows().size());
    }

    @Test
    public void retryOfAnUnanalysedRecordingKeepsTheServersResultsOrShowsTheConnectionFailure() throws Exception {
        // The analysis server serves under Paths.get(""); the base URL it reports after start(0)
        // is stored as server_url.
        AnalysisServer server = new AnalysisServer(Paths.get(""));
        server.start(0);
        // commit() writes synchronously, so the URL is stored before the details screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("server_url", server.baseUrl()).commit();
        save(4, null, 0, "Bonn");
        save(5, null, 0, "Essen");
        // The unanalysed rows' positions depend on the list order, so the row is looked up by its
        // text.
        Activity_Details details = openDetails(rows(list(5)).indexOf("Not analyzed|Bonn"), 5);
        await(() -> texts(details.resultsScroll).contains("Try again"));
        details.retryButton.performClick();
        // "Ranked probabilities:" appears once the server's results are shown, and the retry
        // button is then gone.
        List<String> results = await(() -> texts(details.resultsScroll).contains("Ranked probabilities:") ? texts(details.resultsScroll) : null);
        assertFalse(results.contains("Try again"));

        // Kept: the list row names the species with its score, and the reopened screen shows the rows
        SpeciesRecordingsFragment list = list(5);
        // After the retry, the Bonn row no longer reads "Not analyzed" and names the species the
        // results show.
        String row = await(() -> rows(list).stream().filter(r -> r.endsWith("|Bonn") && !r.startsWith("Not analyzed")).findFirst().orElse(null));
        assertTrue(results.contains(row.split("\\|")[0]));
        int index = rows(list).indexOf(row);
        ViewGroup content = (ViewGroup) ((ViewGroup) list.listLayout.getChildAt(3 + index)).getChildAt(0);
        // The row's second text then holds the species with its score, separated by " - ".
        assertTrue(((TextView) content.getChildAt(1)).getText().toString().contains(" - "));
        // Reopening shows that the results were stored, not just displayed once.
        Activity_Details again = openDetails(index, 5);
        List<String> kept = await(() -> texts(again.resultsScroll).contains("Ranked probabilities:") ? texts(again.resultsScroll) : null);
        assertFalse(kept.contains("Try again"));

        // With the server stopped, retrying the other recording must show the connection timeout
        // text.
        server.stop();
        Activity_Details other = openDetails(rows(list).indexOf("Not analyzed|Essen"), 5);
        await(() -> texts(other.resultsScroll).contains("Try again"));
        other.retryButton.performClick();
        await(() -> texts(other.resultsScroll).contains(other.getString(R.string.connection_timeout)));
    }

    @Test
    public void resultsBelowTheThresholdShowOnlyTheBestSpeciesWhenAskedFor() throws Exception {
        save(6, null, 0, "Bonn");
        // The DB row stays unanalysed while the txt file now holds a prediction, so the list still
        // shows "Not analyzed|Bonn".
        File txt = new File(dir, "rec_6.txt");
        JSONObject json = AppUtils.readJson(txt).put("prediction", new JSONObject("{'0': {'species': 'Noise;Noise', 'score': '0.9'}}"));
        Files.write(txt.toPath(), json.toString().getBytes());
        Activity_Details details = openDetails(rows(list(4)).indexOf("Not analyzed|Bonn"), 4);
        // The show-all control's label comes from the analyze_with_gps string.
        String showAll = details.getString(R.string.analyze_with_gps);
        await(() -> texts(details.resultsScroll).contains(showAll));
        // only noise: asking for the results below the threshold shows no species row
        List<String> noResult = texts(details.resultsScroll);
        ArrayList<View> button = new ArrayList<>();
        details.resultsScroll.findViewsWithText(button, showAll, View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        // After the click the control is detached from the results, and with only noise the shown
        // texts stay the same.
        assertEquals(null, button.get(0).getParent().getParent());
        assertEquals(noResult, texts(details.resultsScroll));

        // Second case: Great Tit at 0.005 and Eurasian Blackbird at 0.01, both below the
        // threshold; showing them adds the blackbird but not the Great Tit.
        json.put("prediction", new JSONObject("{'0': {'species': 'Noise;Noise', 'score': '0.9'}, '1': {'species': 'Parus major;Great Tit', "
                + "'score': '0.005'}, '2': {'species': '" + BLACKBIRD + "', 'score': '0.01'}}"));
        Files.write(txt.toPath(), json.toString().getBytes());
        Activity_Details again = openDetails(rows(list(4)).indexOf("Not analyzed|Bonn"), 4);
        await(() -> texts(again.resultsScroll).contains(showAll));
        button.clear();
        again.resultsScroll.findViewsWithText(button, showAll, View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        List<String> results = await(() -> texts(again.resultsScroll).contains("Eurasian Blackbird") ? texts(again.resultsScroll) : null);
        assertFalse(results.contains("Great Tit"));
    }

    /** The surface the system hands the spectrogram page, drawing into a bitmap. */
    static class CanvasHolder implements SurfaceHolder {
        /**
         * Every lock method returns this one canvas, so whatever the spectrogram draws lands in
         * the test's bitmap; posting does nothing.
         */
        final Canvas canvas;

        CanvasHolder(Canvas canvas) {
            this.canvas = canvas;
        }

        public Canvas lockHardwareCanvas() { return canvas; }
        public Canvas lockCanvas() { return canvas; }
        public Canvas lockCanvas(Rect dirty) { return canvas; }
        public void unlockCanvasAndPost(Canvas c) { }
        public void addCallback(Callback c) { }
        public void removeCallback(Callback c) { }
        /**
         * Reports that the surface is being created, as it is during surfaceCreated.
         */
        public boolean isCreating() { return true; }
        public void setType(int type) { }
        public void setFixedSize(int w, int h) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean on) { }
        /**
         * The frame matches the 200×100 bitmap the canvas draws into.
         */
        public Rect getSurfaceFrame() { return new Rect(0, 0, 200, 100); }
        public Surface getSurface() { return null; }
    }
}
