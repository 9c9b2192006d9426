/*
 * Captures microphone audio on a dedicated thread. Each 256-sample block is boosted and clipped,
 * and the newest DISPLAY_SECONDS of audio are kept in a rolling buffer that getRawSignal and
 * saveFile later slice and write out as WAV. After every 1024 new samples, a separate thread takes
 * the newest window and turns it into a spectrum frame with AppUtils.computeSpectrum. The record
 * loop then hands that frame and the column count to the subclass. start, stop and restart only
 * flip the volatile recordFlag, and the record thread itself calls init, so settings are reread
 * and a new AudioRecord is built on each start.
 */
package de.belvono.mi.kahst.obratec;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Environment;
import android.os.SystemClock;

import java.io.File;

import app.recording.AppUtils;

public abstract class Recorder {

    //AUDIO RECORDING PARAMETERS
    private int AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;
    public int SAMPLE_RATE = 48000;
    private int CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNELS, AUDIO_FORMAT);

    public double MAGNITUDE_SCALE = 2.2;
    public double PX_VALUE_MULTIPLY = 75;
    private String AUDIO_RECORDING_FILE_NAME = "obratec_mobile_1_recording_";

    //FFT PARAMETERS
    private int BLOCK_SIZE = 256;       //samples per read
    public int DISPLAY_SECONDS = 20;
    private int WINDOW_SIZE = 1024;
    private int OVERLAP = 0;
    /**
     * Number of spectrum columns that cover DISPLAY_SECONDS: 48000 / 1024 * 20 = 937.5, truncated
     * to 937.
     */
    private int SPEC_WIDTH = (int) ((float)SAMPLE_RATE / (WINDOW_SIZE - OVERLAP) * DISPLAY_SECONDS);

    //PROCESSING SETTINGS
    private double GAIN = 1.0;
    private double SENSITIVITY = 2.0;

    private AudioManager am;
    private Context context;
    private AudioRecord recorder;
    private Thread recordThread;
    private Thread fftThread;

    /**
     * Rolling buffer of the last DISPLAY_SECONDS of boosted samples, newest at the end; 48000 * 20
     * = 960000 shorts by default.
     */
    private short rawAudio[] = new short[SAMPLE_RATE * DISPLAY_SECONDS];
    private int specData[] = new int[WINDOW_SIZE];

    public volatile boolean isRecording = false;
    private volatile boolean recordFlag = false;

    public Recorder(Context context, String deviceId) {
        this.context = context;
        // setRecordingName replaces this name on every init, reading the id from Settings instead.
        AUDIO_RECORDING_FILE_NAME = "obratec_mobile_" + deviceId + "_recording_";
    }

    /**
     * Runs on the record thread at each start; the settings go first because the AudioRecord below
     * uses the AUDIO_SOURCE they choose.
     */
    public void init() {

        //adapt settings
        setRecordingName();
        setInputSource();
        setDisplaySeconds();
        setSensitivity();

        //init audio recorder
        try {
            recorder = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE, CHANNELS, AUDIO_FORMAT, BUFFER_SIZE);
        } catch (Exception ex) {
            ex.printStackTrace();
            // If the chosen source is rejected, init retries once with the default source; a
            // second exception propagates to the record thread.
            AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;
            recorder = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE, CHANNELS, AUDIO_FORMAT, BUFFER_SIZE);
        }

        createSignalEnhancement();

        onInit();
    }

    private void setRecordingName() {
        try {
            AUDIO_RECORDING_FILE_NAME = "obratec_mobile_" + Settings.getDeviceId() + "_recording_";
        } catch (Exception ex) {
            AUDIO_RECORDING_FILE_NAME = "obratec_mobile_0_recording_";
        }
    }

    private void createSignalEnhancement() {

        //effects are only probed, none of them is enabled
        recorder.getAudioSessionId();
        NoiseSuppressor.isAvailable();
        AutomaticGainControl.isAvailable();
        AcousticEchoCanceler.isAvailable();
    }

    private void setInputSource() {
        String inputSource = Settings.getInputSource();

        // Unknown strings fall through to the default source; the subclass is told the localized
        // label of the source actually used.
        switch(inputSource) {
            case "unprocessed":
                AUDIO_SOURCE = MediaRecorder.AudioSource.UNPROCESSED;
                onInputSourceChange(context.getString(R.string.m_unprocessed));
                break;
            case "mic":
                AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
                onInputSourceChange(context.getString(R.string.m_mic));
                break;
            case "voice recognition":
                AUDIO_SOURCE = MediaRecorder.AudioSource.VOICE_RECOGNITION;
                onInputSourceChange(context.getString(R.string.m_voice_recognition));
                break;
            case "default":
            default:
                AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;
                onInputSourceChange(context.getString(R.string.m_default));
        }
    }

    private void setDisplaySeconds() {
        int displaySeconds = Settings.getDisplaySeconds();

        // Arrays are reallocated only when the value changes, so an unchanged setting keeps the
        // buffered audio while a change discards it.
        if(displaySeconds != DISPLAY_SECONDS) {
            DISPLAY_SECONDS = displaySeconds;
            SPEC_WIDTH = (int) ((float)SAMPLE_RATE / (WINDOW_SIZE - OVERLAP) * DISPLAY_SECONDS);
            rawAudio = new short[SAMPLE_RATE * DISPLAY_SECONDS];
        }

        Logging.p("SPEC_WIDTH: " + SPEC_WIDTH);
        Logging.p("BUFFER SIZE: " + BUFFER_SIZE);
    }

    private void setSensitivity() {
        float gain = Settings.getAmplitudeGain();
        // Higher contrast lowers SENSITIVITY: contrast 1 gives 1.5, while contrast 3 would give
        // -0.5 and is raised to the 0.1 floor.
        this.SENSITIVITY = Math.max(0.1f, -Settings.getSpectrogramContrast() + 2.5f);     //prevent negative sensitivity
        setGain(gain);
    }

    public void setGain(double gain) {
        // Treats gain as decibels of amplitude: 20 gives 10, 6 gives about 2.0, 0 gives 1.
        GAIN = Math.pow(10.0, gain * 0.05);
        System.out.println("GAIN: " + GAIN);
    }

    public void start() {
        // isRecording is set only once the record thread has started its AudioRecord and is
        // cleared when that thread ends, so start is ignored while a previous loop is still
        // running.
        if(!isRecording) {
            recordFlag = true;
            startContinuousRecording();
        }
    }

    public void stop() {
        recordFlag = false;
    }

    public void restart() {
        stop();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The pause gives the old record loop time to leave and clear isRecording; if it
                // has not, this start() does nothing.
                SystemClock.sleep(250);
                start();
            }
        };

        (new Thread(task)).start();
    }

    public void clear() {
        rawAudio = new short[SAMPLE_RATE * DISPLAY_SECONDS];
        specData = new int[WINDOW_SIZE];
    }

    private void startContinuousRecording() {
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {

                //Set thread priority to most important to get enough processing time
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

                short buffer[] = new short[BLOCK_SIZE];
                int blocks = 0;

                //Init object
                init();

                try {

                    recorder.startRecording();
                    isRecording = true;

                    while (recordFlag) {

                        //Read into buffer and copy to raw audio array
                        recorder.read(buffer, 0, buffer.length);
                        writeRawAudio(buffer);

                        //Increase sample block counter
                        blocks++;

                        // With 1024-sample hops and 256-sample blocks, an FFT is requested every 4
                        // blocks, about every 21 ms at 48 kHz. The frame passed on may still be
                        // the previous one, since the FFT runs on its own thread.
                        if((WINDOW_SIZE-OVERLAP) <= blocks*BLOCK_SIZE) {

                            //run fft
                            startFFT();

                            //Process data that should be displayed....
                            onSpecDataUpdate(specData, SPEC_WIDTH);

                            //reset block counter
                            blocks = 0;
                        }
                    }

                    // Normal exit after stop(): the recorder is stopped and released here, then
                    // nulled below so the next start builds a fresh one.
                    recorder.stop();
                    recorder.release();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Clearing the flag keeps the state consistent after a failure; recorder may
                    // be null if init threw before creating it.
                    stop();
                    if (recorder != null) {
                        recorder.release();
                    }
                }

                recorder = null;
                isRecording = false;
            }
        });

        recordThread.start();
    }

    private void writeRawAudio(short[] buffer) {

        //boost audio and clipping
        for(int i = 0; i < buffer.length; i++) {

            // Samples are scaled by GAIN and clamped to ±32000, so with GAIN 10 a sample of 5000
            // becomes 32000 instead of wrapping around.
            double sample = buffer[i] * GAIN;

            if(sample > 32000)
                buffer[i] = (short)32000;

            else if(sample < -32000)
                buffer[i] = (short)-32000;

            else
                buffer[i] = (short)sample;
        }

        // COPY BUFFER TO RAW AUDIO ARRAY, SHIFT OLD VALUES...
        System.arraycopy(rawAudio, BLOCK_SIZE, rawAudio, 0, rawAudio.length - BLOCK_SIZE);
        // Old samples shift left by one block and the new block lands at the end; this relies on
        // buffer.length equal to BLOCK_SIZE.
        System.arraycopy(buffer, 0, rawAudio, rawAudio.length - BLOCK_SIZE, buffer.length);
    }

    private short[] applyHannWindow(short[] data) {

        int N = data.length;

        return applyHannWindow(data, 0, N);
    }

    /**
     * Multiplies n samples from offset by 0.5(1 − cos(2πj/n)), with j counted from offset, so the
     * first sample becomes 0 and the middle one is unchanged; data is changed in place and
     * returned.
     */
    private short[] applyHannWindow(short[] data, int offset, int n) {

        final double PI_M2 = (Math.PI * 2.0f);
        int N = n;

        for(int k = offset; k < n+offset; k++) {
            double window = 0.5 * (1.0 - Math.cos((k-offset) * PI_M2 / N));
            data[k] = (short)(data[k] * window);
        }

        return data;
    }

    private void startFFT() {

        //check FFT thread
        if(fftThread == null || !fftThread.isAlive()) {
            fftThread = new Thread(new Runnable() {

                short window[] = new short[WINDOW_SIZE];

                @Override
                public void run() {

                    //Extract window from raw signal buffer
                    System.arraycopy(rawAudio, rawAudio.length - WINDOW_SIZE, window, 0, window.length);

                    //FFT, magnitude in dB, add to data array
                    specData = AppUtils.computeSpectrum(window, SENSITIVITY);
                }
            });
            fftThread.start();
        }
    }

    // scaleAmplitude is AppUtils.computeSpectrum.

    public short[] getRawSignal(float s0, float s1) {

        //calculate selection in audio array

        int m0 = (int)(rawAudio.length * s0);
        // s0 and s1 are fractions of the buffer, with s0 expected not to exceed s1.
        int m1 = (int)(rawAudio.length * s1);

        //stretch limits to minimum length
        while(Math.abs(m0-m1) < SAMPLE_RATE * 1.5) {
            m0 = m0 - 100;
            m1 = m1 + 100;

            m0 = Math.max(0, m0);
            m1 = Math.min(rawAudio.length-1, m1);

            //end loop if borders are reached
            if(m0 == 0 && m1 == rawAudio.length-1)
                break;
        }

        Logging.p(s0 + ":" + s1 + ":" + m0 + ":" + m1 + ":" + SPEC_WIDTH);

        //Array bounds...
        if (m0 < 0)
            m0 = 0;

        if (m1 > rawAudio.length - 1)
            m1 = rawAudio.length - 1;

        // The copy covers m0 up to but not including m1.
        short[] output = new short[Math.abs(m0 - m1)];
        System.arraycopy(rawAudio, m0, output, 0, output.length);

        return output;
    }

    private short[] normalizeAudio(short[] data) {

        // target peak amplitude
        final int MAX_RANGE = 12000;

        // search for max value
        int maxValue = 1;
        // maxValue starts at 1, so all-zero input is divided by 1 and stays zero.
        for(int i = 0; i < data.length; i++) {
            if(Math.abs(data[i]) > maxValue)
                maxValue = Math.abs(data[i]);
        }

        // norm data
        for(int i = 0; i < data.length; i++) {
            // Scales so the peak becomes 12000: a peak of 6000 doubles every sample and a peak of
            // 24000 halves it. The input array itself is overwritten.
            data[i] = (short)(MAX_RANGE/(double)maxValue * data[i]);
        }

        return data;
    }

    public String saveFile(short[] data) {

        //get recorder id
        int recId = Settings.getRecordingId();

        //storage dirs
        if(PermissionsUtils.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            File sharedStorage = new File(Environment.getExternalStorageDirectory(), "ObraTec");

            if(!sharedStorage.exists()) {
                sharedStorage.mkdirs();
            }
        } else {
            File sharedStorage = new File(context.getFilesDir(), "ObraTec");

            if(!sharedStorage.exists()) {
                sharedStorage.mkdirs();
            }
        }

        Wave wave = new Wave(SAMPLE_RATE, (short) 1, normalizeAudio(data), 0, data.length - 1);

        if(PermissionsUtils.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            if(wave.writeToFile(Environment.getExternalStorageDirectory().getPath() + "/ObraTec/",
                    AUDIO_RECORDING_FILE_NAME + recId + ".wav")) {
                return Environment.getExternalStorageDirectory().getPath() + "/ObraTec/" + AUDIO_RECORDING_FILE_NAME + recId + ".wav";
            }
        } else if(wave.writeToFile(context.getFilesDir().getPath() + "/ObraTec/",
                AUDIO_RECORDING_FILE_NAME + recId + ".wav")) {
            return context.getFilesDir().getPath() + "/ObraTec/" + AUDIO_RECORDING_FILE_NAME + recId + ".wav";
        }

        // An empty string signals that the WAV could not be written.
        return "";
    }

    public int estimateFileSize(float s) {
        //calculate rough estimate for file size in kB (16 bit per sample mono; might differ)
        int fileSizeKb = (int)(SAMPLE_RATE * s * 16.0f / 8.0f / 1024.0f);
        return fileSizeKb;
    }

    /**
     * Called at the end of init on the record thread, once the AudioRecord exists.
     */
    public abstract void onInit();
    public abstract void onInputSourceChange(String inputSource);
    /**
     * Called on the record thread with the current frame and the SPEC_WIDTH column count.
     */
    public abstract void onSpecDataUpdate(int[] specData, int width);
}
