/*
 * Runs the main screen, which records audio, draws a live spectrogram, plays back a selected clip
 * and shows ranked detections parsed from a JSON prediction response. onCreate binds the views and
 * builds the helper objects. onResume re-reads settings, restarts recording if it was running
 * before onPause, and starts the spectrogram view thread and location tracking; onPause stops them
 * again. Recording state is shared with helper threads through public flags on the recorder,
 * renderer and spectrogram view (recording, capturing, started, running), which the start and
 * pause methods set before starting threads or to end them. Each of the three tab methods posts a
 * shared layout update before changing which sections are visible. saveMetadata writes a result's
 * JSON to a .txt path and inserts or updates a database row that pairs it with the same-named .wav
 * path, keeping that row in savedRecording for later saves.
 */
package de.belvono.mi.kahst.obratec;

import app.obratec.ui.TaggedHolder;

import app.compat.WindowHelper;

import tasks.UpdateRecordingsTask;

import listeners.OnClickAction;

import app.recording.AppSettings;
import app.recording.AudioPlayer;
import app.recording.AudioRecorder;
import app.recording.BackPressedCallbacks;
import app.recording.ClickListener;
import app.recording.CursorInfoListener;
import app.recording.LocationTracker;
import app.recording.MainLayoutUpdater;
import app.recording.ProgressUpdateRunnable;
import app.recording.Recording;
import app.recording.RecordingRequestCallback;
import app.recording.RecorderTask;
import app.recording.HintDialogRunnable;
import app.recording.ResultTextUpdater;
import app.recording.ResultsRenderer;
import app.recording.SeekBarListener;
import app.recording.SpectrogramBase;
import app.recording.SpectrogramRenderer;
import app.recording.SpectrogramView;
import app.recording.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer listener interface so that onNavigationItemSelected receives drawer taps;
 * onCreate registers this activity on the navigation view.
 */
public class Activity_Main extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Starts true, so the first onResume begins recording at once. After that, onPause overwrites
     * it with whether the recorder was running at the moment the screen left the foreground.
     */
    public boolean resumeRecording = true;
    /**
     * When true, showResultTab reloads resultPath into the player. loadResultFile updates
     * resultPath whenever it is given a non-empty path.
     */
    public boolean hasResult = false;
    public boolean pendingFlag = false;
    public String resultPath = "";

    public TaggedHolder dataStore;
    /**
     * Null until the first successful insert in saveMetadata. From then on, later saves update
     * this same row instead of inserting a new one.
     */
    public Recording savedRecording = null;
    public CursorInfoListener locationListener;
    public RecordingRequestCallback resultLoader;

    // Views
    public Menu optionsMenu;
    public AudioRecorder recorder;
    public ImageView recordButton;
    public ImageView recordButtonIcon;
    public ImageView stopButtonIcon;
    public LinearLayout headerLayout;
    public LinearLayout recordTabLayout;
    public LinearLayout playbackLayout;
    public LinearLayout analysisLayout;
    public LinearLayout resultLayout;
    public ImageView recordTabIcon;
    public ImageView playbackIcon;
    public ImageView shareIcon;
    public ImageView resultIcon;
    public ImageView helpIcon;
    public TextView timeView;
    public TextView analysisButton;
    public TextView analysisInfoView;
    public TextView recordTabLabel;
    public TextView recordButtonLabel;
    public TextView headerTitleView;
    public TextView titleView;
    public TextView versionView;
    public TextView statusView;
    public TextView speciesNameView;
    public TextView scoreView;
    public TextView resultLabel;
    public TextView playbackLabel;
    public TextView shareLabel;
    public TextView playTimeView;
    public TextView noteView;
    public SeekBar seekBar;
    public ImageView playButtonIcon;
    /**
     * The renderer's started flag gates its drawing thread. specView has its own running flag for
     * a separate paint thread, and the two are started and stopped in different places.
     */
    public SpectrogramRenderer spectrogram;
    public SpectrogramView specView;
    public ScrollView resultScrollView;
    public AudioPlayer player;
    public int uploadOption = 0;

    public TaggedHolder viewFactory;
    /**
     * Assigned only in onResume. announce and showAnalysisTab read it, so they must not run before
     * the first onResume.
     */
    public AccessibilityManager accessibilityManager;


    // === HELPER

    public static float roundFloat(int digits, float num) {
        return AppSettings.roundFloat(digits, num);
    }

    public static void updatePlayback(Activity_Main activity) {
        // Passes false to reset, whereas stopPlayback passes true. runOnUiThread lets callers on
        // other threads use this method; on the UI thread the layout update runs immediately.
        activity.player.reset(false);
        activity.runOnUiThread(new MainLayoutUpdater(activity, 1));
    }

    /**
     * Builds a map from score to label, ordered by Collections.reverseOrder so that iteration
     * yields the highest score first. Each entry of the prediction object must hold species and
     * score fields, and the three noise-like labels are skipped. Every score above
     * AppUtils.MIN_RESULT_CONFIDENCE is kept. Of the remaining scores, only the single highest is
     * kept, and only if it is above 0, because bestScore starts at 0. On a JSONException the
     * entries parsed so far are returned and the fallback label is not added.
     */
    public static TreeMap parsePrediction(Activity_Main activity, JSONObject response) {
        String bestLabel = "";
        float bestScore = 0.0f;
        TreeMap<Float, String> predictions = new TreeMap<>(Collections.reverseOrder());
        try {
            JSONObject jsonPrediction = response.getJSONObject("prediction");
            System.out.println(jsonPrediction);
            Iterator<String> jsonKeys = jsonPrediction.keys();
            while (jsonKeys.hasNext()) {
                String key = jsonKeys.next();
                String prediction = jsonPrediction.getJSONObject(key).getString("species");
                // getString also accepts a numeric JSON value and returns its text. A value that
                // is not a number raises NumberFormatException, which is not caught here because
                // only JSONException is handled.
                float score = Float.parseFloat(jsonPrediction.getJSONObject(key).getString("score"));
                if (!prediction.equals("Noise;Noise") &&
                    !prediction.equals("Other;Other") &&
                    !prediction.equals("Non-Bird;Non-Bird")) {
                    if (score > AppUtils.MIN_RESULT_CONFIDENCE) {
                        // Lower equal scores slightly so every prediction keeps its own key
                        while (predictions.containsKey(score)) {
                            // Worked case: if 0.8 is already a key, a second 0.8 is stored at
                            // about 0.799 and a third at about 0.798, so all three appear in that
                            // order.
                            score = (float) (score - 0.001);
                        }
                        predictions.put(score, prediction);
                    } else if (score > bestScore) {
                        bestScore = score;
                        bestLabel = prediction;
                    }
                }
            }
            // The best below-threshold label is added even when entries above the threshold exist,
            // so the map can end with one low-scoring entry after them.
            if (!bestLabel.equals("")) {
                predictions.put(bestScore, bestLabel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return predictions;
    }

    /**
     * wavPath is the clip, failKey the fail_* text shown when failed, detections what
     * parsePrediction returns and record the {"meta","prediction"} object saveMetadata stores.
     */
    public static void showResult(Activity_Main activity, String wavPath, String failKey, TreeMap detections,
                           JSONObject record, boolean failed, boolean showAll) {
        // announce reads accessibilityManager, so this requires that onResume has already run.
        if (!showAll) {
            // Announce result via talk back service
            activity.announce(activity.getString(R.string.text_result_heading));
        }
        // Rendering always happens on the UI thread. The announcement above is sent only when
        // showAll is false.
        activity.runOnUiThread(new ResultsRenderer(activity, wavPath, failKey, detections, record, showAll, failed));
    }

    // === LAYOUT

    /**
     * Inflate options menu.
     *
     * @param menu menu object to use
     * @return always true
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Kept so that updateMenuChecks, which onResume also calls, can tick items later. Until
        // this callback runs, optionsMenu is null and updateMenuChecks does nothing.
        optionsMenu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);

        updateMenuChecks();
        return true;
    }

    /**
     * Helper method to update menu item checks
     */
    public final void updateMenuChecks() {
        // When a key was never written, the input source counts as unprocessed, the gain as -10
        // and the color map as viridis, so those items get ticked.
        if (optionsMenu != null) {
            String activeSource = AppSettings.prefs.getString("inputSource", "unprocessed");
            float curAmp = AppSettings.prefs.getFloat("amplitude gain", -10.0f);
            String colorMap = AppSettings.prefs.getString("colorMap", "viridis");

            MenuItem inputDefault = optionsMenu.findItem(R.id.input_default);
            MenuItem inputUnprocessed = optionsMenu.findItem(R.id.input_unprocessed);
            MenuItem inputMic = optionsMenu.findItem(R.id.input_mic);
            MenuItem inputVoice = optionsMenu.findItem(R.id.input_voice_recognition);
            MenuItem colorViridis = optionsMenu.findItem(R.id.color_viridis);
            MenuItem colorMagma = optionsMenu.findItem(R.id.color_magma);
            MenuItem colorParula = optionsMenu.findItem(R.id.color_parula);
            MenuItem colorJet = optionsMenu.findItem(R.id.color_jet);
            MenuItem colorGray = optionsMenu.findItem(R.id.color_gray);
            MenuItem colorPlasma = optionsMenu.findItem(R.id.color_plasma);
            MenuItem amp20 = optionsMenu.findItem(R.id.ampMinus20);
            MenuItem amp15 = optionsMenu.findItem(R.id.ampMinus15);
            MenuItem amp10 = optionsMenu.findItem(R.id.ampMinus10);
            MenuItem amp5 = optionsMenu.findItem(R.id.ampMinus5);
            MenuItem ampZero = optionsMenu.findItem(R.id.ampZero);
            MenuItem ampPlus5 = optionsMenu.findItem(R.id.ampPlus5);
            MenuItem ampPlus10 = optionsMenu.findItem(R.id.ampPlus10);
            MenuItem ampPlus15 = optionsMenu.findItem(R.id.ampPlus15);
            MenuItem ampPlus20 = optionsMenu.findItem(R.id.ampPlus20);

            // A stored value that matches no case ticks nothing here, and any check the menu
            // already had stays as it was.
            switch (activeSource) {
                case "default":
                    inputDefault.setChecked(true);
                    break;
                case "unprocessed":
                    inputUnprocessed.setChecked(true);
                    break;
                case "mic":
                    inputMic.setChecked(true);
                    break;
                case "voice recognition":
                    inputVoice.setChecked(true);
                    break;
                default:
                    break;
            }

            switch (colorMap) {
                case "viridis":
                    colorViridis.setChecked(true);
                    break;
                case "magma":
                    colorMagma.setChecked(true);
                    break;
                case "plasma":
                    colorPlasma.setChecked(true);
                    break;
                case "jet":
                    colorJet.setChecked(true);
                    break;
                case "gray":
                    colorGray.setChecked(true);
                    break;
                case "parula":
                    colorParula.setChecked(true);
                    break;
                default:
                    break;
            }

            // Matching is exact, so only the nine listed steps tick an item. A stored value such
            // as 7.5 ticks none.
            if (curAmp == 20.0f) {
                ampPlus20.setChecked(true);
            } else if (curAmp == 15.0f) {
                ampPlus15.setChecked(true);
            } else if (curAmp == 10.0f) {
                ampPlus10.setChecked(true);
            } else if (curAmp == 5.0f) {
                ampPlus5.setChecked(true);
            } else if (curAmp == 0.0f) {
                ampZero.setChecked(true);
            } else if (curAmp == -5.0f) {
                amp5.setChecked(true);
            } else if (curAmp == -10.0f) {
                amp10.setChecked(true);
            } else if (curAmp == -15.0f) {
                amp15.setChecked(true);
            } else if (curAmp == -20.0f) {
                amp20.setChecked(true);
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Force no font scaling
        final float fontScale;
        Configuration config = new Configuration();
        fontScale = config.fontScale;
        if (fontScale != 1) {
            // Reset font scaling
            config.fontScale = 1;

            // Update metrics
            Resources res = getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
            metrics.scaledDensity = config.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration(config, metrics);
        }

        // Prevent device from going to sleep
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set content view
        setContentView(R.layout.activity_main);

        // Find toolbar and create burger menu button
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        // The toolbar becomes the action bar, so onCreateOptionsMenu inflates menu_main into it.
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The two string resources are the accessibility descriptions the toggle uses for opening
        // and closing the drawer.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Sync drawer indicator with the current drawer state
        toggle.syncState();

        // Set navigation click listener
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Create database access for recordings
        dataStore = new TaggedHolder(this.getApplicationContext(), 7);

        // Load configuration
        AppSettings.init(this);
        // Settings are loaded before the helpers below are built, because the recorder constructor
        // and the version title both take AppSettings.getModelName().
        AppSettings.preLoadSettings(this);

        // Create the view factory
        viewFactory = new TaggedHolder(this, 8);

        // Assign views and callbacks
        resultLoader = new RecordingRequestCallback(this, this, 1);
        // Each helper receives this activity and reads or writes its public view fields and flags.
        recorder = new AudioRecorder(this, this, AppSettings.getModelName());
        specView = new SpectrogramView(this, this);
        spectrogram = new SpectrogramRenderer(this);
        locationListener = new CursorInfoListener(this, this);
        player = new AudioPlayer(this, this, 1);

        // App version
        titleView = findViewById(R.id.title);
        // Produces the app name, a space, the model name, and then the version in parentheses with
        // a v prefix.
        String version = getString(R.string.app_name) + " " + AppSettings.getModelName() + " (v" + getString(R.string.version) + ")";
        titleView.setText(version);
        LinearLayout main = findViewById(R.id.main_container);
        // The spectrogram view is created in code and appended to main_container rather than
        // declared in the layout.
        main.addView(specView);

        headerLayout = findViewById(R.id.header_layout);
        recordTabLayout = findViewById(R.id.record_tab_layout);
        recordTabIcon = findViewById(R.id.record_tab_icon);
        recordTabLabel = findViewById(R.id.record_tab_label);
        recordButtonIcon = findViewById(R.id.record_btn_icon);
        recordButton = findViewById(R.id.rec_button);
        stopButtonIcon = findViewById(R.id.stop_btn_icon);
        recordButtonLabel = findViewById(R.id.rec_button_label);
        headerTitleView = findViewById(R.id.header_title);
        statusView = findViewById(R.id.status);
        timeView = findViewById(R.id.time_text);
        versionView = findViewById(R.id.version);

        analysisLayout = findViewById(R.id.analysis_layout);
        seekBar = findViewById(R.id.seekbar);
        playButtonIcon = findViewById(R.id.play_pause_btn_icon);
        playTimeView = findViewById(R.id.play_time);

        playbackLayout = findViewById(R.id.playback_layout);
        playbackIcon = findViewById(R.id.playback_icon);
        playbackLabel = findViewById(R.id.playback_label);
        shareIcon = findViewById(R.id.share_icon);
        shareLabel = findViewById(R.id.share_label);

        speciesNameView = findViewById(R.id.dummy_out_species_name);
        scoreView = findViewById(R.id.dummy_out_species_value);
        analysisButton = findViewById(R.id.analysis_button);
        analysisInfoView = findViewById(R.id.analysis_info);
        helpIcon = findViewById(R.id.help_icon);

        resultLayout = findViewById(R.id.result_layout);
        resultIcon = findViewById(R.id.result_icon);
        resultLabel = findViewById(R.id.result_label);
        resultScrollView = findViewById(R.id.result_scrollview);

        // Set play/pause seek bar
        seekBar.setEnabled(false);
        // The seek bar stays disabled until loadResultFile enables it for a non-empty path.
        // resetPlaybackControls disables it again.
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 1));

        // Add back press listener
        OnBackPressedCallback callback = new BackPressedCallbacks(this, 2);
        // Passing this activity as the lifecycle owner ties the callback to it, so the dispatcher
        // drops the callback when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Show record tab
        showRecordTab(null);

        // Edge-to-edge support
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 35) {
            // Enable edge-to-edge below API 35, where it is not the default
            EdgeToEdge.enable(this);
        }

        // Keep toolbar content clear of the system bars
        final View topView = findViewById(R.id.main_toolbar);
        // Only the top padding is replaced, by the system bar inset; left, right and bottom keep
        // their layout values. The insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(topView, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), bars.top, v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });

        if (sdkVersion >= 29) {
            // Applied only from API 29 upward, the level at which navigation bar contrast can be
            // controlled.
            WindowHelper.setNavigationBarContrast(getWindow());
        }
    }

    /**
     * Options item selected listener.
     *
     * @param item menu item that was selected
     * @return true if processed, false otherwise
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        final int id = item.getItemId();
        // The tick is set before dispatch, so it also applies to items that fall through to super.
        // updateMenuChecks later resets ticks from the stored settings.
        item.setChecked(true);

        // Changing the input source or the gain pauses a running recording through
        // pauseIfRecording, and recording is not restarted here. pauseIfRecording posts its layout
        // update 500 ms after the pause.
        if (id == R.id.input_default) {
            AppSettings.setInputSource("default");
            pauseIfRecording();
            return true;
        } else if (id == R.id.input_unprocessed) {
            AppSettings.setInputSource("unprocessed");
            pauseIfRecording();
            return true;
        } else if (id == R.id.input_mic) {
            AppSettings.setInputSource("mic");
            pauseIfRecording();
            return true;
        } else if (id == R.id.input_voice_recognition) {
            AppSettings.setInputSource("voice recognition");
            pauseIfRecording();
            return true;
        }

        if (id == R.id.ampZero) {
            AppSettings.setAmplitudeGain(0.0f);
            pauseIfRecording();
            return true;
        } else if (id == R.id.ampPlus5) {
            AppSettings.setAmplitudeGain(5.0f);
            pauseIfRecording();
            return true;
        } else if (id == R.id.ampPlus10) {
            AppSettings.setAmplitudeGain(10.0f);
            pauseIfRecording();
            return true;
        } else if (id == R.id.ampPlus15) {
            AppSettings.setAmplitudeGain(15.0f);
            pauseIfRecording();
            return true;
        } else if (id == R.id.ampPlus20) {
            AppSettings.setAmplitudeGain(20.0f);
            pauseIfRecording();
            return true;
        } else if (id == R.id.ampMinus5) {
            AppSettings.setAmplitudeGain(-5.0f);
            pauseIfRecording();
            return true;
        } else if (id == R.id.ampMinus10) {
            AppSettings.setAmplitudeGain(-10.0f);
            pauseIfRecording();
            return true;
        } else if (id == R.id.ampMinus15) {
            AppSettings.setAmplitudeGain(-15.0f);
            pauseIfRecording();
            return true;
        } else if (id == R.id.ampMinus20) {
            AppSettings.setAmplitudeGain(-20.0f);
            pauseIfRecording();
            return true;
        }

        // Color map changes take effect at once through applyColorMap and do not pause recording.
        if (id == R.id.color_viridis) {
            AppSettings.setColorMap("viridis");
            SpectrogramRenderer.applyColorMap();
            return true;
        } else if (id == R.id.color_magma) {
            AppSettings.setColorMap("magma");
            SpectrogramRenderer.applyColorMap();
            return true;
        } else if (id == R.id.color_plasma) {
            AppSettings.setColorMap("plasma");
            SpectrogramRenderer.applyColorMap();
            return true;
        } else if (id == R.id.color_parula) {
            AppSettings.setColorMap("parula");
            SpectrogramRenderer.applyColorMap();
            return true;
        } else if (id == R.id.color_jet) {
            AppSettings.setColorMap("jet");
            SpectrogramRenderer.applyColorMap();
            return true;
        } else if (id == R.id.color_gray) {
            AppSettings.setColorMap("gray");
            SpectrogramRenderer.applyColorMap();
            return true;
        }
        // Any id not matched above goes to the default handling, which decides the return value.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drawer item selected listener: opens the chosen screen and closes the drawer.
     *
     * @param item drawer item that was selected
     * @return always true
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.nav_recordings) {
            startActivity(new Intent(this, Activity_Recordings.class));
        } else if (id == R.id.nav_explore) {
            startActivity(new Intent(this, Activity_Explore.class));
        } else if (id == R.id.nav_help) {
            openHelp();
        } else if (id == R.id.nav_privacy || id == R.id.nav_authorship) {
            Intent intent = new Intent(this, Activity_Info.class);
            intent.putExtra("title", item.getTitle().toString());
            intent.putExtra("content", id == R.id.nav_privacy ? "privacy" : "authorship");
            startActivity(intent);
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, Activity_Settings.class));
        } else if (id == R.id.nav_birdweather) {
            startActivity(new Intent(this, Activity_BirdWeather.class));
        }
        // The drawer is closed after every item, including ids not matched above.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    // === RECORDER

    /**
     * Pause recording if currently recording.
     */
    public final void pauseIfRecording() {
        // Only update if currently recording
        if (recorder.recording) {
            // Pause recording
            pauseRecording(null);

            // Update layout
            recordButton.postDelayed(new MainLayoutUpdater(this, 5), 500);
        }
    }

    /**
     * Pause recording button callback.
     */
    public void pauseRecording(View view) {
        // The guard makes repeated calls harmless: when not recording, nothing changes and nothing
        // is announced. Only capturing and started are cleared here; recorder.recording itself is
        // not set by this method.
        if (recorder.recording) {
            // UI
            recordButton.setBackgroundResource(R.drawable.btn_rec);
            recordButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
            stopButtonIcon.setColorFilter(ContextCompat.getColor(this, R.color.dark), PorterDuff.Mode.SRC_IN);
            recordButtonLabel.setTextColor(ContextCompat.getColor(this, R.color.dark));
            // Notify threads
            recorder.capturing = false;
            // Clearing started also lets the next startRecording launch a fresh renderer thread.
            spectrogram.started = false;
            // The help icon reappears only while the stored recordingId is below 5, which counts
            // as 0 when unset.
            if (AppSettings.prefs.getInt("recordingId", 0) < 5) {
                helpIcon.setVisibility(View.VISIBLE);
            }
            // Announce via talk back service
            announce(getString(R.string.text_paused));
        }
    }

    /**
     * Reset spectrogram view button callback.
     */
    public void resetSpecView(View view) {
        // Reset audio buffer
        AudioRecorder audioRecorder = recorder;
        // The new arrays are zero-filled and keep their old sizes. The sample buffer holds 48000
        // entries per second of displaySeconds, so 15 seconds gives 720000 shorts.
        audioRecorder.samples = new short[48000 * audioRecorder.displaySeconds];
        // Both arrays are rebuilt at their configured sizes, which drops the old audio and
        // spectrum values.
        audioRecorder.spectrum = new int[audioRecorder.windowSize];

        // Reset spectrogram
        SpectrogramRenderer renderer = spectrogram;
        // pixelsOut keeps its length but starts blank. The startRecording call that follows does
        // nothing while recorder.recording is still true.
        renderer.pixelsOut = new int[renderer.pixelsOut.length];

        // Resume recording
        startRecording(view);
    }

    // === TABS

    /**
     * Shows the analysis tab with result file available.
     */
    public void showAnalysisTab(View view) {
        // On the UI thread, runOnUiThread runs the shared tab update immediately, so it completes
        // before this tab changes its own visibility.
        runOnUiThread(new MainLayoutUpdater(this, 4));

        analysisLayout.setVisibility(View.VISIBLE);

        // Prepare playback controls until a range has been selected
        if (!specView.rangeSelected) {
            // Without a selected range, playback is stopped and its controls are disabled.
            resetPlaybackControls();
            if (AppSettings.prefs.getInt("recordingId", 0) < 5) {
                helpIcon.setVisibility(View.VISIBLE);
            }
            // This check needs accessibilityManager from onResume. For screen reader users, the
            // range 0.001 to 0.999 leaves out 0.1 percent at each end. onRangeSelected is called
            // once with false and then once with true.
            if (accessibilityManager.isEnabled()) {
                specView.rangeSelected = true;

                // Select almost the whole recording for screen reader users
                specView.onRangeSelected(0.001f, 0.999f, false);
                specView.onRangeSelected(0.001f, 0.999f, true);
            }
        }

        // Pause recording
        pauseRecording(null);

        // Show playback section
        playbackLayout.setVisibility(View.VISIBLE);
        playbackIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        shareIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        playbackLabel.setTextColor(ContextCompat.getColor(this, R.color.white));
        analysisButton.setText(getString(R.string.text_show_top_results));
        analysisInfoView.setText(getString(R.string.analysis_disabled));

        announce(getString(R.string.text_analysis_initialized));
    }

    /**
     * Shows the record tab.
     */
    public void showRecordTab(View view) {
        // onCreate calls this before any onResume, so this method must not reach announce or
        // accessibilityManager, and it does not.
        runOnUiThread(new MainLayoutUpdater(this, 4));

        analysisLayout.setVisibility(View.GONE);
        recordTabLayout.setVisibility(View.VISIBLE);
        recordTabIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        recordButtonIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        recordTabLabel.setTextColor(ContextCompat.getColor(this, R.color.white));
        // Update record button once it is laid out
        recordButton.post(new MainLayoutUpdater(this, 3));
    }

    /**
     * Shows the result tab.
     */
    public void showResultTab(View view) {
        runOnUiThread(new MainLayoutUpdater(this, 4));

        analysisLayout.setVisibility(View.VISIBLE);
        // The result file is reloaded only once a result exists. loadResultFile would ignore an
        // empty path in any case.
        if (hasResult) {
            loadResultFile(resultPath);
        }

        // Stop recording
        pauseRecording(null);

        // Show result section
        runOnUiThread(new ResultTextUpdater(this, 0.0f, 0.0f));
        resultLayout.setVisibility(View.VISIBLE);
        resultIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        resultLabel.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    // === Recording

    /**
     * Start recording button callback.
     */
    public void startRecording(View view) {
        // Is already recording?
        if (!recorder.recording) {
            // Set UI
            recordButton.setBackgroundResource(R.drawable.btn_rec_active);
            // These colors are the reverse of those pauseRecording sets, so the two methods toggle
            // the button look.
            recordButton.setColorFilter(ContextCompat.getColor(this, R.color.dark), PorterDuff.Mode.SRC_IN);
            stopButtonIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
            recordButtonLabel.setTextColor(ContextCompat.getColor(this, R.color.recording));

            // Start recording audio
            AudioRecorder audioRecorder = recorder;
            if (!audioRecorder.recording) {
                // capturing is set to true before the task thread starts, so the task sees it from
                // its first read. pauseRecording sets it back to false.
                audioRecorder.capturing = true;
                new Thread(new RecorderTask(audioRecorder, 1)).start();
            }

            // Start recording spectrogram
            SpectrogramRenderer renderer = spectrogram;
            if (!renderer.started) {
                // The color map is applied before the renderer thread draws its first frame.
                SpectrogramRenderer.applyColorMap();
                Thread thread = new Thread(renderer);
                // started is written before start(), so the renderer thread is guaranteed to see
                // true when it begins. pauseRecording clears it to stop drawing; a thread it ended
                // that is still drawing its frame exits once this one replaces it.
                renderer.thread = thread;
                renderer.started = true;
                thread.start();
            }

            // Hide result tab
            runOnUiThread(new ResultTextUpdater(this, 0.0f, 0.0f));
            // Playback of an earlier clip is stopped and its controls are disabled while
            // recording.
            resetPlaybackControls();

            // Hide help hint
            helpIcon.setVisibility(View.GONE);

            // Announce via talk back service
            announce(getString(R.string.text_recording));
        }
    }

    // === Player

    /**
     * Load result file to media player.
     *
     * @param resultPath path to result file
     */
    public final void loadResultFile(String resultPath) {
        // An empty path is ignored, leaving the player, seek bar and play button as they were.
        if (!resultPath.equals("")) {
            // Set result path
            this.resultPath = resultPath;
            player.filePath = resultPath;
            // The player receives the new path before play(true) is called.
            player.play(true);

            seekBar.setEnabled(true);
            playButtonIcon.setColorFilter(ContextCompat.getColor(this, R.color.accent), PorterDuff.Mode.SRC_IN);
            playButtonIcon.setImageResource(R.drawable.ic_play);
            // Replaces the ClickListener(1) that resetPlaybackControls installs.
            playButtonIcon.setOnClickListener(new OnClickAction(2, this));
        }
    }

    /**
     * Stop playback button callback.
     */
    public void stopPlayback(View view) {
        // Passes true to reset, whereas updatePlayback passes false. The layout update is then run
        // on the UI thread.
        player.reset(true);

        runOnUiThread(new MainLayoutUpdater(this, 2));
    }

    /**
     * Disable result button.
     */
    public final void disableAnalysisButton() {
        // Disables and dims the button and installs ClickListener(2) in place of any earlier
        // listener.
        analysisButton.setEnabled(false);
        analysisButton.setTextColor(ContextCompat.getColor(this, R.color.dark));
        analysisButton.setBackgroundResource(R.drawable.btn_play_inactive);
        analysisButton.setOnClickListener(new ClickListener(2));
    }

    /**
     * Reset playback controls.
     */
    public final void resetPlaybackControls() {
        // Stop player
        stopPlayback(null);
        // The progress display is zeroed on the UI thread after the player has been stopped.
        runOnUiThread(new ProgressUpdateRunnable(this, 0, 0, 1));
        // Disable player controls
        seekBar.setEnabled(false);
        playButtonIcon.setColorFilter(ContextCompat.getColor(this, R.color.dark), PorterDuff.Mode.SRC_IN);
        playButtonIcon.setImageResource(R.drawable.ic_play);
        playButtonIcon.setOnClickListener(new ClickListener(1));
    }

    // === LIFECYCLE

    /**
     * onPause callback.
     */
    @Override
    public final void onPause() {
        super.onPause();
        // Read before pauseRecording, so that onResume restarts recording only if it was running
        // when the activity went into the background.
        resumeRecording = recorder.recording;
        // Stop recording when going to background
        pauseRecording(null);
        stopPlayback(null);
        // Close spectrogram thread
        specView.running = false;
        // Close location listener
        LocationTracker tracker = locationListener;
        // Failures while removing location updates are printed and ignored, so this step does not
        // throw out of onPause.
        try {
            tracker.locationManager.removeUpdates(tracker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onResume callback.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Fetched on every resume, before anything below can call announce.
        accessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);

        // First run?
        if (AppSettings.prefs.getBoolean("firstStart", true)) {
            // Generate device id from the current time
            String id = "" + System.currentTimeMillis();
            // A 13-digit millisecond count keeps its last 10 digits and drops the first 3.
            // substring needs at least 10 characters.
            String deviceId = id.substring(id.length() - 10);
            // Save to settings that it's not the first start anymore
            AppSettings.editor.putString("deviceId", deviceId);
            AppSettings.editor.putBoolean("firstStart", false);
            AppSettings.editor.commit();

            // Show privacy policy for German locale
            if (getString(R.string.obratec_locale).equals("de")) {
                Intent intent = new Intent(this, Activity_Info.class);
                intent.putExtra("title", getString(R.string.action_privacy));
                intent.putExtra("content", "privacy");
                intent.putExtra("first", true);
                startActivity(intent);
            }

            // Get locale
            String locale = getString(R.string.obratec_locale);
            AppSettings.editor.putString("locale", locale);
            AppSettings.editor.commit();

            AppSettings.editor.putBoolean("firstStart", false);
            AppSettings.editor.commit();
        }

        // Reset result record label
        runOnUiThread(new ResultTextUpdater(this, 0.0f, 0.0f));
        // Disable listeners for result tab
        disableAnalysisButton();
        // Result and player controls start disabled on each resume. Player controls are re-enabled
        // only through loadResultFile.
        resetPlaybackControls();

        // Renewing recorder to listen to preference changes
        recorder.prepareRecording();
        // Set spectrogram color map
        SpectrogramRenderer.applyColorMap();
        // Limit the displayed frequency range
        SpectrogramRenderer spectrogram = this.spectrogram;
        // Falls back to 12 when unset. The clamp to 20 below caps both the height fraction and the
        // maximum frequency given to specView.
        int curTop = AppSettings.prefs.getInt("max freq", 12);
        // Values above 20 are clamped so the shown height and the view's maximum frequency share the
        // same limit.
        if (curTop > 20) curTop = 20;

        // Worked values: the default 12 gives 14 * 500 / 24000, about 0.292; the clamped 20 gives
        // 22 * 500 / 24000, about 0.458.
        spectrogram.heightFraction = (curTop + 2) * 500f / 24000;
        // Set maximum frequency for bird call in spectrogram view
        spectrogram.activity.specView.setMaxFrequency(curTop);
        // Update layout
        Activity_Main.this.runOnUiThread(new MainLayoutUpdater(this, 6));

        // True on the first resume; after that it holds whatever onPause saved.
        if (resumeRecording) {
            // Resume recording if needed
            startRecording(null);
        }

        // Start spectrogram view thread
        SpectrogramBase spectrogramBase = specView;
        // A new view thread starts only while running is false. onPause clears that flag, so each
        // resume after a pause starts one.
        if (!spectrogramBase.running) {
            Thread thread = new Thread(spectrogramBase);
            // running is set before the thread starts; onPause clears it. A thread that onPause
            // ended may still be finishing its frame; it exits once it is no longer paintThread.
            spectrogramBase.paintThread = thread;
            spectrogramBase.running = true;
            thread.start();
        }

        // Start location listener
        locationListener.startTracking();

        // Show delayed hint depending on model settings
        if (!AppSettings.prefs.getBoolean("quality", false)) {
            // While quality is off, 1000species is set to true and hint 0 shows 2 seconds after
            // every resume. While quality is on, hint 1 shows only if 1000species is still false,
            // so it never appears once quality has been off.
            AppSettings.editor.putBoolean("1000species", true);
            AppSettings.editor.commit();

            specView.postDelayed(new HintDialogRunnable(this, this, 0), 2000);
        } else if (!AppSettings.prefs.getBoolean("1000species", false)) {
            specView.postDelayed(new HintDialogRunnable(this, this, 1), 2000);
        }

        // Renew the view factory and update menu checks
        viewFactory = new TaggedHolder(this, 8);
        // The menu may already exist at this point, so ticks are reset from the stored settings
        // each time the screen returns.
        updateMenuChecks();
    }

    // === ANALYSIS

    /**
     * Announce via accessibility service, such as talk back
     *
     * @param text text to announce
     */
    public final void announce(String text) {
        // Does nothing when accessibility is off. accessibilityManager must already have been set
        // by onResume.
        if (accessibilityManager.isEnabled()) {
            AccessibilityEvent e = AccessibilityEvent.obtain();
            e.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            e.getText().add(text);
            accessibilityManager.sendAccessibilityEvent(e);
        }
    }

    /**
     * Show help view.
     */
    public final void openHelp() {
        Intent i = new Intent(this, Activity_Info.class);
        i.putExtra("title", getString(R.string.action_help));
        i.putExtra("content", "help");
        startActivity(i);

        // Called right after startActivity, so the slide animations apply to this launch.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // === RESULT HANDLING

    /**
     * Save metadata to a JSON file and store the recording in the database.
     *
     * @param data metadata to write
     * @param path path of the metadata file
     * @return false when the file or the database row could not be written
     */
    public final boolean saveMetadata(JSONObject data, String path) {
        try {
            Logging.p("SAVING METADATA IN " + path);
            // Create new file
            File file = new File(path);
            // FileWriter replaces any existing file at path. Try-with-resources closes the writer
            // even if write throws, and an error here returns false before the database is
            // touched.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                writer.write(data.toString());
            }

            // Add file to database
            String wavePath = path.replace(".txt", ".wav");
            // The first save inserts synchronously and stores the returned id on the recording.
            // Later saves reload that same object and queue an update.
            if (savedRecording == null) {
                Recording recording = new Recording();
                recording.load(data, wavePath, path, this);
                recording.id = dataStore.insertAndGetId(recording);
                savedRecording = recording;
            } else {
                // Reuse metadata writer
                savedRecording.load(data, wavePath, path, this);
                // The update runs on AppDatabase.executor, so true is returned before the row is
                // written, and failures there do not reach this catch.
                AppDatabase.executor.execute(new UpdateRecordingsTask(dataStore, new Recording[]{savedRecording}, 11, false));
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // False also covers a failed insert after the file was written, so the file can exist
            // without a matching row.
            return false;
        }
    }
}
