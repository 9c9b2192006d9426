/*
 * Binds the settings screen's five spinners and four seek bars to values in AppSettings.prefs.
 * Each control has a label array and a value array that share indexes. To set up a control, the
 * stored preference is looked up in its value array and the matching index is selected. Changes go
 * to SettingsSpinnerListener (kinds 0 to 2), ColorMapSpinnerListener (kinds 0 and 1) and
 * SettingsSeekBarListener (kinds 0 to 3). Each load method sets a seek bar and its text from the
 * stored value; a stored value missing from the array leaves both untouched.
 */
package de.belvono.mi.kahst.obratec;

import androidx.core.graphics.Insets;

import app.recording.BaseActivity;
import app.recording.AppSettings;
import app.recording.ColorMapSpinnerListener;
import app.recording.SettingsSeekBarListener;
import app.recording.SettingsSpinnerListener;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

public class Activity_Settings extends BaseActivity {

    public Spinner localeSpinner;
    /**
     * Shown in the language spinner; entry i belongs to languageCodes[i], and both arrays have 30
     * entries.
     */
    public final String[] languageNames = {"Bahasa Melayu", "Bahasa Indonesia", "Български", "Čeština", "Dansk", "Deutsch", "Ελληνικά", "English (US)", "English (UK)", "Español", "Français", "Italiano", "Lietuviškai", "Magyar", "Nederlands", "Norsk", "Polski", "Português (PT)", "Português (BR)", "Română", "Русский", "Slovenčina", "Slovenščina", "Suomi", "Svenska", "Türkçe", "українська", "日本語", "한국어", "中文"};
    /**
     * Codes are compared ignoring case, e.g. the stored "pt_PT" matches "pt_pt".
     */
    public final String[] languageCodes = {"ms", "id", "bg", "cs", "da", "de", "el", "en_us", "en_uk", "es", "fr", "it", "lt", "hu", "nl", "nb", "pl", "pt_PT", "pt_BR", "ro", "ru", "sk", "sl", "fi", "sv", "tr", "uk", "ja", "ko", "zh"};
    public Spinner sensitivitySpinner;
    /**
     * These English placeholders are replaced in onCreate by five localized strings, which is why
     * the field is not final.
     */
    public String[] sensitivityLabels = {"Low", "Standard", "Medium", "High", "Very high"};
    /**
     * Preference "d_sensitivity" is matched by exact float equality; the default 1.25 selects
     * index 1.
     */
    public final float[] sensitivityValues = {1.5f, 1.25f, 1.0f, 0.75f, 0.5f};
    public Spinner eBirdWeekSpinner;
    /**
     * The array is final, but onCreate overwrites all three entries with localized strings before
     * the adapter is built.
     */
    public final String[] eBirdModes = {"weekly", "year-round", "show-all"};
    /**
     * Stored "eBird_week" values: 0 selects weekly, -1 year-round and -2 show-all. The default 0
     * selects index 0.
     */
    public final int[] eBirdWeekValues = {0, -1, -2};
    public Spinner inputSourceSpinner;
    /**
     * Matched against the stored "inputSource" after lowercasing the label. For example, the
     * default "unprocessed" matches "Unprocessed" at index 1, and "Voice Recognition" needs the
     * stored text "voice recognition".
     */
    public final String[] inputSources = {"Default", "Unprocessed", "Mic", "Voice Recognition"};
    public Spinner colorMapSpinner;
    /**
     * Matched the same lowercased way against "colorMap"; the default "viridis" selects index 0.
     */
    public final String[] colorMaps = {"Viridis", "Plasma", "Magma", "Parula", "Jet", "Gray"};
    public SeekBar displaySecondsSeekBar;
    public TextView displaySecondsText;
    /**
     * The seek bar's progress is the index into this array; the default of 15 seconds gives
     * progress 1.
     */
    public final int[] displaySecondsValues = {10, 15, 20, 25, 30};
    public SeekBar maxFreqSeekBar;
    public TextView maxFreqText;
    /**
     * Values are in kHz; the default 12 gives progress 3.
     */
    public final int[] maxFreqValues = {3, 6, 9, 12, 15, 18};
    public SeekBar amplitudeSeekBar;
    public TextView amplitudeText;
    /**
     * Values are in dB; the default -10.0 gives progress 2 and the text "-10.0 dB".
     */
    public final float[] amplitudeValues = {-20.0f, -15.0f, -10.0f, -5.0f, 0.0f, 5.0f, 10.0f, 15.0f, 20.0f};
    public SeekBar contrastSeekBar;
    public TextView contrastText;
    /**
     * The default 0.0 gives progress 5 and the text "0.0".
     */
    public final float[] contrastValues = {-2.5f, -2.0f, -1.5f, -1.0f, -0.5f, 0.0f, 0.5f, 1.0f, 1.5f, 2.0f, 2.5f};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);

        AppSettings.applyLocale(this);

        super.onCreate(savedInstanceState);

        // Locale
        this.localeSpinner = (Spinner) this.findViewById(R.id.languageSpinner);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, this.languageNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.localeSpinner.setAdapter(adapter);
        // Kind 0 handles the locale; the eBird spinner uses kind 1 and sensitivity kind 2.
        this.localeSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(0, this));

        // Initial selection
        String loc = AppSettings.prefs.getString("locale", AppSettings.context.getString(R.string.language_default));

        for(int i = 0; i < this.languageCodes.length; i++) {
            if(this.languageCodes[i].equalsIgnoreCase(loc)) {
                this.localeSpinner.setSelection(i);
                break;
            }
        }

        // eBird week
        this.eBirdModes[0] = this.getString(R.string.pref_entry_weekly);
        this.eBirdModes[1] = this.getString(R.string.pref_entry_year_round);
        this.eBirdModes[2] = this.getString(R.string.pref_entry_navigation_mode);

        this.eBirdWeekSpinner = (Spinner) this.findViewById(R.id.eBirdWeekSpinner);
        ArrayAdapter<CharSequence> eBirdAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, this.eBirdModes);
        eBirdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.eBirdWeekSpinner.setAdapter(eBirdAdapter);
        this.eBirdWeekSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(1, this));

        // Initial selection
        int curEBirdWeek = AppSettings.prefs.getInt("eBird_week", 0);

        // The bound is the label array while the index reads eBirdWeekValues, so both arrays must
        // keep the same length, currently 3.
        for(int i = 0; i < this.eBirdModes.length; i++) {
            if(this.eBirdWeekValues[i] == curEBirdWeek) {
                this.eBirdWeekSpinner.setSelection(i);
                break;
            }
        }

        // Setup sensitivity string array
        this.sensitivityLabels = new String[]{this.getString(R.string.sensitivity_n150), this.getString(R.string.sensitivity_n125), this.getString(R.string.sensitivity_n100), this.getString(R.string.sensitivity_n075), this.getString(R.string.sensitivity_n050)};

        // Spinner
        this.sensitivitySpinner = (Spinner) this.findViewById(R.id.sensitivitySpinner);
        // The adapter variable is reused for each later spinner.
        adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, this.sensitivityLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.sensitivitySpinner.setAdapter(adapter);
        this.sensitivitySpinner.setOnItemSelectedListener(new SettingsSpinnerListener(2, this));

        // Initial selection
        float curSens = AppSettings.prefs.getFloat("d_sensitivity", 1.25f);

        for(int i = 0; i < this.sensitivityValues.length; i++) {
            if(this.sensitivityValues[i] == curSens) {
                this.sensitivitySpinner.setSelection(i);
                break;
            }
        }

        // Input source
        this.inputSourceSpinner = (Spinner) this.findViewById(R.id.inputSources);
        adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, this.inputSources);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.inputSourceSpinner.setAdapter(adapter);
        // The input source uses ColorMapSpinnerListener kind 0, and the color map uses kind 1.
        this.inputSourceSpinner.setOnItemSelectedListener(new ColorMapSpinnerListener(0));

        // Initial selection
        String curInputSrc = AppSettings.prefs.getString("inputSource", "unprocessed");

        for(int i = 0; i < this.inputSources.length; i++) {
            if(this.inputSources[i].toLowerCase().equals(curInputSrc)) {
                this.inputSourceSpinner.setSelection(i);
                break;
            }
        }

        // Color map
        this.colorMapSpinner = (Spinner) this.findViewById(R.id.colorMaps);
        adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, this.colorMaps);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.colorMapSpinner.setAdapter(adapter);
        this.colorMapSpinner.setOnItemSelectedListener(new ColorMapSpinnerListener(1));

        // Initial selection
        String curColorMap = AppSettings.prefs.getString("colorMap", "viridis");

        for(int i = 0; i < this.colorMaps.length; i++) {
            if(this.colorMaps[i].toLowerCase().equals(curColorMap)) {
                this.colorMapSpinner.setSelection(i);
                break;
            }
        }

        // Display seconds
        this.displaySecondsSeekBar = (SeekBar) this.findViewById(R.id.displayTimeRange);
        // The listener's arguments come in the reverse order of the spinner listeners: the
        // activity first, then the kind.
        this.displaySecondsSeekBar.setOnSeekBarChangeListener(new SettingsSeekBarListener(this, 0));

        this.displaySecondsText = (TextView) this.findViewById(R.id.displayTimeRangeValue);
        // Called only after both the bar and its text view are found, because the load method
        // writes to both.
        this.loadDisplaySeconds();

        // Amplitude
        this.amplitudeSeekBar = (SeekBar) this.findViewById(R.id.amplitude);
        this.amplitudeSeekBar.setOnSeekBarChangeListener(new SettingsSeekBarListener(this, 1));

        this.amplitudeText = (TextView) this.findViewById(R.id.amplitudeValueText);
        this.loadAmplitude();

        // Max frequency
        this.maxFreqSeekBar = (SeekBar) this.findViewById(R.id.maxFreq);
        this.maxFreqSeekBar.setOnSeekBarChangeListener(new SettingsSeekBarListener(this, 2));

        this.maxFreqText = (TextView) this.findViewById(R.id.maxFreqValue);
        this.loadMaxFreq();

        // Spectrogram contrast
        this.contrastSeekBar = (SeekBar) this.findViewById(R.id.spectrogramContrast);
        this.contrastSeekBar.setOnSeekBarChangeListener(new SettingsSeekBarListener(this, 3));

        this.contrastText = (TextView) this.findViewById(R.id.spectrogramContrastValue);
        this.loadContrast();
    }

    @Override
    public final void applyInsets(Insets insets) {
        // Only the bottom padding follows the inset, keeping the settings above the navigation
        // bar; the other three sides are set to 0.
        this.findViewById(R.id.settings_base).setPadding(0, 0, 0, insets.bottom);
    }

    /**
     * Reads "amplitude gain" with a default of -10.0 and looks it up by exact float equality. If
     * nothing matches, the bar and text keep their earlier state.
     */
    public final void loadAmplitude() {
        float amplitude = AppSettings.prefs.getFloat("amplitude gain", -10.0f);

        for(int i = 0; i < this.amplitudeValues.length; i++) {
            if(this.amplitudeValues[i] == amplitude) {
                this.amplitudeSeekBar.setProgress(i);
                this.amplitudeText.setText(amplitude + " dB");
                break;
            }
        }
    }

    /**
     * For example, the stored value 20 gives progress 2 and the text "20 " followed by the
     * localized seconds string.
     */
    public final void loadDisplaySeconds() {
        int displaySeconds = AppSettings.prefs.getInt("display seconds", 15);

        for(int i = 0; i < this.displaySecondsValues.length; i++) {
            if(this.displaySecondsValues[i] == displaySeconds) {
                this.displaySecondsSeekBar.setProgress(i);
                this.displaySecondsText.setText(displaySeconds + " " + this.getString(R.string.seconds));
                break;
            }
        }
    }

    /**
     * For example, the stored value 6 gives progress 1 and the text "6 kHz".
     */
    public final void loadMaxFreq() {
        int maxFreq = AppSettings.prefs.getInt("max freq", 12);

        for(int i = 0; i < this.maxFreqValues.length; i++) {
            if(this.maxFreqValues[i] == maxFreq) {
                this.maxFreqSeekBar.setProgress(i);
                this.maxFreqText.setText(maxFreq + " kHz");
                break;
            }
        }
    }

    /**
     * Contrast is shown without a unit; -1.5 gives progress 2 and the text "-1.5".
     */
    public final void loadContrast() {
        float contrast = AppSettings.prefs.getFloat("spec contrast", 0.0f);

        for(int i = 0; i < this.contrastValues.length; i++) {
            if(this.contrastValues[i] == contrast) {
                this.contrastSeekBar.setProgress(i);
                this.contrastText.setText(contrast + "");
                break;
            }
        }
    }

}
