/*
 * Serves three settings spinners, picked by kind. The position indexes the activity's arrays for
 * language code, week and sensitivity value, and the result is committed under "locale",
 * "eBird_week" or "d_sensitivity". settings is held as Object and cast in each case, and any other
 * kind does nothing.
 */
package app.recording;

import android.view.View;
import android.widget.AdapterView;

import de.belvono.mi.kahst.obratec.Activity_Settings;

public final class SettingsSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final Object settings;
    public final int kind;

    public SettingsSpinnerListener(final int kind, final Object settings) {
        this.settings = settings;
        this.kind = kind;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, final int pos, final long id) {
        switch (kind) {
            case 0:
                // pos must be a valid index into languageCodes, or the lookup throws.
                String locale = ((Activity_Settings) settings).languageCodes[pos];
                AppUtils.editor.putString("locale", locale);
                AppUtils.editor.commit();
                break;
            case 1:
                int week = ((Activity_Settings) settings).eBirdWeekValues[pos];
                AppUtils.editor.putInt("eBird_week", week);
                AppUtils.editor.commit();
                break;
            case 2:
                float minConfidence = ((Activity_Settings) settings).sensitivityValues[pos];
                AppUtils.editor.putFloat("d_sensitivity", minConfidence);
                AppUtils.editor.commit();
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        // Clearing the selection changes no stored value for any kind.
        switch (kind) {
            default:
                break;
        }
    }

}
