/*
 * Turns spectrum frames into a scrolling spectrogram bitmap on its own thread. setData copies a
 * frame, sizes the image from the frame length times zoom, and raises hasNewData. The run loop
 * polls that flag every millisecond; when it is set, draw has AppUtils.renderSpectrogram update
 * the pixel array and wraps it in a Bitmap for onDrawUpdate. setData and draw are synchronized on
 * the instance, so a frame and its size never change mid-draw.
 */
package de.belvono.mi.kahst.obratec;

import android.graphics.Bitmap;
import android.os.SystemClock;

import app.recording.AppUtils;

public abstract class SpectrogramDrawer implements Runnable {

    private int spec_width = 10;
    private int spec_height = 10;

    private int[] pixels = new int[spec_width*spec_height];
    private int[] spec = new int[spec_width*spec_height];
    private Bitmap bmp;

    private volatile Thread drawThread;
    private boolean isDrawing = false;
    private volatile boolean drawFlag = false;
    private volatile boolean hasNewData = false;

    private float zoom = 0.5f;

    public SpectrogramDrawer() {
        AppUtils.selectColorMap("viridis");
    }

    public void setMaxFrequency(int sampleRate, int freq) {
        freq = freq > 20 ? 20 : freq;
        // freq is capped at 20. For example, freq 10 at 48000 Hz gives 12 * 500 / 24000 = 0.25, so
        // a 1024-entry frame yields 256 rows; the new zoom applies from the next setData.
        zoom = (freq+2)*(500.0f) / (sampleRate / 2);
        onMaxFrequencyChanged(freq);
    }

    public synchronized void setData(int[] x, int width) {

        if(x == null)
            return;

        spec = x.clone();
        spec_width = width;

        spec_height = (int) (spec.length * zoom);

        // A size change reallocates pixels and so blanks the image drawn so far.
        if(pixels.length != spec_width*spec_height)
            pixels = new int[spec_width*spec_height];

        hasNewData = true;
    }

    public void start() {

        // No-op while a draw thread runs. One that stop() ended may still be drawing; it exits once
        // a new thread took its place.
        if(!drawFlag) {
            loadColormap();
            drawThread = new Thread(this);
            drawFlag = true;
            drawThread.start();
        }
    }

    public void stop() {
        drawFlag = false;
    }

    public void clear() {
        pixels = new int[pixels.length];
    }

    public Bitmap getBitmap() {

        // Null until the first draw has run.
        if(bmp != null)
            return bmp.copy(Bitmap.Config.ARGB_8888, false);

        return null;
    }

    public void loadColormap() {
        AppUtils.selectColorMap(Settings.getColorMap());
    }

    private synchronized void draw() {

        // Height is 0 when zoom times the frame length is below 1; then nothing is drawn.
        if(spec_width > 0 && spec_height > 0) {

            // shift left and paint the newest column
            pixels = AppUtils.renderSpectrogram(spec_width, spec_height, pixels, spec);

            //////CREATE BITMAP

            bmp = Bitmap.createBitmap(pixels, spec_width, spec_height, Bitmap.Config.ARGB_8888);
            onDrawUpdate(bmp);

        } else {
            SystemClock.sleep(1);
        }
    }

    @Override
    public void run() {
        isDrawing = true;

        while(drawFlag && drawThread == Thread.currentThread()) {
            if(hasNewData) {
                // Cleared before drawing, so data set during the draw is drawn next.
                hasNewData = false;
                draw();
            } else {
                SystemClock.sleep(1);
            }
        }

        isDrawing = false;
    }

    public abstract void onDrawUpdate(Bitmap bmp);
    public abstract void onMaxFrequencyChanged(int maxFreq);
}
