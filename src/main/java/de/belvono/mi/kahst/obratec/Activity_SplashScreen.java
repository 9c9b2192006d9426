/*
 * Runs the launch screen. It forces the font scale to 1, applies the locale, hides the system bars
 * and observes the importer's LiveData through TypedWrapper kind 16. On resume, until a permission
 * result has come in, it checks the location and audio permissions. If any is missing,
 * SplashDialogRunnable is posted after 500 ms; otherwise a new thread runs ShowResultRunnable kind
 * 8. After the permission result arrives, that same thread is started as well. importOldRecordings
 * blocks until the recordings field is non-null.
 */
package de.belvono.mi.kahst.obratec;

import app.obratec.ui.TaggedHolder;

import app.compat.TypedWrapper;

import tasks.ShowResultRunnable;

import app.recording.AppUtils;
import app.recording.FilePathPredicate;
import app.recording.Recording;
import app.recording.RecordingDao;
import app.recording.RecordingList;
import app.recording.SplashDialogRunnable;
import app.recording.AppSettings;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;

import androidx.appcompat.app.AppCompatActivity;

import androidx.lifecycle.LiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class Activity_SplashScreen extends AppCompatActivity {
    public final RecordingList loader = new RecordingList();

    public ImageView splashImage;

    /**
     * Stays null until it is set; importOldRecordings sleeps in 50 ms steps while it is null.
     */
    public List recordings;

    /**
     * Once true, onResume skips the permission check, so neither the dialog nor a new result
     * thread is started from there again.
     */
    public boolean permissionsAnswered = false;

    public TaggedHolder importer;

    public LiveData recordingsLiveData;

    public SharedPreferences importPrefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset font scale
        Configuration configuration = new Configuration(getResources().getConfiguration());

        if(configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            Resources resources = this.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            // With fontScale 1, scaledDensity equals density; for example, density 2.75 gives
            // scaledDensity 2.75, so sp sizes render like dp sizes.
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            this.getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }

        // Set layout
        setContentView(R.layout.activity_splash_screen);

        AppSettings.applyLocale(this);

        this.splashImage = this.findViewById(R.id.SplashImage);

        // Recordings import state
        this.importer = new TaggedHolder(this.getApplicationContext(), 7);
        // The importer's extra is cast to LiveData. Observing with this activity as owner ties
        // delivery to the activity's lifecycle.
        this.recordingsLiveData = (LiveData) this.importer.extra;
        this.importPrefs = this.getSharedPreferences("recordingsImportState", Context.MODE_PRIVATE);

        this.recordingsLiveData.observe(this, new TypedWrapper(16, this));

        // Edge-to-edge is switched on here only below API 35.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }

        // Window bars controller; WindowInsetsControllerCompat picks the implementation by API
        // level.
        Window window = this.getWindow();
        View rootView = this.findViewById(R.id.splash_root);
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, rootView);

        // The splash shows without system bars; a swipe brings them back for a moment.
        insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        insetsController.hide(WindowInsetsCompat.Type.systemBars());
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Set before the thread starts, whatever was granted or denied.
        this.permissionsAnswered = true;

        (new Thread(new ShowResultRunnable(this, this, 8, false))).start();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Permissions
        if(!this.permissionsAnswered) {
            ArrayList missingPermissions = new ArrayList();

            // At most two permissions can be missing: fine location and audio recording.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.RECORD_AUDIO);
            }

            if(missingPermissions.size() > 0) {
                // Request permissions
                SplashDialogRunnable dialogRunnable = new SplashDialogRunnable(this, this, this, missingPermissions);
                // postDelayed runs the request on the UI thread 500 ms later.
                this.splashImage.postDelayed(dialogRunnable, 500L);
            }
            else {
                // All permissions granted, show result
                (new Thread(new ShowResultRunnable(this, this, 8, false))).start();
            }
        }
    }

    /**
     * Puts the saved .wav/.txt pairs of the ObraTec folder that have no row yet back into the
     * database, while "oldRecordingsImported" is false (the recordings screen's reimport clears
     * it). Runs on the thread of ShowResultRunnable kind 8, before the main screen opens.
     */
    public final void importOldRecordings() {
        // The flag defaults to false, so a first launch scans the folder.
        if (this.importPrefs.getBoolean("oldRecordingsImported", false)) return;

        // The rows come with the first value of the observed recordings list.
        while (this.recordings == null) SystemClock.sleep(50L);

        // Same folder the recordings are saved in.
        File folder = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && PermissionsUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ? new File(Environment.getExternalStorageDirectory(), "ObraTec")
                : new File(this.getFilesDir(), "ObraTec");
        RecordingDao recordingDao = (RecordingDao) this.importer.data;

        for (File metadataFile : AppUtils.listFiles(folder, "txt")) {
            // The audio name is the metadata name with ".txt" replaced, for example "rec_1.txt"
            // becomes "rec_1.wav". replace changes every occurrence in the name.
            File audioFile = new File(folder, metadataFile.getName().replace(".txt", ".wav"));
            // A file is skipped if its .wav is missing or if any known recording matches it under
            // FilePathPredicate kind 0.
            if (!audioFile.exists() || this.recordings.stream().anyMatch(new FilePathPredicate(metadataFile, 0))) continue;
            // A pair whose metadata can't be read is skipped.
            try {
                Recording recording = new Recording();
                recording.load(AppSettings.readJson(metadataFile), audioFile.getPath(), metadataFile.getPath(), this);
                // Each pair is inserted separately, so a failure on one file does not stop the
                // loop.
                recordingDao.insert(recording);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The flag is set even when some pairs failed, so those pairs are not tried again until
        // reimport clears it.
        this.importPrefs.edit().putBoolean("oldRecordingsImported", true).apply();
    }
}
