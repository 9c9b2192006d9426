/*
 * Drives the main screen under Robolectric with a synthetic microphone. Setup grants audio
 * permission, sets two settings flags and has ShadowAudioRecord return a continuous sine tone.
 * Each test starts the activity and lets capture run for a second of real time, then idles the
 * main looper. The tests then check the spectrogram pixels, drawing across a pause and resume, the
 * WAV written for a selected range, the gain menu and the location line. The tap and touch helpers
 * dispatch synthetic events and idle the looper, so handlers run before the assertions.
 */
package de.belvono.mi.kahst.obratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import app.recording.AppUtils;
import app.recording.SaveRecordingClickListener;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ActivityMainTest {
    /** Bin 64 of a 1024-point FFT at 48 kHz: a 3000 Hz tone. */
    static final int BIN = 64;

    Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so the After method can pause whichever activity the test started.
     */
    ActivityController<Activity_Main> controller;

    @Before
    public void feedTone() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("quality", true).putBoolean("1000species", true).commit();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter carries over between reads, so the sine continues without a phase
            // jump from one buffer to the next.
            long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, n++) {
                    // Amplitude 10000 fits in a short. With BIN 64 over a period of 1024 samples,
                    // each cycle spans 16 samples, which at 48 kHz is 3000 Hz.
                    data[offset + i] = (short) (10000 * Math.sin(2 * Math.PI * BIN * n / 1024));
                }
                try {
                    // Sleeping 2 ms per read keeps reads from returning back to back.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    // Returning 0 on interrupt reports that no samples were read.
                    return 0;
                }
                return size;
            }
        });
    }

    @After
    public void stop() {
        // controller is null only if start never ran.
        if (controller != null) controller.pause();
    }

    Activity_Main start() throws InterruptedException {
        // setup() runs create through resume. The second of real time lets the capture thread fill
        // buffers, and idling then runs the UI work it posted.
        controller = Robolectric.buildActivity(Activity_Main.class).setup();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void toneShowsAsBrightRowAtItsFrequencyUntilThePauseIconIsTapped() throws Exception {
        Activity_Main a = start();
        assertTrue(a.recorder.recording);
        tap(a.stopButtonIcon);
        // Polls up to 100 times at 20 ms, two seconds in all, for the recorder to register the
        // stop.
        for (int i = 0; i < 100 && a.recorder.recording; i++) Thread.sleep(20);
        assertFalse(a.recorder.recording);
        int[] px = a.spectrogram.pixelsOut;
        int w = a.spectrogram.width;
        // pixelsOut is row-major with width w, so its length divided by w gives the row count.
        int h = px.length / w;
        int brightest = -1;
        int best = -1;
        for (int row = 0; row < h; row++) {
            // Index row * w + w - 1 is the rightmost pixel of each row.
            int c = px[row * w + w - 1];
            // Brightness is the sum of the three channels; the strict > keeps the first row on
            // ties.
            int lum = Color.red(c) + Color.green(c) + Color.blue(c);
            if (lum > best) {
                best = lum;
                brightest = row;
            }
        }
        // Row 0 is the top, so bin 64 counted up from the bottom row is expected at h - 1 - 64;
        // with 512 rows that is row 447.
        assertEquals(h - 1 - BIN, brightest);
    }

    @Test
    public void theSpectrogramKeepsDrawingWhenTheScreenPausesAndResumesDuringAFrame() throws Exception {
        Activity_Main a = start();
        // The real holder is kept so the proxy can forward every call to it.
        SurfaceHolder holder = a.specView.surfaceHolder;
        CountDownLatch inFrame = new CountDownLatch(1);
        CountDownLatch resumed = new CountDownLatch(1);
        AtomicInteger frames = new AtomicInteger();
        // a slow frame: the drawing thread waits for its canvas until the screen is back
        a.specView.surfaceHolder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    // Only lockCanvas is slowed. Each call is counted, the first one opens
                    // inFrame, and every call waits until resumed opens.
                    if (method.getName().equals("lockCanvas")) {
                        frames.incrementAndGet();
                        inFrame.countDown();
                        resumed.await();
                    }
                    return method.invoke(holder, args);
                });
        // Waits up to five seconds for the drawing thread to be inside a frame before pausing.
        assertTrue(inFrame.await(5, TimeUnit.SECONDS));
        // Pause and resume both happen while the drawing thread is blocked in lockCanvas.
        controller.pause().resume();
        resumed.countDown();
        Thread.sleep(300);
        // Two readings 300 ms apart; a rising count shows frames keep coming after the resume, not
        // just the one that was blocked.
        int drawn = frames.get();
        Thread.sleep(300);
        assertTrue(frames.get() > drawn);
    }

    @Test
    public void selectedRangeBecomesWavAndOpensAnalysis() throws Exception {
        Activity_Main a = start();
        View v = a.specView;
        int w = v.getWidth();
        // Drags from 10% to 60% of the view's width at a fixed y.
        touch(v, MotionEvent.ACTION_DOWN, 0.1f * w);
        touch(v, MotionEvent.ACTION_MOVE, 0.6f * w);
        touch(v, MotionEvent.ACTION_UP, 0.6f * w);

        int n = a.recorder.samples.length;
        // The expected count follows the screen-to-sample mapping. Each x is truncated to a whole
        // pixel, divided by the width, scaled by the buffer length and truncated again. For
        // example, w = 1000 and n = 480000 give 288000 - 48000 = 240000 samples.
        int count = (int) (n * ((int) (0.6f * w) / (float) w)) - (int) (n * ((int) (0.1f * w) / (float) w));
        // The clip is expected as filePrefix followed by 0.wav in the ObraTec folder of the app's
        // files.
        byte[] b = Files.readAllBytes(new File(a.getFilesDir(), "ObraTec/" + a.recorder.filePrefix + "0.wav").toPath());
        ByteBuffer h = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(b, 0, 4));
        // The RIFF size is the file length minus the 8 bytes of the RIFF id and size fields.
        assertEquals(b.length - 8, h.getInt(4));
        assertEquals("WAVEfmt ", new String(b, 8, 8));
        // A fmt chunk size of 16, format 1 and 1 channel describe plain mono PCM.
        assertEquals(16, h.getInt(16));
        assertEquals(1, h.getShort(20));
        assertEquals(1, h.getShort(22));
        assertEquals(48000, h.getInt(24));
        // Byte rate 96000 is 48000 samples/s times 2 bytes; block align 2 and 16 bits per sample
        // match one 16-bit channel.
        assertEquals(96000, h.getInt(28));
        assertEquals(2, h.getShort(32));
        assertEquals(16, h.getShort(34));
        assertEquals("data", new String(b, 36, 4));
        // The data size is 2 bytes per selected sample, and the file is the 44-byte header plus
        // that data.
        assertEquals(2 * count, h.getInt(40));
        assertEquals(44 + 2 * count, b.length);

        assertEquals(View.VISIBLE, a.playbackLayout.getVisibility());
        assertTrue(a.analysisButton.isEnabled());
        // Both the analysis button and the info text must carry the save listener.
        assertTrue(shadowOf(a.analysisButton).getOnClickListener() instanceof SaveRecordingClickListener);
        assertTrue(shadowOf(a.analysisInfoView).getOnClickListener() instanceof SaveRecordingClickListener);
    }

    @Test
    public void gainChoiceIsStoredClippedAndCheckedOnTheNextMenu() throws Exception {
        Activity_Main a = start();
        // Choosing +20 stores 20 as the float "amplitude gain" preference.
        shadowOf(a).clickMenuItem(R.id.ampPlus20);
        assertEquals(20f, AppUtils.prefs.getFloat("amplitude gain", 0), 0);

        // capture restarts with the new gain: the tone now clips at 32000 instead of wrapping
        Thread.sleep(1000);
        // The real sleeps let capture restart on its own thread; the virtual second runs delayed
        // main-thread work.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Thread.sleep(500);
        int clipped = 0;
        short[] s = a.recorder.samples;
        // A gain of 20 pushes the 10000-amplitude tone past the limit, so more than half of the
        // last 1024 samples must read exactly ±32000.
        for (int i = s.length - 1024; i < s.length; i++) {
            if (Math.abs(s[i]) == 32000) clipped++;
        }
        assertTrue(clipped > 512);
        controller.pause();

        // A new activity must check the item matching the stored gain when it builds its options
        // menu.
        Activity_Main b = start();
        assertTrue(b.optionsMenu.findItem(R.id.ampPlus20).isChecked());
    }

    @Test
    public void locationFixShowsInLocationLine() throws Exception {
        // Permission and an enabled GPS provider are set before start, because the activity is
        // created inside start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity_Main a = start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        // simulateLocation hands the fix to registered listeners, and the idle runs the resulting
        // UI update.
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The line shows a "Time: " label followed by latitude and longitude as the activity
        // formats them.
        assertEquals("Time: 52.52, 13.405", a.timeView.getText().toString());
    }

    /** A finger's tap at the centre of the view, where it shows on the screen. */
    static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates plus half the size give the centre. Dispatching on the root view
        // routes the tap through normal hit-testing, so a view lying on top receives it instead.
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View v, int action, float x) {
        // Sends the event straight to the view, with x in view coordinates and a fixed y of 10.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
