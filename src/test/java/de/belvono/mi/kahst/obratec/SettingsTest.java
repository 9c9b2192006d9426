/*
 * Checks settings under Robolectric: values chosen on the settings screen are applied to the main
 * screen when it resumes, and the stored language is applied on the next start. The first test
 * goes through the drawer to the settings screen and to the second web page, pausing the main
 * activity around each screen change. open() builds a settings activity and idles the main looper
 * so its posted setup runs before values are read.
 */
package de.belvono.mi.kahst.obratec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.Menu;

import app.recording.AppUtils;

import com.google.android.material.navigation.NavigationView;

import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Activity_Settings open() {
        Activity_Settings s = Robolectric.setupActivity(Activity_Settings.class);
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    @Test
    public void drawerOpensSettingsWhoseValuesMainAndRecorderUseAndBirdWeather() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Both flags are stored before the main screen starts, so it reads them during setup.
        app.getSharedPreferences("settings", 0).edit().putBoolean("quality", true).putBoolean("1000species", true).commit();
        // Each read from the audio source blocks for 20 ms and reports a full buffer, so the
        // recorder thread does not spin.
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                LockSupport.parkNanos(20_000_000);
                return size;
            }
        });
        ActivityController<Activity_Main> c = Robolectric.buildActivity(Activity_Main.class).setup();
        Activity_Main m = c.get();
        Menu drawer = ((NavigationView) m.findViewById(R.id.nav_view)).getMenu();

        drawer.performIdentifierAction(R.id.nav_settings, 0);
        // Pausing the main activity here stands for it leaving the foreground while settings are
        // open.
        c.pause();
        Activity_Settings s = Robolectric.buildActivity(Activity_Settings.class, shadowOf(m).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Progress 5 is expected to show 18 kHz, and input source position 2 is expected to select
        // the MIC source.
        s.maxFreqSeekBar.setProgress(5);
        s.inputSourceSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("18 kHz", s.maxFreqText.getText().toString());
        // Opening settings stores a default locale.
        assertEquals("en_us", AppUtils.prefs.getString("locale", ""));
        // Resuming makes the main screen apply the new values to its spectrogram and recorder.
        c.resume();
        // 20 × 500 / 24000 ≈ 0.4167.
        assertEquals(20 * 500f / 24000, m.spectrogram.heightFraction, 1e-6);
        assertEquals(MediaRecorder.AudioSource.MIC, m.recorder.source);

        drawer.performIdentifierAction(R.id.nav_birdweather, 0);
        c.pause();
        Activity_BirdWeather b = Robolectric.buildActivity(Activity_BirdWeather.class, shadowOf(m).getNextStartedActivity()).setup().get();
        assertEquals(b.getString(R.string.birdweather_url), shadowOf(b.webView).getLastLoadedUrl());
    }

    @Test
    public void storedLanguageIsAppliedOnTheNextStart() {
        // Position 18 is expected to store pt_BR.
        open().localeSpinner.setSelection(18);
        shadowOf(Looper.getMainLooper()).idle();

        // A second settings screen shows the stored choice, and its resources already use
        // Portuguese with country BR.
        Activity_Settings next = open();
        assertEquals(18, next.localeSpinner.getSelectedItemPosition());
        assertEquals("pt_BR", AppUtils.prefs.getString("locale", ""));
        assertEquals("pt", next.getString(R.string.app_language));
        assertEquals("BR", next.getResources().getConfiguration().getLocales().get(0).getCountry());
    }
}
