/*
 * Draws a spectrogram of the audio file named by the filepath argument onto a SurfaceView. When
 * the surface is created, it is cleared to dark blue. The first time only, the samples are read
 * and one spectrum column is rendered per 1024-sample window into a pixel array, which is kept as
 * bitmap. Later surface creations reuse that bitmap. The bitmap and a grid are then drawn and the
 * canvas is posted.
 */
package app.recording;

import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.belvono.mi.kahst.obratec.Logging;
import de.belvono.mi.kahst.obratec.R;

import java.io.IOException;

public class SpectrogramFragment extends Fragment implements SurfaceHolder.Callback {
    public String filePath;
    public Paint paint;
    public Bitmap bitmap;
    public final int sampleRate = 48000;
    /**
     * The clip length in whole seconds. The default of 20 is replaced by the real length after the
     * file is read.
     */
    public int rows = 20;
    public final int windowSize = 1024;
    /**
     * At 48000 Hz with 1024 samples per window, one second gives 46.875 columns. For the default
     * 20 seconds that is 937.5, which is truncated to 937.
     */
    public int spectrogramWidth = (int) ((float) 48000 / 1024 * 20);
    /**
     * 960000 samples is room for 20 seconds at 48000 samples per second. It is replaced by the
     * file's samples on the first render.
     */
    public short[] samples = new short[960000];
    /**
     * Set once the bitmap is built, so later surface creations skip reading and rendering.
     */
    public boolean rendered = false;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.filePath = getArguments().getString("filepath");
        SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.spectrogram_surface);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_spectrogram, viewGroup, false);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.paint = AppUtils.createPaint();
        new Canvas();
        Canvas canvas;
        // lockHardwareCanvas is available from API 26. Older versions lock the software canvas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas = surfaceHolder.lockHardwareCanvas();
        } else {
            canvas = surfaceHolder.lockCanvas();
        }
        if (canvas != null) {
            canvas.drawColor(Color.rgb(30, 30, 70));
        }
        if (!this.rendered) {
            try {
                this.samples = AppUtils.readSamples(this.filePath);
                // Seconds of audio, rounded up. For example, 100000 samples give ceil(2.08) = 3.
                int ceil = (int) Math.ceil((this.samples.length * 1.0d) / this.sampleRate);
                int i = this.rows;
                int i2 = this.windowSize;
                // The width is recomputed only when the length differs from rows. For 3 seconds it
                // becomes (int)(46.875 * 3) = 140.
                if (ceil != i) {
                    this.rows = ceil;
                    this.spectrogramWidth = (int) ((float) this.sampleRate / i2 * ceil);
                }
                Logging.p("SPEC_WIDTH: " + this.spectrogramWidth);
                int i3 = this.spectrogramWidth;
                this.bitmap = null;
                // The number of whole windows. Leftover samples at the end are not drawn.
                int length = this.samples.length / i2;
                // renderSpectrogram returns the array to use next, so its result must replace pixels on
                // every pass.
                int[] pixels = new int[100];
                // The bitmap height is the "max freq" preference (default 12) plus 2, times 500
                // Hz, as a fraction of the 24000 Hz limit, times the window size. With the
                // default, 7000 / 24000 * 1024 is about 298.67, which is cast to 298.
                float i4 = (((AppUtils.prefs.getInt("max freq", 12) + 2) * 500.0f) / (this.sampleRate / 2)) * i2;
                // one spectrum column per window of samples
                for (int i5 = 0; i5 < length; i5++) {
                    short[] sArr = new short[i2];
                    // Copies window i5 into its own array. For example, window 2 covers samples
                    // 2048 to 3071.
                    System.arraycopy(this.samples, i5 * i2, sArr, 0, i2);
                    pixels = AppUtils.renderSpectrogram(i3, (int) i4, pixels, AppUtils.computeSpectrum(sArr, 1));
                }
                // The bitmap is i3 wide and i4 (as int) high. createBitmap needs the pixels array
                // to hold at least width times height values.
                this.bitmap = Bitmap.createBitmap(pixels, i3, (int) i4, Bitmap.Config.ARGB_8888);
                this.rendered = true;
            } catch (IOException e) {
                // A read failure is rethrown as an unchecked exception and is not handled in this
                // fragment.
                throw new RuntimeException(e);
            }
        }
        // The bitmap is drawn on every surface creation, including when it was built on an earlier
        // one.
        AppUtils.drawBitmap(canvas, this.bitmap, this.paint);
        AppUtils.drawGrid(canvas, this.paint);
        surfaceHolder.unlockCanvasAndPost(canvas);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
