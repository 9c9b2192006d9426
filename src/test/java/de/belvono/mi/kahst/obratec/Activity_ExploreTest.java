/*
 * Checks the explore screen against a local stub analysis server, started on a free port by each
 * test instance's constructor and stopped after each test. The explore helper points server_url at
 * the stub, stores a last-known position and opens the activity. It then gathers every TextView
 * text under the scroll view until the loading text is gone. Tests compare those texts for the
 * species list, the marker on already recorded species and the error messages.
 */
package de.belvono.mi.kahst.obratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.obratec.ui.TaggedHolder;
import app.recording.AppUtils;
import app.recording.Recording;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import stubs.AnalysisServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_ExploreTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final AnalysisServer server;
    private final String url;
    private Activity_Explore explore;

    public Activity_ExploreTest() throws Exception {
        server = new AnalysisServer(Paths.get(""));
        // Port 0 lets the system pick a free port; baseUrl reports the one chosen.
        server.start(0);
        url = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the screen with the position saved and waits until the loading text is replaced. */
    private List<String> explore(float lat, float lon, Intent intent) throws Exception {
        // init is called before the editor and the saved location are used; commit writes the URL
        // synchronously, before the activity is built.
        AppUtils.init(app);
        AppUtils.editor.putString("server_url", url).commit();
        AppUtils.setLastKnownLocation(new float[]{lat, lon, 0});
        explore = Robolectric.buildActivity(Activity_Explore.class, intent).setup().get();
        List<String> texts = new ArrayList<>();
        // Loops up to 500 times at 20 ms, about ten seconds, until some text is found and none of
        // it is the loading string.
        for (int i = 0; i < 500 && (texts.isEmpty() || texts.contains(app.getString(R.string.loading))); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            // The list is rebuilt each round so it holds only the current views' texts.
            texts.clear();
            collect(explore.scrollView, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // TextViews are recorded, only ViewGroups are descended, and any other view is skipped.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void positionGivesMapAndSpeciesRowsMarkingRecordedOnes() throws Exception {
        // A fresh database in this test's application: rows of other tests don't count.
        AppDatabase.instance = null;
        // Only species is set; this row is the one species that should come out marked as
        // recorded.
        Recording recording = new Recording();
        recording.species = "Turdus merula_Eurasian Blackbird";
        new TaggedHolder(app, 7).insertAndGetId(recording);

        // The drawer's item opens the screen
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        // The drawer item starts the explore activity, and the recorded intent is then used to
        // build it, so its extras reach the screen.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_explore));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Explore.class.getName(), intent.getComponent().getClassName());
        List<String> texts = explore(52.52f, 13.40f, intent);

        // The scroll view's single child holds the map as its first child, ahead of the heading
        // and species rows.
        ViewGroup container = (ViewGroup) explore.scrollView.getChildAt(0);
        assertSame(explore.mapView, container.getChildAt(0));
        assertTrue(texts.contains(app.getString(R.string.predictions_overview_heading)));
        assertTrue(container.getChildCount() > 3);
        List<String> marked = new ArrayList<>();
        for (String text : texts) {
            if (text.endsWith(app.getString(R.string.other_observations_tag))) marked.add(text);
        }
        // Exactly one row ends with the tag: the common-name part after the underscore of the
        // stored species, followed by the tag.
        assertEquals(List.of("Eurasian Blackbird " + app.getString(R.string.other_observations_tag)), marked);
    }

    @Test
    public void errorsShowTheirText() throws Exception {
        // A position of -1, -1 yields the GPS-denied text as the only text on the screen.
        assertEquals(List.of(app.getString(R.string.gps_denied)), explore(-1f, -1f, null));
        // With the server stopped, the same screen shows only the connection-timeout text.
        server.stop();
        assertEquals(List.of(app.getString(R.string.connection_timeout)), explore(52.52f, 13.40f, null));
    }
}
