/*
 * Covers the first-start and info pages, the authorship form, and the splash screen's permission
 * handling under Robolectric. idleUntil advances time in small steps until a condition holds. The
 * Info tests click a button and then wait for the page to finish, while the splash tests follow
 * the intent it starts. The first splash test writes a saved WAV/JSON pair, so importing it can be
 * checked, and the second grants only audio, so the location prompt appears.
 */
package de.belvono.mi.kahst.obratec;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.recording.AppSettings;
import app.recording.Recording;
import app.recording.RecordingRequestCallback;

import java.io.File;
import java.nio.file.Files;

import java.time.Duration;
import java.time.Year;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Up to 250 rounds, each sleeping 20 ms and advancing the looper clock 20 ms. It returns
     * without error on timeout, leaving the assertions that follow to report the failure.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * The same key goes into title and content; first marks the first-start mode, which changes
     * how back and the buttons behave.
     */
    static Activity_Info info(String content, boolean first) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Info.class)
                .putExtra("title", content).putExtra("content", content).putExtra("first", first);
        return Robolectric.buildActivity(Activity_Info.class, i).setup().get();
    }

    /** Clicks the last shown view with that text (the page text may hold the word too). */
    static void click(Activity_Info a, String text) throws InterruptedException {
        ArrayList<View> views = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(views.size() - 1).performClick();
        // The buttons finish the page, so waiting for that ensures their effects have run.
        idleUntil(a::isFinishing);
    }

    @Test
    public void firstStartPageShowsPolicyWithCreditsAndStoresTheAnswer() throws Exception {
        Activity_Info accept = info("privacy", true);
        // The policy text is filled in later; the placeholder credits line shows it has loaded.
        idleUntil(() -> accept.contentText.getText().toString().contains("Placeholder"));
        String text = accept.contentText.getText().toString();
        assertTrue(text.startsWith("Privacy policy") && text.contains("© " + Year.now()));
        assertTrue(text.contains("Eurasian Blackbird: Placeholder (one colour)"));

        // On a first start, back does not close the page: an answer is required.
        accept.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(accept.isFinishing());
        click(accept, "Accept");
        assertFalse(AppSettings.prefs.getBoolean("firstStart", true));
        assertTrue(accept.isFinishing());

        Activity_Info decline = info("privacy", true);
        click(decline, "Decline");
        // Declining keeps firstStart true, so the page is shown again on the next start.
        assertTrue(AppSettings.prefs.getBoolean("firstStart", false));
        assertTrue(decline.isFinishing());
    }

    @Test
    public void authorshipFormStoresWhatWasTypedForTheAnalyses() throws Exception {
        Activity_Info a = info("authorship", false);
        a.authorNameField.setText("Ann Lee");
        a.authorMailField.setText("ann@example.org");
        click(a, "Save");

        // What the analysis requests carry (Activity_Main's RecordingRequestCallback kind 1).
        JSONObject author = new RecordingRequestCallback(a, a, 1).buildDeviceInfoJson().getJSONObject("author");
        assertEquals("Ann Lee", author.getString("name"));
        assertEquals("ann@example.org", author.getString("email"));
        assertTrue(a.isFinishing());
    }

    /**
     * The one-slot array lets the lambda keep the intent it consumed, because
     * getNextStartedActivity removes it from the queue.
     */
    static Intent next(Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void grantedSplashPutsSavedPairBackAndLeadsToMain() throws Exception {
        AppDatabase.instance = null; // an empty database in this test's files dir
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(RECORD_AUDIO, ACCESS_FINE_LOCATION);
        File dir = new File(app.getFilesDir(), "ObraTec");
        dir.mkdirs();
        new File(dir, "r_1.wav").createNewFile();
        // A minimal metadata file beside an empty WAV is enough for the splash screen to import it
        // as one recording.
        Files.write(new File(dir, "r_1.txt").toPath(), "{\"meta\":{\"recordingId\":1,\"ts\":5},\"prediction\":{}}".getBytes());

        Activity_SplashScreen s = Robolectric.buildActivity(Activity_SplashScreen.class).setup().get();
        assertEquals(Activity_Main.class.getName(), next(s).getComponent().getClassName());
        // The import is marked done in importPrefs so it is not repeated on a later start.
        assertTrue(s.isFinishing() && s.importPrefs.getBoolean("oldRecordingsImported", false));
        // The import can finish after main is started, so the test waits for the recording list.
        idleUntil(() -> s.recordings.size() == 1);
        assertEquals(new File(dir, "r_1.txt").getPath(), ((Recording) s.recordings.get(0)).metadataFilePath);
    }

    @Test
    public void missingPermissionIsAskedForInTheDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
        Activity_SplashScreen s = Robolectric.buildActivity(Activity_SplashScreen.class).setup().get();
        // Half a second lets the splash screen show its permission dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(s).getLastRequestedPermission();
        assertEquals(1337, request.requestCode);
        // Only the missing location permission is requested; audio was granted already.
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // Robolectric also records the system request as a started activity, which has to be
        // consumed before next() sees main.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(s).getNextStartedActivity().getAction());
        // 0 is PackageManager.PERMISSION_GRANTED, so the grant leads on to the main screen.
        s.onRequestPermissionsResult(1337, request.requestedPermissions, new int[]{0});
        assertEquals(Activity_Main.class.getName(), next(s).getComponent().getClassName());
    }
}
