/*
 * Serves four seek bars, picked by kind: 0 sets display seconds, 1 amplitude gain, 2 max
 * frequency, and any other kind contrast. The progress value is an index into the activity's
 * matching value array, so it must fall inside that array. Each change is stored at once and
 * followed by the matching load method, which refreshes the screen. AudioRecorder.prepareRecording
 * and the SpectrogramView constructor read these keys.
 */
package app.recording;

import android.widget.SeekBar;

import de.belvono.mi.kahst.obratec.Activity_Settings;

public final class SettingsSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final Activity_Settings settings;
    public final int kind;

    public SettingsSeekBarListener(final Activity_Settings settings, final int kind) {
        this.settings = settings;
        this.kind = kind;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, final int progress, final boolean fromUser) {
        final Activity_Settings settings = this.settings;
        switch (kind) {
            default:
                float contrast = settings.contrastValues[progress];
                AppUtils.editor.putFloat("spec contrast", contrast);
                // The value is committed before loadContrast runs, so the load sees the new value.
                AppUtils.editor.commit();
                settings.loadContrast();
                break;
            case 0:
                int sec = settings.displaySecondsValues[progress];
                AppUtils.editor.putInt("display seconds", sec);
                AppUtils.editor.commit();
                settings.loadDisplaySeconds();
                break;
            case 1:
                // Gain is stored through AppUtils.setAmplitudeGain rather than written to the
                // editor here.
                AppUtils.setAmplitudeGain(settings.amplitudeValues[progress]);
                settings.loadAmplitude();
                break;
            case 2:
                int maxFreq = settings.maxFreqValues[progress];
                AppUtils.editor.putInt("max freq", maxFreq);
                AppUtils.editor.commit();
                settings.loadMaxFreq();
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Touch start needs no action for any kind.
        switch (kind) {
            default:
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Touch end needs no action either, because each value was already saved during the drag.
        switch (kind) {
            default:
                break;
        }
    }

}
