/*
 * Checks species-name lookups and the stored device id under Robolectric, with a German locale
 * written to the "settings" preferences before settings are loaded.
 */
package app.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void speciesNamesAndImagesComeFromTheLabelFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the locale is in place before preLoadSettings runs;
        // the expected "Amsel" depends on it.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("locale", "de").commit();
        AppSettings.preLoadSettings(app);

        assertEquals("Amsel", AppSettings.getDisplayName("Eurasian Blackbird", "Turdus merula"));
        assertEquals("Turdus_merula.jpg", AppUtils.getImageName("Eurasian Blackbird", "Turdus merula"));
        assertNotNull(app.getAssets().open(AppSettings.getImageName("Eurasian Blackbird", "Turdus merula")));
        // A name missing from the label file falls back to the given common name, and its image to
        // the dummy icon.
        assertEquals("Unknown Bird", AppUtils.getDisplayName("Unknown Bird", "Avis ignota"));
        assertEquals("dummy_icon.jpg", AppSettings.getImageName("Unknown Bird", "Avis ignota"));
    }

    @Test
    public void deviceIdIsKeptOnceMade() throws Exception {
        AppSettings.init(RuntimeEnvironment.getApplication());
        String id = AppUtils.getDeviceId();
        // The second call comes after a pause, so a matching id and the stored "deviceId" entry
        // show that the first value is kept.
        Thread.sleep(5);

        assertEquals(10, id.length());
        assertEquals(id, AppUtils.getDeviceId());
        assertEquals(id, AppSettings.prefs.getString("deviceId", ""));
    }
}
