/*
 * Serves two spinners, picked by kind. For kind 0, the selected position picks an input-source
 * string; for every other kind, it picks a colour map name. A position without its own case falls
 * to the first entry of its list.
 */
package app.recording;

import android.view.View;
import android.widget.AdapterView;

public final class ColorMapSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final int kind;

    public ColorMapSpinnerListener(final int kind) {
        this.kind = kind;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, final int pos, final long id) {
        switch (kind) {
            default:
                // Position 0 and any position above 5 select viridis.
                switch (pos) {
                    default:
                        AppUtils.setColorMap("viridis");
                        break;
                    case 1:
                        AppUtils.setColorMap("plasma");
                        break;
                    case 2:
                        AppUtils.setColorMap("magma");
                        break;
                    case 3:
                        AppUtils.setColorMap("parula");
                        break;
                    case 4:
                        AppUtils.setColorMap("jet");
                        break;
                    case 5:
                        AppUtils.setColorMap("gray");
                        break;
                }
                break;
            case 0:
                // Position 0 and any position above 3 select "default";
                // AudioRecorder.prepareRecording maps that string through its default branch to
                // AudioSource.DEFAULT.
                switch (pos) {
                    default:
                        AppUtils.setInputSource("default");
                        break;
                    case 1:
                        AppUtils.setInputSource("unprocessed");
                        break;
                    case 2:
                        AppUtils.setInputSource("mic");
                        break;
                    case 3:
                        AppUtils.setInputSource("voice recognition");
                        break;
                }
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        // Clearing the selection does nothing for any kind, so the last stored choice stays in
        // effect.
        switch (kind) {
            default:
                break;
        }
    }

}
