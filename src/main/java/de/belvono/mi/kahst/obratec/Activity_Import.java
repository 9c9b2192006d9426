package de.belvono.mi.kahst.obratec;

import app.obratec.ui.TaggedHolder;
import app.recording.BaseActivity;
import app.recording.RecordingDao;
import app.recording.RecordingImportThread;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * Imports the recordings of the folder the Recordings screen's picker chose (the Intent's tree
 * Uri): RecordingImportThread copies each .wav/.txt pair and inserts its row, then
 * ImportDoneRunnable shows the count and its OK ends this screen.
 */
public class Activity_Import extends BaseActivity {

    public AlertDialog progressDialog;

    public RecordingDao recordingDao;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_import);

        super.onCreate(savedInstanceState);

        this.recordingDao = (RecordingDao) new TaggedHolder(this.getApplicationContext(), 7).data;

        // Non-cancelable, as the export's; the thread dismisses it when it is done.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.importing);
        builder.setView(R.layout.progress_dialog);
        builder.setCancelable(false);
        this.progressDialog = builder.show();

        new RecordingImportThread(this, this.getIntent().getData()).start();
    }

}
