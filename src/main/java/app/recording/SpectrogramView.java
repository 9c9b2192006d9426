/*
 * A spectrogram surface on the main screen that turns a selected range into a saved clip. The
 * constructor resets the touch state, reads the "max freq" preference and registers the view as
 * its own touch listener. When save is set, onRangeSelected maps the fractions s and e onto the
 * recorder's sample buffer and widens the span to at least 1.5 seconds. It then normalizes the
 * copy, writes it as a 48 kHz mono WAV and wires the analysis buttons to the saved path. Either
 * way it posts the selected time range, in seconds, to the result text.
 */
package app.recording;

import android.Manifest;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;

import builders.WavWriter;
import androidx.core.content.ContextCompat;
import de.belvono.mi.kahst.obratec.Activity_Main;
import de.belvono.mi.kahst.obratec.Logging;
import de.belvono.mi.kahst.obratec.PermissionsUtils;

import java.io.File;
import de.belvono.mi.kahst.obratec.R;

public final class SpectrogramView extends SpectrogramBase {

    public final Activity_Main activity;

    public SpectrogramView(final Activity_Main parent, final Activity_Main context) {
        super(context);

        this.activity = parent;
        touching = false;
        selecting = false;
        drawing = false;
        canvas = new Canvas();
        // (-1, -1) marks that no touch has started or ended yet.
        touchStart = new Point(-1, -1);
        touchEnd = new Point(-1, -1);
        // SettingsSeekBarListener writes this key; the value is 12 when nothing has been stored.
        maxFrequency = AppUtils.prefs.getInt("max freq", 12);

        axisWidth = 110;

        surfaceHolder = this.getHolder();
        paint = AppUtils.createPaint();

        setOnTouchListener(this);
    }

    @Override
    public final void onRangeSelected(float s, float e, boolean save) {

        final Activity_Main parent = activity;

        if (save) {
            AudioRecorder audioRecorder = parent.recorder;
            // s and e are fractions of the buffer: with 15 seconds (720000 samples), s = 0.5 and e
            // = 0.52 give 360000 and 374400.
            int startIndex = (int) ((float) audioRecorder.samples.length * s);
            int endIndex = (int) ((float) audioRecorder.samples.length * e);

            // widen the selection to at least 1.5 seconds
            while (Math.abs(startIndex - endIndex) < 1.5 * 48000) {
                // Each pass moves both ends 100 samples outward, clamped to the buffer. In the
                // example the span of 14400 needs 288 passes to reach 72000, giving 331200 to
                // 403200. A buffer shorter than 1.5 seconds stops once both ends are clamped.
                startIndex -= 100;
                endIndex += 100;

                startIndex = Math.max(0, startIndex);
                endIndex = Math.min(audioRecorder.samples.length - 1, endIndex);

                if (startIndex == 0 && endIndex == audioRecorder.samples.length - 1)
                    break;
            }

            Logging.p(s + ":" + e + ":" + startIndex + ":" + endIndex + ":" + audioRecorder.specWidth);

            if (startIndex < 0) startIndex = 0;

            // The length is the distance between the indices, so the sample at endIndex itself is
            // excluded; 403200 - 331200 = 72000 samples, or 1.5 seconds.
            short[] samples = new short[Math.abs(startIndex - (Math.min(endIndex, audioRecorder.samples.length - 1)))];

            System.arraycopy(audioRecorder.samples, startIndex, samples, 0, samples.length);

            AudioRecorder recorder = parent.recorder;
            // The file name uses the stored id (0 if none), so two saves under the same id produce
            // the same name.
            int recordingId = AppUtils.prefs.getInt("recordingId", 0);
            Context context = recorder.context;

            // make sure the output folder exists
            if (PermissionsUtils.hasPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                File folder = new File(Environment.getExternalStorageDirectory(), "ObraTec");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            } else {
                File folder = new File(context.getFilesDir(), "ObraTec");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            }

            // normalize to a peak of 12000
            int peak = 1;
            // peak starts at 1, so an all-zero clip is divided by 1 and stays silent.
            for (int i = 0; i < samples.length; i++) {
                if (Math.abs(samples[i]) > peak) {
                    peak = Math.abs(samples[i]);
                }
            }
            for (int i = 0; i < samples.length; i++) {
                // Every sample is scaled by 12000 / peak: a clip peaking at 3000 is multiplied by
                // 4, and one peaking at 24000 is halved.
                samples[i] = (short) (samples[i] * (12000.0 / peak));
            }

            // 16 bit mono PCM WAV at 48 kHz
            int dataSize = samples.length * 2;
            // Two bytes per sample plus the 44-byte header: 72000 samples give 144000 data bytes
            // and a 144044-byte file.
            int fileSize = dataSize + 44;
            WavWriter wav = new WavWriter(0);
            wav.position = 0;
            wav.content = new byte[fileSize];
            wav.writeString("RIFF");
            // The RIFF size counts everything after its first 8 bytes, for example 144036.
            wav.writeInt(fileSize - 8);
            wav.writeString("WAVE");
            wav.writeString("fmt ");
            // The fmt chunk holds chunk size 16, format 1 (PCM), 1 channel, 48000 Hz, a byte rate
            // of 48000 * 2 = 96000, block align 2 and 16 bits per sample.
            wav.writeInt(16);
            wav.writeShort((short) 1);
            wav.writeShort((short) 1);
            wav.writeInt(48000);
            wav.writeInt(96000);
            wav.writeShort((short) 2);
            wav.writeShort((short) 16);
            wav.writeString("data");
            // The data chunk length comes first, then the samples in buffer order.
            wav.writeInt(dataSize);
            for (int i = 0; i <= samples.length - 1; i++) {
                wav.writeShort(samples[i]);
            }

            String fileName = recorder.filePrefix + recordingId + ".wav";
            String path;
            // The external ObraTec folder is used only on API 29 and below with write permission;
            // in every other case the file goes to the app's files dir.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && PermissionsUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String folder = Environment.getExternalStorageDirectory().getPath() + "/ObraTec/";
                // An empty path marks a failed save and skips the button wiring below.
                path = wav.save(folder, fileName) ? folder + fileName : "";
            } else {
                String folder = context.getFilesDir().getPath() + "/ObraTec/";
                path = wav.save(folder, fileName) ? folder + fileName : "";
            }

            // The analysis tab is shown even when the save failed.
            parent.showAnalysisTab(null);

            if (!path.equals("")) {
                // A new clip starts without result, metadata row or recording id step.
                parent.hasResult = false;
                parent.savedRecording = null;
                parent.pendingFlag = false;
                parent.analysisButton.setEnabled(true);
                parent.analysisButton.setTextColor(ContextCompat.getColor(parent, R.color.colorAccent));
                parent.analysisButton.setBackgroundResource(R.drawable.button_round_active);
                // Both listeners carry the saved path; kind 0 serves the analysis button and kind
                // 1 the info view.
                parent.analysisButton.setOnClickListener(new SaveRecordingClickListener(parent, path, 0));
                parent.analysisInfoView.setTextColor(ContextCompat.getColor(parent, R.color.colorAccent));
                parent.analysisInfoView.setBackgroundResource(R.drawable.button_round_active);
                parent.analysisInfoView.setOnClickListener(new SaveRecordingClickListener(parent, path, 1));
                parent.loadResultFile(path);
            }
        }

        // Runs on every call, saved or not, and uses the unwidened fractions: 15 seconds with s =
        // 0.5 and e = 0.52 gives 7.5 and 7.8.
        parent.runOnUiThread(new ResultTextUpdater(parent,
                parent.recorder.displaySeconds * s,
                parent.recorder.displaySeconds * e));
    }

}
