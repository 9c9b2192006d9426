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
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("locale", "de").commit();
        AppSettings.preLoadSettings(app);

        assertEquals("Amsel", AppSettings.displayName("Turdus merula", "Eurasian Blackbird"));
        assertEquals("Turdus_merula.jpg", AppUtils.getImagePath("Turdus merula", "Eurasian Blackbird"));
        assertNotNull(app.getAssets().open(AppSettings.imagePath("Turdus merula", "Eurasian Blackbird")));
        assertEquals("Unknown Bird", AppUtils.getSpeciesName("Avis ignota", "Unknown Bird"));
        assertEquals("dummy_icon.jpg", AppSettings.imagePath("Avis ignota", "Unknown Bird"));
    }

    @Test
    public void deviceIdIsKeptOnceMade() throws Exception {
        AppSettings.init(RuntimeEnvironment.getApplication());
        String id = AppUtils.getDeviceId();
        Thread.sleep(5);

        assertEquals(10, id.length());
        assertEquals(id, AppUtils.deviceId());
        assertEquals(id, AppSettings.prefs.getString("deviceId", ""));
    }
}
