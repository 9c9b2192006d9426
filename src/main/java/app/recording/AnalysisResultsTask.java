package app.recording;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.belvono.mi.kahst.obratec.Activity_Details;
import de.belvono.mi.kahst.obratec.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Must run on the UI thread. It swaps in the results fragment and rebuilds the top-species list
 * from activity.segmentResults.
 */
public final class AnalysisResultsTask implements Runnable {
    public final Activity_Details activity;
    public final String errorMessage;
    /**
     * When true, the best sub-threshold result is added and the display thresholds are skipped.
     */
    public final boolean verbose;

    public AnalysisResultsTask(Activity_Details activity, boolean verbose, String errorMessage) {
        this.activity = activity;
        this.verbose = verbose;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        Activity_Details activity = this.activity;
        try {
            // Update results fragment
            Bundle data = new Bundle();

            // Pass lat/lon and file path to the result fragment
            double latitude = activity.metadata.getDouble("lat");
            double longitude = activity.metadata.getDouble("lon");

            data.putDouble("lat", latitude);
            data.putDouble("lon", longitude);
            data.putString("filepath", activity.filePath);

            // Show result fragment
            androidx.fragment.app.FragmentManager fManager = activity.getSupportFragmentManager();

            // Begin Fragment transactions
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fManager.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);
            // replace, not add: this runs again on every change of the row and on "show all"
            fragmentTransaction.replace(R.id.resultFragment, NestedTabFragment.class, data);
            fragmentTransaction.commit();

            // Set header text
            activity.headerView.setText(activity.getString(R.string.list_head) + " " + activity.dateTime + activity.locationName);

            // Clear results
            activity.scoredSpecies = new TreeMap<>(Collections.reverseOrder());

            // Get results for segments
            Iterator<?> keys = activity.segmentResults.keys();
            float najScore = 0.0f;
            String najCommonName = "";

            while(keys.hasNext()) {
                // Get species and score of this segment
                String key = (String) keys.next();
                String scientificName = activity.segmentResults.getJSONObject(key).getString("species");
                // A score that cannot be parsed throws, and the outer catch then abandons the
                // whole update.
                float score = Float.parseFloat(activity.segmentResults.getJSONObject(key).getString("score"));

                // Filter non-bird sounds
                if(!scientificName.equals("Noise;Noise") && !scientificName.equals("Other;Other") && !scientificName.equals("Non-Bird;Non-Bird")) {
                    // Collect reliable results
                    if(score >= AppUtils.MIN_RESULT_CONFIDENCE) {
                        // Find free spot for this score
                        while(activity.scoredSpecies.containsKey(score)) {
                            score -= 0.001;
                        }

                        // Add occurrence to list
                        activity.scoredSpecies.put(score, scientificName);
                    }

                    // Find very best result as fallback
                    else if(score > najScore) {
                        najScore = score;
                        najCommonName = scientificName;
                    }
                }
            }

            // Add best result to list as placeholder
            if(verbose && !najCommonName.equals("")) {
                activity.scoredSpecies.put(najScore, najCommonName);
            }

            // Scroll to top
            activity.resultsScroll.fullScroll(View.FOCUS_UP);
            activity.resultsScroll.removeAllViews();

            if(activity.scoredSpecies.size() != 0){

                // Create result lines
                ViewGroup ll = activity.viewHelper.createColumnLayout();
                ll.addView(activity.viewHelper.createLabelView());

                // Get first three valid items
                int validIndex = 0;
                for(Object o: activity.scoredSpecies.keySet()) {
                    Float score = (Float) o;

                    // Threshold
                    if(score > Math.max(validIndex * 5, 1) * AppUtils.MIN_RESULT_CONFIDENCE || verbose) {
                        // Get current item
                        String resultString = (String) activity.scoredSpecies.get(score);
                        String scientificName = "";
                        String commonName = "";

                        // Allow input with and without common name
                        if (resultString != null) {
                            // ";" is swapped to "_" for normalizeLabel and back again. With fewer
                            // than two parts, both names stay empty.
                            String[] speciesArr = AppUtils.normalizeLabel(resultString.replace(";", "_")).replace('_', ';').split(";");
                            if (speciesArr.length >= 2) {
                                scientificName = speciesArr[0];
                                commonName = speciesArr[1];
                            }
                        }

                        // Add item as TV to list
                        ll.addView(activity.viewHelper.createSpeciesRow(scientificName, commonName, score * 100.0, false, false));

                        validIndex++;

                        // Only add up to three entries
                        if (validIndex >= 3 || score < 0.05) {
                            break;
                        }
                    }
                }

                activity.resultsScroll.addView(ll);
            } else {
                ViewGroup noResultLayout = activity.viewHelper.createColumnLayout();

                String message = this.errorMessage;
                // Segment results exist but none passed, so the analysis ran and the message
                // becomes "fail_birds".
                if(activity.segmentResults.length() > 0) {
                    message = "fail_birds";
                }

                noResultLayout.addView(activity.viewHelper.createErrorView(message));

                // Add invisible space as separator
                LinearLayout linearLayout = new LinearLayout((Context) activity.viewHelper.data);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.viewHelper.dpToPx(25)));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                noResultLayout.addView(linearLayout);

                // Button to retry analysis
                if(message.equals("fail_analysis")) {
                    activity.retryButton = activity.viewHelper.createTagView(activity.getString(R.string.analyze_try_again), 150, true);
                    activity.retryButton.setOnClickListener(new DetailsClickListener(this, 0));

                    noResultLayout.addView(activity.retryButton);
                }

                // Button to show results below the threshold
                else if(message.equals("fail_birds")) {
                    View gpsButton = activity.viewHelper.createTagView(activity.getString(R.string.analyze_with_gps), 200, true);
                    gpsButton.setOnClickListener(new DetailsClickListener(this, 1));
                    noResultLayout.addView(gpsButton);
                }

                activity.resultsScroll.addView(noResultLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
