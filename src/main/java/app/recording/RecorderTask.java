/*
 * Runs one of two jobs for an AudioRecorder, chosen by mode. Mode 0 writes the current time into
 * the activity's header title. Any other mode runs the capture loop: it reads hop-sized blocks of
 * samples and hands each one to AudioRecorder.pushSamples. When enough hops fill a window, it
 * starts a ShowResultRunnable if none is running, copies the recorder's spectrum into the
 * activity's SpectrogramRenderer and posts a mode-0 task to the UI thread. The loop runs until
 * recorder.capturing is cleared elsewhere; then the native recorder is stopped, released and set
 * to null.
 */
package app.recording;

import de.belvono.mi.kahst.obratec.Activity_Main;

import java.text.SimpleDateFormat;
import java.util.Date;

import tasks.ShowResultRunnable;

public final class RecorderTask implements Runnable {
    public final AudioRecorder recorder;
    public final int mode;

    public RecorderTask(AudioRecorder recorder, int mode) {
        this.mode = mode;
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AudioRecorder current = this.recorder;
                try {
                    // The full date-and-time pattern is tried first. If anything in formatting or
                    // setText throws, the shorter time-only pattern is written instead.
                    current.activity.headerTitleView.setText(new SimpleDateFormat("yyyy-MM-dd | HH:mm:ss.SSS").format(new Date(System.currentTimeMillis())));
                    return;
                } catch (Exception e) {
                    current.activity.headerTitleView.setText(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(System.currentTimeMillis())));
                    return;
                }
            default:
                // Raise thread priority for audio capture
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

                // Read samples until user stops the recording
                int count = 0;
                // One buffer of one hop is allocated and reused, so pushSamples receives the same
                // array on every read.
                int bufferSize = recorder.hopSize;
                short[] buffer = new short[bufferSize];
                recorder.prepareRecording();
                try {
                    recorder.recorder.startRecording();
                    recorder.recording = true;
                    // Capture continues while recorder.capturing is true; setting it false ends the
                    // loop. Each read requests one hop of samples.
                    while (recorder.capturing) {
                        recorder.recorder.read(buffer, 0, bufferSize);
                        AudioRecorder.pushSamples(recorder, buffer);
                        ++count;
                        // count holds the hops read since the last update. For example, windowSize
                        // 4096 and hopSize 1024 trigger an update on every fourth read, after
                        // which count restarts at 0.
                        if (recorder.windowSize <= recorder.hopSize * count) {
                            // At most one result thread runs at a time: a new one starts only if
                            // none exists yet or the previous one has finished.
                            if (recorder.thread == null || !recorder.thread.isAlive()) {
                                recorder.thread = new Thread(new ShowResultRunnable(recorder));
                                recorder.thread.start();
                            }
                            int[] frameValues = recorder.spectrum;
                            int frameOffset = recorder.specWidth;
                            Activity_Main activity = recorder.activity;
                            SpectrogramRenderer spectrum = activity.spectrogram;
                            if (frameValues != null) {
                                // The renderer gets its own copy of the spectrum while the
                                // recorder keeps its array. dirty is set last, after the pixels
                                // and sizes are in place.
                                int[] values = spectrum.pixelsIn = frameValues.clone();
                                spectrum.width = frameOffset;
                                // Example: 1024 values at scale 0.29 gives 298 rows.
                                spectrum.height = (int) (values.length * spectrum.heightFraction);
                                spectrum.dirty = true;
                            }
                            // This loop blocks its own thread, so the header update is posted
                            // through runOnUiThread as a mode-0 task.
                            activity.runOnUiThread(new RecorderTask(recorder, 0));
                            count = 0;
                        }
                    }
                    recorder.recorder.stop();
                    recorder.recorder.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the loop flag is cleared and the recorder released.
                    recorder.capturing = false;
                    if (recorder.recorder != null) {
                        recorder.recorder.release();
                    }
                }
                // This is reached after a normal stop and after a failure alike, so
                // recorder.recorder is null and recording is false either way.
                recorder.recorder = null;
                recorder.recording = false;
                return;
        }
    }
}
