package de.belvono.mi.kahst.obratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.recording.AppSettings;

import java.time.Duration;
import java.time.Year;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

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
        idleUntil(a::isFinishing);
    }

    @Test
    public void firstStartPageShowsPolicyWithCreditsAndStoresTheAnswer() throws Exception {
        Activity_Info accept = info("privacy", true);
        idleUntil(() -> accept.contentText.getText().toString().contains("Placeholder"));
        String text = accept.contentText.getText().toString();
        assertTrue(text.startsWith("Privacy policy") && text.contains("© " + Year.now()));
        assertTrue(text.contains("Eurasian Blackbird: Placeholder (one colour)"));

        accept.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(accept.isFinishing());
        click(accept, "Accept");
        assertFalse(AppSettings.prefs.getBoolean("firstStart", true));
        assertTrue(accept.isFinishing());

        Activity_Info decline = info("privacy", true);
        click(decline, "Decline");
        assertTrue(AppSettings.prefs.getBoolean("firstStart", false));
        assertTrue(decline.isFinishing());
    }

    @Test
    public void authorshipFormStoresWhatWasTyped() throws Exception {
        Activity_Info a = info("authorship", false);
        a.authorNameField.setText("Ann Lee");
        a.authorMailField.setText("ann@example.org");
        click(a, "Save");

        assertEquals("Ann Lee", AppSettings.prefs.getString("authorName", null));
        assertEquals("ann@example.org", AppSettings.prefs.getString("authorMail", null));
        assertTrue(a.isFinishing());
    }
}
