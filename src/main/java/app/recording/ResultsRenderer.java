/*
 * Builds the result list in the activity's scroll view from a TreeMap of detections. Each key is a
 * score and each value is a "name;name" string. With at most one detection and showAll off, it
 * shows one of two things. A failed analysis gets the error view for its label; otherwise there is
 * a no-result message with a random hint and a button that calls showResult again through
 * ResultClickListener. Otherwise it lists up to three rows in key order that pass a rising score
 * threshold. It saves the metadata unless showAll is on or a Human row was shown. When fewer than
 * two rows appear, it adds a feedback button.
 */
package app.recording;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.util.TypedValue;

import app.obratec.ui.TaggedHolder;

import androidx.core.content.ContextCompat;

import de.belvono.mi.kahst.obratec.Activity_Main;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;
import de.belvono.mi.kahst.obratec.R;

public final class ResultsRenderer implements Runnable {
    public final String fileName;
    public final Activity_Main activity;
    public final String label;
    public final JSONObject metadata;
    public final boolean failed;
    public final boolean showAll;
    public final TreeMap detections;

    public ResultsRenderer(Activity_Main activity, String fileName, String label, TreeMap detections, JSONObject metadata, boolean showAll, boolean failed) {
        this.activity = activity;
        this.detections = detections;
        this.showAll = showAll;
        this.metadata = metadata;
        this.fileName = fileName;
        this.failed = failed;
        this.label = label;
    }

    @Override
    public final void run() {
        // Render the detected species into the result view
        Activity_Main activity = this.activity;
        // hasResult is set before anything else; ResultTextUpdater reads it to decide whether to
        // reset the playback controls.
        activity.hasResult = true;
        activity.showResultTab(null);
        ArrayList<String> speciesList = new ArrayList<>();
        Set<Float> scores = this.detections.keySet();
        TreeMap detections = this.detections;
        int count = 0;
        boolean humanFound = false;

        // Zero or one detection counts as no result. With showAll set, a map with one entry still
        // goes to the list below.
        if (detections.size() <= 1 && !this.showAll) {
            activity.resultScrollView.removeAllViews();

            // A result gets a random hint and a button that re-shows it. A failed analysis only
            // gets the error view of its fail key (label).
            if (!failed) {
                // Generic "nothing found" message
                ViewGroup group = activity.viewFactory.createColumnLayout();
                group.addView(activity.viewFactory.createErrorView("fail_birds"));

                // One of several hint texts, picked at random
                TaggedHolder holder = activity.viewFactory;
                Context context;
                TextView textView = new TextView(context = (Context) holder.data);
                textView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                textView.setPadding(holder.dpToPx(20), holder.dpToPx(10), holder.dpToPx(20), holder.dpToPx(20));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteText));
                // nextInt(8) yields 0 to 7, one index into the eight hint strings.
                int rnd = new Random().nextInt(8);
                String hint = context.getString(R.string.hint) + ": " + context.getString(new int[]{R.string.hint_1_desc, R.string.hint_2_desc, R.string.hint_3_desc, R.string.hint_4_desc, R.string.hint_5_desc, R.string.hint_6_desc, R.string.hint_7_desc, R.string.hint_8_desc}[rnd]);
                textView.setText(hint);
                group.addView(textView);

                View button = activity.viewFactory.createTagView(activity.getString(R.string.text_show_top_results), 200, true);
                button.setOnClickListener(new ResultClickListener(this, 1));
                group.addView(button);
                // On this path the metadata is saved only when pendingFlag is set, unlike the list
                // path below.
                if (activity.pendingFlag) {
                    activity.saveMetadata(this.metadata, this.fileName.replace(".wav", ".txt"));
                }

                // Add it to the view
                activity.resultScrollView.addView(group);
            } else {
                activity.resultScrollView.addView(activity.viewFactory.createErrorView(this.label));
            }
            return;
        }

        // The scroll position is moved to the top before the old views are removed.
        activity.resultScrollView.fullScroll(View.FOCUS_UP);
        activity.resultScrollView.removeAllViews();
        ViewGroup group = activity.viewFactory.createColumnLayout();
        View header = activity.viewFactory.createLabelView();
        group.addView(header);

        for (Float score : scores) {
            // Each further entry needs a higher score to be shown
            if (score <= AppUtils.MIN_RESULT_CONFIDENCE * Math.max(count * 5, 1) && !this.showAll) {
                continue;
            }

            TaggedHolder holder = activity.viewFactory;
            String entry = (String) detections.get(score);
            String primaryName = "";
            String secondaryName = "";
            // A null entry, or one without a ";", leaves both names empty, and its row is still
            // added.
            if (entry != null) {
                String[] split = entry.split(";");
                if (split.length >= 2) {
                    primaryName = split[0];
                    secondaryName = split[1];
                }
            }
            // The score is shown scaled by 100, so 0.87 is passed as 87.
            View row = holder.createSpeciesRow(primaryName, secondaryName, (100.0 * score), false, false);
            group.addView(row);
            speciesList.add(secondaryName);
            // Any shown "Human" row sets humanFound, whatever rows follow it.
            humanFound |= primaryName.equals("Human");
            // The loop ends after the third shown row, or after any shown row scoring under 0.05.
            // This holds even with showAll.
            if (++count >= 3 || score < 0.05) {
                break;
            }
        }
        // Metadata is saved unless all entries are shown or a shown row is "Human".
        if (!showAll && !humanFound) {
            // The file name's ".wav" is swapped for ".txt". A name without ".wav" is used
            // unchanged.
            activity.saveMetadata(this.metadata, this.fileName.replace(".wav", ".txt"));
        }
        // noteView is kept on the activity so that ResultClickListener in mode 0 can grey it out
        // when it is clicked.
        if (count < 2 && !humanFound) {
            TaggedHolder holder = activity.viewFactory;
            LinearLayout spacer = new LinearLayout((Context) holder.data);
            spacer.setLayoutParams(new LinearLayout.LayoutParams(-1, holder.dpToPx(15)));
            spacer.setOrientation(LinearLayout.VERTICAL);
            TextView hintView = activity.viewFactory.createSubtitleView();
            hintView.setText(activity.getString(R.string.feedback_text));
            activity.noteView = activity.viewFactory.createTagView(activity.getString(R.string.feedback_button), 200, true);
            activity.noteView.setOnClickListener(new ResultClickListener(this, 0));
            group.addView(spacer);
            group.addView(hintView);
            group.addView(activity.noteView);
        }
        activity.resultScrollView.addView(group);
    }
}
