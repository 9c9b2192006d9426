package de.belvono.mi.kahst.obratec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.recording.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Activity_Settings open() {
        Activity_Settings s = Robolectric.setupActivity(Activity_Settings.class);
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    @Test
    public void seekBarAndSpinnerStoreTheRecorderValues() {
        Activity_Settings s = open();
        s.amplitudeSeekBar.setProgress(6);
        s.inputSourceSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(10f, AppUtils.prefs.getFloat("amplitude gain", 0), 0);
        assertEquals("10.0 dB", s.amplitudeText.getText().toString());
        assertEquals("mic", AppUtils.prefs.getString("inputSource", ""));
        assertEquals(2, open().inputSourceSpinner.getSelectedItemPosition());
    }

    @Test
    public void storedLanguageIsAppliedOnTheNextStart() {
        open().localeSpinner.setSelection(18);
        shadowOf(Looper.getMainLooper()).idle();

        Activity_Settings next = open();
        assertEquals(18, next.localeSpinner.getSelectedItemPosition());
        assertEquals("pt_BR", AppUtils.prefs.getString("locale", ""));
        assertEquals("pt", next.getString(R.string.app_language));
        assertEquals("BR", next.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    @Test
    public void birdWeatherLoadsItsAddress() {
        Activity_BirdWeather b = Robolectric.setupActivity(Activity_BirdWeather.class);

        assertEquals(b.getString(R.string.birdweather_url), shadowOf(b.webView).getLastLoadedUrl());
    }
}
