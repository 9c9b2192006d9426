package de.belvono.mi.kahst.obratec;

import app.obratec.ui.TaggedHolder;

import app.compat.TypedWrapper;

import app.recording.AudioPlayer;
import app.recording.BaseActivity;
import app.recording.DialogClickListener2;
import app.recording.ImageSetterRunnable;
import app.recording.Recording;
import app.recording.RecordingDao;
import app.recording.SeekBarListener;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Collections;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Details of one saved recording, named by the long extra "id": date and place, playback, the
 * analysis result with a map and spectrogram, a retry of the analysis and a delete action.
 * TypedWrapper kind 14 fills the fields from the database row.
 */
public class Activity_Details extends BaseActivity {

    public Recording recording;
    public int recordingIndex;

    /** The stored prediction, {"<segment>": {"species": "A;B", "score": "0.87"}, ...}. */
    public JSONObject segmentResults = new JSONObject();
    /** {lat, lon, alt} of the recording. */
    public JSONObject metadata;
    public String filePath = "";
    public String metadataFilePath;
    /** Header text after list_head: the date, then the place. */
    public String dateTime = "";
    public String locationName = "";
    public String species;
    /** The fail key the retried analysis shows when it finds nothing. */
    public String analysisTag = "fail_analysis";

    public AudioPlayer player;
    public ImageView playButton;
    public SeekBar progressBar;
    public TextView progressText;

    public TextView headerView;
    public ScrollView resultsScroll;
    public TreeMap<Float, String> scoredSpecies;
    public TextView retryButton;

    public TaggedHolder viewHelper;
    public TaggedHolder dataHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_details);

        super.onCreate(savedInstanceState);

        long id = getIntent().getLongExtra("id", 0);
        dataHelper = new TaggedHolder(getApplicationContext(), 7);
        viewHelper = new TaggedHolder(this, 8);

        headerView = findViewById(R.id.details_header);
        resultsScroll = findViewById(R.id.details_scroll);
        playButton = findViewById(R.id.details_play);
        progressText = findViewById(R.id.details_time);
        progressBar = findViewById(R.id.details_seekbar);
        // Enabled once the row's audio file is loaded
        progressBar.setEnabled(false);
        progressBar.setOnSeekBarChangeListener(new SeekBarListener(this, 0));

        ((RecordingDao) dataHelper.data).getById(id).observe(this, new TypedWrapper(14, this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_recording) {
            // Files and row go only after the user confirms.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.delete_recording)
                    .setMessage(R.string.delete_recording_message)
                    .setPositiveButton(R.string.yes, new DialogClickListener2(1, this))
                    .setNegativeButton(R.string.no, null)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the results before the analysis runs again.
     */
    public void resetAnalysis() {
        segmentResults = new JSONObject();
        scoredSpecies = new TreeMap<>(Collections.reverseOrder());
    }

    /**
     * Stops playback at the end of the file or on leaving; the next play starts from the beginning.
     */
    public void stopPlayback(View view) {
        player.reset(true);
        runOnUiThread(new ImageSetterRunnable(this, 0));
    }

    /**
     * Pauses while the seek bar is dragged; playback resumes from the dropped position.
     */
    public void pauseForSeek() {
        player.reset(false);
        runOnUiThread(new ImageSetterRunnable(this, 0));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            stopPlayback(null);
        }
    }
}
