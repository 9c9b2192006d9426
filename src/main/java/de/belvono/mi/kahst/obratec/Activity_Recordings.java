/*
 * Hosts the recordings screen. On first creation it adds TabsFragment to container_layout. Each
 * creation also builds a TaggedHolder and registers a folder-picker launcher whose results go to
 * ResultCallback kind 4. The options menu from R.menu.recordings handles the up arrow, two yes/no
 * delete dialogs and reimport, and passes every other item to BaseActivity. Reimport queues a
 * TaskRunnable kind 10 on AppDatabase.executor and sets "oldRecordingsImported" to false, so the
 * splash screen's importOldRecordings does its scan again on the next launch.
 */
package de.belvono.mi.kahst.obratec;

import app.obratec.ui.TaggedHolder;

import helpers.TaskRunnable;

import callbacks.ResultCallback;

import app.recording.BaseActivity;
import app.recording.DialogClickListener;
import app.recording.QualityDialogListener;
import app.recording.TabsFragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.AlertDialog;

/**
 * Screen listing saved recordings. The options menu offers export, import and reimport; every
 * other menu item falls through to the base class.
 */
public class Activity_Recordings extends BaseActivity {
    public AlertDialog exportProgressDialog;

    public TaggedHolder importer;

    public ActivityResultLauncher<Intent> folderPickerLauncher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup in BaseActivity.onCreate
        // finds this layout.
        setContentView(R.layout.activity_recordings);

        super.onCreate(savedInstanceState);

        // Set Layout
        if(savedInstanceState == null) {
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setReorderingAllowed(true);
            ft.add(R.id.container_layout, TabsFragment.class, null);
            ft.commit();
        }

        // Importer
        this.importer = new TaggedHolder(this.getApplicationContext(), 7);

        // Activity result launcher
        ResultCallback resultCallback = new ResultCallback(4, this);
        // Registration has to happen before the activity is started, which is why it is done in
        // onCreate.
        this.folderPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), resultCallback);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recordings, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.delete_recordings_menu:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.delTitle);

                // The dialog is filled before show(). Texts and listeners set after show() would not
                // appear.
                dialogBuilder.setMessage(R.string.delMessage);
                // This dialog and the import dialog differ only in this first argument (0
                // here, 1 there) and in their strings.
                DialogClickListener listener = new DialogClickListener(0, this);
                dialogBuilder.setPositiveButton(R.string.yes, listener);

                // Both delete dialogs use the same negative-button listener kind, 2.
                QualityDialogListener secondListener = new QualityDialogListener(2);
                dialogBuilder.setNegativeButton(R.string.no, secondListener);

                dialogBuilder.show();
                return true;

            case R.id.delete_all_recordings_menu:
                AlertDialog.Builder secondDialogBuilder = new AlertDialog.Builder(this);
                secondDialogBuilder.setTitle(R.string.delAllTitle);

                secondDialogBuilder.setMessage(R.string.delAllMessage);
                DialogClickListener secondClickListener = new DialogClickListener(1, this);
                secondDialogBuilder.setPositiveButton(R.string.delAllYes, secondClickListener);

                QualityDialogListener thirdListener = new QualityDialogListener(2);
                secondDialogBuilder.setNegativeButton(R.string.delAllNo, thirdListener);

                secondDialogBuilder.show();
                return true;

            case R.id.reimport_recordings_menu:
                // The reimport work runs on the shared four-thread pool, off the UI thread.
                AppDatabase.executor.execute(new TaskRunnable(10, this.importer));

                SharedPreferences prefs = this.getSharedPreferences("recordingsImportState", Context.MODE_PRIVATE);
                // apply() writes the flag in the background; the next splash start reads it and
                // runs the import again.
                prefs.edit().putBoolean("oldRecordingsImported", false).apply();
                return true;
        }

        // Items not handled above, including any further menu entries, reach the base class here.
        return super.onOptionsItemSelected(item);
    }

}
