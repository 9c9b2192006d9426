/*
 * Keeps the microphone settings and a rolling buffer of 48 kHz mono 16-bit audio that spans
 * displaySeconds. prepareRecording reads the stored preferences for input source, display length,
 * gain in dB and contrast, then builds an AudioRecord and falls back to the default source if that
 * fails. pushSamples scales and clips each new hop, shifts the older audio left and appends the
 * hop at the end. updateSpectrum turns the newest 1024 samples into a spectrum column. The buffer
 * is public: SpectrogramView reads samples directly when it saves a selection.
 */
package app.recording;

import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import de.belvono.mi.kahst.obratec.Activity_Main;
import de.belvono.mi.kahst.obratec.Logging;
import de.belvono.mi.kahst.obratec.R;
import androidx.core.content.ContextCompat;
import tasks.ShowResultRunnable;

public final class AudioRecorder {

    public final Activity_Main activity;
    /**
     * Smallest buffer the platform accepts for 48 kHz mono 16-bit input; it is fixed at
     * construction and reused for every AudioRecord built in prepareRecording.
     */
    public final int minBufferSize;
    public final int hopSize = 256;
    public final int windowSize = 1024;
    public int displaySeconds = 20;
    /**
     * 48000 / 1024 is 46.875 columns per second, so 20 seconds gives 937.5, truncated to 937.
     */
    public int specWidth = (int) ((float) 48000 / windowSize * displaySeconds);
    public int source;
    public double gain = 1.0;
    public double sensitivity = 2.0;
    /**
     * One slot per sample at 48 kHz, so 20 seconds holds 960000 values; prepareRecording replaces
     * the array, emptying it, when the display length changes.
     */
    public short[] samples = new short[48000 * displaySeconds];
    /**
     * 256 * 1024 / 256 = 1024 entries, until updateSpectrum swaps in the array returned by
     * computeSpectrum.
     */
    public int[] spectrum = new int[hopSize * windowSize / 256];
    public boolean recording = false;
    public boolean capturing = false;
    public String filePrefix;
    public Thread thread;
    public AudioRecord recorder;
    public final Activity_Main context;

    public AudioRecorder(final Activity_Main parent, final Activity_Main context, final String id) {
        this.activity = parent;
        this.source = AudioSource.DEFAULT;
        this.minBufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        this.context = context;
        this.filePrefix = "obratec_mobile_" + id + "_recording_";
    }

    /**
     * The newest hopSize slots receive newSamples, so newSamples must hold at most hopSize values;
     * a longer array overruns the end and the second arraycopy throws. Clipping is done in place,
     * so the caller's array is changed.
     */
    public static void pushSamples(AudioRecorder audioRecorder, final short[] newSamples) {
        // apply gain and clip samples
        for (int i = 0; i < newSamples.length; i++) {
            // gain is the linear factor from prepareRecording; with 0.316, an input of 10000
            // becomes 3162.27, which the cast truncates to 3162.
            double sample = newSamples[i] * audioRecorder.gain;

            // Clamping to ±32000 before the cast keeps values inside the short range, so 40000 is
            // stored as 32000 instead of wrapping to a negative number.
            if (sample > 32000)
                newSamples[i] = 32000;
            else if (sample < -32000)
                newSamples[i] = -32000;
            else
                newSamples[i] = (short) sample;
        }

        // shift samples to the left by one hop
        System.arraycopy(audioRecorder.samples, audioRecorder.hopSize, audioRecorder.samples, 0, audioRecorder.samples.length - audioRecorder.hopSize);
        // add new samples
        System.arraycopy(newSamples, 0, audioRecorder.samples, audioRecorder.samples.length - audioRecorder.hopSize, newSamples.length);
    }

    /**
     * Turns the newest window of samples into the spectrum column (one value 0..255 per FFT bin).
     */
    public final void updateSpectrum() {
        short[] window = new short[windowSize];
        // The window is the newest windowSize samples, which are the last four hops of 256.
        System.arraycopy(samples, samples.length - windowSize, window, 0, window.length);
        spectrum = AppUtils.computeSpectrum(window, sensitivity);
    }

    public final void prepareRecording() {

        // Without the microphone permission nothing is changed, so recorder keeps its previous
        // value.
        if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) return;

        try {
            // If reading the device id throws, the prefix uses 0 in its place.
            filePrefix = "obratec_mobile_" + AppUtils.getDeviceId() + "_recording_";
        } catch (Exception ignored) {
            filePrefix = "obratec_mobile_0_recording_";
        }

        // These strings are the ones ColorMapSpinnerListener passes to setInputSource; "default"
        // and any unknown value fall to AudioSource.DEFAULT. Each branch also posts the chosen
        // source's label to the UI thread.
        switch (AppUtils.prefs.getString("inputSource", "unprocessed")) {
            case "mic":
                source = AudioSource.MIC;
                activity.runOnUiThread(new ShowResultRunnable(this, context.getString(R.string.input_source_mic), 6, false));
                break;
            case "unprocessed":
                source = AudioSource.UNPROCESSED;
                activity.runOnUiThread(new ShowResultRunnable(this, context.getString(R.string.input_source_unprocessed), 6, false));
                break;
            case "voice recognition":
                source = AudioSource.VOICE_RECOGNITION;
                activity.runOnUiThread(new ShowResultRunnable(this, context.getString(R.string.input_source_voice_recognition), 6, false));
                break;
            default:
                source = AudioSource.DEFAULT;
                activity.runOnUiThread(new ShowResultRunnable(this, context.getString(R.string.input_source_default), 6, false));
                break;
        }

        // The fallback 15 differs from the field's initial 20, so a first call with nothing stored
        // reallocates to 720000 samples and sets specWidth to 703.
        int newDisplaySeconds = AppUtils.prefs.getInt("display seconds", 15);

        // Only a changed length reallocates; an unchanged one keeps the audio already buffered.
        if (newDisplaySeconds != displaySeconds) {
            displaySeconds = newDisplaySeconds;
            specWidth = (int) ((float) 48000 / windowSize * displaySeconds);
            samples = new short[48000 * displaySeconds];
        }

        Logging.p("SPEC_WIDTH: " + specWidth);
        Logging.p("BUFFER SIZE: " + minBufferSize);

        // Gain is stored in dB and converted as 10^(dB/20): -10 gives about 0.316, 0 gives 1.0 and
        // 6 gives about 1.995.
        float newGain = AppUtils.prefs.getFloat("amplitude gain", -10);
        float shift = AppUtils.prefs.getFloat("spec contrast", 0);
        // A contrast of 0 gives 2.5 and 1 gives 1.5; anything at 2.4 or above is held at the floor
        // of 0.1.
        sensitivity = Math.max(0.1f, -shift + 2.5f);
        gain = Math.pow(10.0, newGain * 0.05);

        System.out.println("GAIN: " + gain);

        // The recorder is built here but not started.
        try {
            recorder = new AudioRecord(source, 48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        } catch (Exception e) {
            e.printStackTrace();

            // The retry uses the default source; if this second construction throws, the exception
            // leaves the method and the layout update below is skipped.
            source = AudioSource.DEFAULT;
            recorder = new AudioRecord(source, 48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        }

        activity.runOnUiThread(new MainLayoutUpdater(activity, 6));
    }
}
