/*
 * Shows the recordings of one species. It reads the scientific and common names from the intent,
 * appends their display name to the title, and on first creation passes both names to
 * SpeciesRecordingsFragment.
 */
package de.belvono.mi.kahst.obratec;

import app.recording.AppSettings;
import app.recording.BaseActivity;
import app.recording.SpeciesRecordingsFragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class Activity_SpeciesRecordings extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Activity layout
        this.setContentView(R.layout.species_recordings_activity);

        // Call parents onCreate
        super.onCreate(savedInstanceState);

        // Set title
        Intent intent = this.getIntent();
        // The extra key is spelled "scientfic_name"; senders must use this spelling, and the
        // fragment receives it under the same key.
        String scientificName = intent.getStringExtra("scientfic_name");
        String commonName = intent.getStringExtra("common_name");

        String latinCommonName = AppSettings.getDisplayName(commonName, scientificName);
        // The title becomes the current title, a colon, then the name from
        // AppSettings.getDisplayName.
        this.setTitle(String.format("%s: %s", this.getTitle(), latinCommonName));

        // Load fragment
        if(savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("scientfic_name", scientificName);
            args.putString("common_name", commonName);

            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setReorderingAllowed(true);
            ft.add(R.id.species_recordings_frameLayout, SpeciesRecordingsFragment.class, args);
            ft.commit();
        }
    }

}
