/*
 * Opens the recordings screen for a species when its icon is tapped. It greys the icon, schedules
 * a delayed runnable, then starts Activity_SpeciesRecordings with the scientific and common names
 * and a slide animation. The only constructor sets mode to 0, so the mode 0 branch is the one that
 * runs.
 */
package app.recording;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import app.obratec.ui.TaggedHolder;

import app.DelayedRunnable;

import de.belvono.mi.kahst.obratec.Activity_SpeciesRecordings;
import de.belvono.mi.kahst.obratec.R;

import androidx.core.content.ContextCompat;

/**
 * Mode 0 opens the species recordings screen.
 */
public final class SpeciesClickListener implements View.OnClickListener {

    /**
     * Holds the TaggedHolder. Its data is cast to a Context and an Activity when clicked.
     */
    public Object target;
    /**
     * Holds the common name as an Object and is cast back to String when the intent is built.
     */
    public Object handler;
    public final View view;
    public final String name;
    public final int mode;
    public SpeciesClickListener(TaggedHolder taggedHolder, ImageView imageView, String name, String commonName) {
        mode = 0;
        target = taggedHolder;
        view = imageView;
        this.name = name;
        handler = commonName;
    }

    @Override
    public void onClick(View v) {
        final String resolvedName = name;
        final View resolvedView = view;
        switch (mode) {
            case 0:
                TaggedHolder outer = (TaggedHolder) target;
                int color = ContextCompat.getColor((Context) outer.data, R.color.colorInactive);
                ((ImageView)resolvedView).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                ((ImageView)resolvedView).postDelayed(new DelayedRunnable(11, this), 1500);
                // The cast throws if the holder's data is a Context but not an Activity.
                Activity activity = (Activity) outer.data;
                Intent browserIntent = new Intent((Context) outer.data, Activity_SpeciesRecordings.class);
                // The receiving screen must read this exact key string.
                browserIntent.putExtra("scientfic_name", resolvedName);
                browserIntent.putExtra("common_name", (String) handler);
                activity.startActivity(browserIntent);
                activity.overridePendingTransition(R.anim.enter_left_to_right, R.anim.enter_right_to_left);
                break;
        }
    }

}
