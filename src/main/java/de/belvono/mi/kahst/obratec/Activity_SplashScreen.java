package de.belvono.mi.kahst.obratec;

import app.obratec.ui.TaggedHolder;

import app.compat.TypedWrapper;

import tasks.ShowResultRunnable;

import insets.BarsController;
import insets.LegacyBarsController;

import app.recording.RecordingList;
import app.recording.SplashDialogRunnable;
import app.recording.AppSettings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.m_2;

import androidx.appcompat.app.AppCompatActivity;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * Splash screen. It resets the font scale, observes the recordings import, and asks for location
 * and audio permissions before ShowResultRunnable runs.
 */
public class Activity_SplashScreen extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;

    public final RecordingList loader = new RecordingList();

    public ImageView splashImage;

    public List permissionsToRequest;

    public Boolean permissionsGranted = Boolean.FALSE;

    public TaggedHolder importer;

    public LiveData importViewModel;

    public SharedPreferences importPrefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset font scale
        Configuration configuration = new Configuration();

        if(configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            Resources resources = this.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            // Setting scaledDensity to fontScale times density, with fontScale 1.0, makes sp sizes
            // equal dp sizes, e.g. density 2.0 gives scaledDensity 2.0.
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            this.getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }

        // Set layout
        setContentView(R.layout.activity_splash_screen);

        AppSettings.applyLocale(this);

        this.splashImage = (ImageView) this.findViewById(R.id.SplashImage);
        TextView splashVersionView = (TextView) this.findViewById(R.id.splashVersionView);
        TextView splashStatusText = (TextView) this.findViewById(R.id.splashStatusText);

        // Recordings import state
        this.importer = new TaggedHolder(this.getApplicationContext(), 7);
        this.importViewModel = (LiveData) this.importer.extra;
        // Same file in which the recordings screen clears "oldRecordingsImported".
        this.importPrefs = this.getSharedPreferences("recordingsImportState", 0);

        this.importViewModel.observe(this, new TypedWrapper(16, this));

        if(Build.VERSION.SDK_INT < 35) {
            m_2.a(this);
        }

        // Window bars controller, chosen by API level
        Window window = this.getWindow();
        View rootView = this.findViewById(R.id.splash_root);
        TypedWrapper contextWindow = new TypedWrapper(rootView);
        int sdk = Build.VERSION.SDK_INT;

        BarsController windowInsets;
        // getInsetsController exists only from API 30. API 26 to 29 use LegacyBarsController, and
        // older versions build the controller from the window itself.
        if(sdk >= 30) {
            windowInsets = new BarsController(window.getInsetsController(), contextWindow);
            windowInsets.window = window;
        }
        else if(sdk >= 26) {
            windowInsets = new LegacyBarsController(window, contextWindow);
        }
        else {
            windowInsets = new BarsController(window, contextWindow);
        }

        windowInsets.apply();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The flag is set whatever grantResults holds, so onResume does not ask again after any
        // answer.
        this.permissionsGranted = Boolean.TRUE;

        // ShowResultRunnable runs on a new thread, not the UI thread.
        ShowResultRunnable thread = new ShowResultRunnable(this, this, 8, false);
        (new Thread(thread)).start();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Permissions
        if(!this.permissionsGranted) {
            ArrayList missingPermissions = new ArrayList();

            // Any result other than 0 counts as missing.
            if(ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                missingPermissions.add("android.permission.ACCESS_FINE_LOCATION");
            }

            if(ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != 0) {
                missingPermissions.add("android.permission.RECORD_AUDIO");
            }

            if(missingPermissions.size() > 0) {
                // Request permissions
                SplashDialogRunnable dialogRunnable = new SplashDialogRunnable(this, this, this, missingPermissions);
                // The request is posted on a view so that it runs on the UI thread, 500 ms later.
                this.splashImage.postDelayed(dialogRunnable, 500L);
            }
            else {
                // All permissions granted, show result
                ShowResultRunnable resultRunnable = new ShowResultRunnable(this, this, 8, false);
                (new Thread(resultRunnable)).start();
            }
        }
    }


}
