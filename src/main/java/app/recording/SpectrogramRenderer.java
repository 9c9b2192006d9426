package app.recording;

import android.graphics.Bitmap;
import android.os.SystemClock;

import de.belvono.mi.kahst.obratec.Activity_Main;

/**
 * Render loop. Setting dirty requests one frame, and clearing started ends the loop.
 */
public final class SpectrogramRenderer implements Runnable {

    public final Activity_Main activity;

    public int width = 10;
    public int height = 10;
    public int[] pixelsOut = new int[width * height];
    public int[] pixelsIn = new int[width * height];
    public Bitmap bitmap;
    public volatile boolean running = false;
    public volatile boolean started = false;
    public volatile boolean dirty = false;
    /** The thread whose loop draws; one that pauseRecording ended and that was replaced exits. */
    public volatile Thread thread;
    public float heightFraction = 0.5f;

    public SpectrogramRenderer(final Activity_Main parent) {
        this.activity = parent;
        AppUtils.selectColorMap("viridis");
    }

    public static void applyColorMap() {
        String tempColorMap = AppUtils.prefs.getString("colorMap", "viridis");
        AppUtils.selectColorMap(tempColorMap);
    }

    @Override
    public final void run() {
        // running becomes false only after the loop exits because started was cleared or another
        // thread took this one's place.
        running = true;

        while (started && thread == Thread.currentThread()) {
            // Polls for a request every 1 ms.
            if (!dirty) {
                SystemClock.sleep(1);
                continue;
            }
            // Cleared before drawing, so a request made during the frame is drawn next. A request
            // made while the size is zero is dropped, not retried.
            dirty = false;

            if (width > 0 && height > 0) {
                // pixelsIn must hold width * height entries. The defaults give 10 * 10 = 100.
                pixelsOut = AppUtils.renderSpectrogram(width, height, pixelsOut, pixelsIn);
                bitmap = Bitmap.createBitmap(pixelsOut, width, height, Bitmap.Config.ARGB_8888);
                activity.specView.setBitmap(bitmap);
            } else {
                SystemClock.sleep(1);
            }
        }

        running = false;
    }

}
