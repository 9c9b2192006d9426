/*
 * Routes observer callbacks to one of several screens, chosen by the integer kind fixed at
 * construction. Kind 18 rebuilds a species list inside a ScrollFragment from label strings, and
 * kind 19 stores and optionally filters recordings for a SpeciesRecordingsFragment. Kind 14 loads
 * a single Recording into a details activity and sets up its title, metadata, player and play
 * button, while kind 16 hands a recordings list to the splash screen. Both data and target are
 * cast according to kind, so a mismatched pair throws ClassCastException inside onChanged. Any
 * other kind is ignored.
 */
package app.compat;

import listeners.OnClickAction;

import app.obratec.ui.TaggedHolder;

import app.recording.AppSettings;
import app.recording.AnalysisResultsTask;
import app.recording.AudioPlayer;
import app.recording.ExtractFieldFunction;
import app.recording.ObservationClickListener;
import app.recording.LabelNormalizer;
import app.recording.NotHumanPredicate;
import app.recording.Recording;
import app.recording.ScrollFragment;
import app.recording.SpeciesClickListener;
import app.recording.SpeciesMatcher;
import app.recording.SpeciesRecordingsFragment;

import androidx.core.content.ContextCompat;

import sorting.SortOrder;

import androidx.lifecycle.Observer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.util.TypedValue;
import android.view.View;

import de.belvono.mi.kahst.obratec.Activity_Details;
import de.belvono.mi.kahst.obratec.Activity_SplashScreen;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import de.belvono.mi.kahst.obratec.R;

// Shared wrapper whose behaviour depends on kind; target holds the wrapped object.
public class TypedWrapper implements Observer {
    /**
     * Only 14, 16, 18 and 19 have branches in onChanged; any other value makes every callback a
     * no-op.
     */
    public final int kind;
    /**
     * Must be an instance of the class the matching branch casts to; nothing checks this before
     * onChanged runs.
     */
    public Object target;

    /**
     * Stores both arguments unchecked, so a wrong kind or target only shows up when the first
     * value arrives.
     */
    public TypedWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object data) {
        // Each branch casts data to its own expected type, so the LiveData this wrapper observes
        // must emit that type for the given kind.
        switch (kind) {
            case 18:
                List<String> data1 = (List<String>) data;
                ScrollFragment f = (ScrollFragment) target;
                // The new list replaces the fragment's items before the null check, so a null
                // emission clears any earlier items.
                f.items = data1;
                if (f.items != null) {
                    f.items.forEach(new LabelNormalizer(1));
                }

                // Views are rebuilt only while the fragment has an activity; otherwise the items
                // are kept but nothing is drawn.
                if (f.activity != null) {
                    // A fresh container is built on every emission, and the old scroll content is
                    // removed, so the new container ends up as the only child added at the end of
                    // this branch.
                    f.container = f.adapter.createColumnLayout();
                    f.scrollView.fullScroll(View.FOCUS_UP);
                    f.scrollView.removeAllViews();

                    // A null or empty list still produces a visible result: a single header saying
                    // no species were observed.
                    if (f.items == null || f.items.isEmpty()) {
                        f.container.addView(f.adapter.createHeaderView(f.getString(R.string.species_observed_none)));
                    } else {
                        // Extracts a field from each item, drops entries rejected by
                        // NotHumanPredicate, removes duplicates and sorts with SortOrder(1); for
                        // example, three items where two extract to the same label give a list of
                        // two labels.
                        List<String> uniqueLabels = (List<String>) f.items.stream().map(new ExtractFieldFunction()).filter(new NotHumanPredicate()).distinct().sorted(new SortOrder(1)).collect(Collectors.toList());
                        f.container.addView(f.adapter.createHeaderView(f.getString(R.string.species_observed)));
                        // The total counts every unique label, including any that the two-part
                        // check below later skips.
                        f.container.addView(f.adapter.createHeaderView(f.getString(R.string.total_number) + ": " + uniqueLabels.size()));

                        for(String label : uniqueLabels) {
                            String[] parts = label.split("_");
                            // Splitting on underscores means "A_B" yields a row, but a label with
                            // no underscore or with two of them ("A_B_C") is silently left out of
                            // the list.
                            if (parts.length == 2) {
                                String scientific = parts[0];
                                String common = parts[1];
                                ViewGroup container = f.container;
                                TaggedHolder adapter = f.adapter;
                                // Throws NullPointerException here when the fragment has no
                                // adapter, before any row is built.
                                adapter.getClass();
                                // The return value is ignored; only the display name from the next
                                // call is used.
                                AppSettings.checkName(common);
                                String displayName = AppSettings.getDisplayName(common, scientific);
                                boolean isHuman = scientific.equals("Human");
                                Context context = (Context) adapter.data;
                                if (isHuman) {
                                    // The localized human string replaces whatever display name
                                    // the settings produced.
                                    displayName = context.getString(R.string.human);
                                }
                                LinearLayout row = new LinearLayout(context);
                                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the 10 dp bottom
                                // margin spaces consecutive rows.
                                ViewGroup.MarginLayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                                rowParams.setMargins(0, 0, 0, adapter.dpToPx(10));
                                row.setLayoutParams(rowParams);
                                row.setBackgroundResource(R.drawable.result_background_enabled);
                                row.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                                row.setOrientation(LinearLayout.HORIZONTAL);
                                ImageView image = new ImageView(context);
                                // The thumbnail is a fixed 45 dp square, centred vertically within
                                // the row.
                                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(adapter.dpToPx(45),
                                        adapter.dpToPx(45));
                                imageParams.gravity = Gravity.CENTER;
                                imageParams.setMargins(adapter.dpToPx(5), adapter.dpToPx(5), adapter.dpToPx(0), adapter.dpToPx(5));
                                image.setLayoutParams(imageParams);
                                // The asset name comes from both names. If opening or decoding
                                // fails, the trace is printed and the row is still added, with
                                // only the outlined, empty image.
                                try {
                                    InputStream stream = context.getAssets().open(AppSettings.getImageName(common, scientific));
                                    image.setImageDrawable(Drawable.createFromStream(stream, null));
                                    stream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                image.setBackgroundResource(R.drawable.rounded_outline);
                                image.setClipToOutline(true);
                                row.addView(image);
                                LinearLayout textColumn = new LinearLayout(context);
                                LinearLayout.LayoutParams textColumnParams = new LinearLayout.LayoutParams(0, -2);
                                // Both columns have zero width and share the space left after the
                                // image by weight, 0.7 to 0.15, so the text gets 0.7 / 0.85 ≈ 82%
                                // of it.
                                textColumnParams.weight = 0.7F;
                                textColumn.setLayoutParams(textColumnParams);
                                textColumn.setPadding(adapter.dpToPx(10), adapter.dpToPx(10), adapter.dpToPx(5), adapter.dpToPx(10));
                                textColumn.setOrientation(LinearLayout.VERTICAL);
                                row.addView(textColumn);
                                ImageView actionButton = new ImageView(context);
                                // Full height lets the arrow fill the row vertically beside the
                                // text column.
                                LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(0, -1);
                                actionParams.weight = 0.15F;
                                actionButton.setLayoutParams(actionParams);
                                actionButton.setPadding(adapter.dpToPx(5), adapter.dpToPx(5), adapter.dpToPx(5), adapter.dpToPx(5));
                                int iconColor = ContextCompat.getColor(context, R.color.colorAccent);
                                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                                actionButton.setColorFilter(iconColor, mode);
                                // Human rows get no arrow and no click handler, but the empty view
                                // is still added below so the text column keeps the same width.
                                if (!scientific.equals("Human")) {
                                    actionButton.setImageResource(R.drawable.ic_navigate_next_black);
                                    actionButton.setOnClickListener(new SpeciesClickListener(adapter, actionButton, scientific, common));
                                }
                                row.addView(actionButton);
                                LinearLayout nameRow = new LinearLayout(context);
                                ViewGroup.MarginLayoutParams nameRowParams = new LinearLayout.LayoutParams(-1, -2);
                                nameRowParams.setMargins(0, 0, 0, 0);
                                nameRow.setLayoutParams(nameRowParams);
                                nameRow.setOrientation(LinearLayout.HORIZONTAL);
                                TextView nameView = new TextView(context);
                                nameView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                                nameView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                                nameView.setText(displayName);
                                // 17 sp bold for the display name contrasts with the 12 sp line
                                // below it.
                                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
                                nameView.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteText));
                                nameView.setTypeface(null, Typeface.BOLD);
                                nameView.setMaxLines(1);
                                // built with a listener but never added to the row
                                ImageView nameIcon = new ImageView(context);
                                ViewGroup.MarginLayoutParams nameIconParams = new LinearLayout.LayoutParams(-2, -1);
                                nameIconParams.setMargins(adapter.dpToPx(5), 0, 0, 0);
                                nameIcon.setLayoutParams(nameIconParams);
                                nameIcon.setImageResource(R.drawable.ic_fb_ask_bubble);
                                nameIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorInactive), mode);
                                nameIcon.setOnClickListener(new ObservationClickListener(adapter, nameIcon, displayName, 0));
                                nameRow.addView(nameView);
                                textColumn.addView(nameRow);
                                // The second line shows the raw common name from the label, even
                                // when the first line shows a replaced display name.
                                TextView commonView = new TextView(context);
                                commonView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                                commonView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                                commonView.setText(common);
                                commonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                                commonView.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteText));
                                commonView.setMaxLines(1);
                                textColumn.addView(commonView);
                                // Rows are appended in the sorted order of uniqueLabels.
                                container.addView(row);
                            }
                        }
                    }

                    // Runs in both the empty and non-empty cases, after all rows are added.
                    f.scrollView.addView(f.container);
                }
                break;
            case 19:
                List<Recording> list = (List<Recording>) data;
                SpeciesRecordingsFragment sr = (SpeciesRecordingsFragment) target;
                // As in kind 18, a null emission replaces any earlier recordings before the null
                // check.
                sr.recordings = list;
                if (sr.recordings != null) {
                    sr.recordings.forEach(new LabelNormalizer(2));
                }
                // Filtering happens only when the fragment was given arguments. The key is the
                // scientific name followed by the common name.
                if (sr.recordings != null && sr.hasArguments) {
                    String speciesKey = sr.scientificName + "_" + sr.commonName;
                    // Only recordings accepted by SpeciesMatcher for a key such as "Parus
                    // major_Great Tit" remain; the filtered list replaces the fragment's list.
                    sr.recordings = (List) sr.recordings.stream().filter(new SpeciesMatcher(speciesKey, 1)).collect(Collectors.toList());
                }
                // Called even when the list is null or the fragment is not filtering, so the list
                // view always reflects the latest emission.
                sr.refreshList();
                break;
            case 14:
                Recording r=(Recording) data;
                // A null recording leaves the activity entirely unchanged.
                if (r != null) {
                    Activity_Details ad=(Activity_Details)target;
                    ad.recording = r;
                    ad.recording.species = AppSettings.normalizeLabel(ad.recording.species);
                    ad.recordingIndex = ad.recording.recordingId;
                    // The title is one-based, so recordingId 4 gives "Recording 5", while 0 or a
                    // negative id gives the bare word.
                    if (ad.recordingIndex > 0) {
                        ad.setTitle(ad.getString(R.string.recording) + " " + (ad.recordingIndex + 1));
                    } else {
                        ad.setTitle(ad.getString(R.string.recording));
                    }

                    // If the metadata file cannot be read or parsed, the error is printed.
                    // segmentResults, and possibly metadata, keep their earlier values, and setup
                    // continues.
                    try {
                        // The metadata file's JSON must contain a "prediction" object; otherwise
                        // getJSONObject throws and the catch below handles it.
                        ad.segmentResults = AppSettings.readJson(new File(ad.recording.metadataFilePath)).getJSONObject("prediction");
                        ad.metadata = new JSONObject().put("lat", ad.recording.lat).put("lon", ad.recording.lon).put("alt", ad.recording.alt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ad.filePath = ad.recording.audioFilePath;
                    ad.metadataFilePath = ad.recording.metadataFilePath;
                    // Passes the activity as the last argument alongside the city and coordinates.
                    ad.locationName = AppSettings.formatLocation(ad.recording.city, ad.recording.lat, ad.recording.lon, ad);

                    try {
                        // timeStamp is read as milliseconds since the epoch and formatted in the
                        // default time zone; the catch repeats the same call, so a second failure
                        // propagates out of onChanged.
                        ad.dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ad.recording.timeStamp));
                    } catch (Exception e) {
                        ad.dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ad.recording.timeStamp));
                    }

                    ad.species = ad.recording.species;
                    // The player receives this wrapper and the activity and is created on every
                    // emission, replacing any earlier player.
                    ad.player = new AudioPlayer(this, ad, 0);
                    // fails fast when the results view is missing
                    ad.resultsScroll.getClass();
                    // Posts the results task through runOnUiThread, which runs it immediately when
                    // onChanged is already on the UI thread.
                    ad.runOnUiThread(new AnalysisResultsTask(ad, false, "fail_analysis"));

                    // With an empty audio path the player is built but never given a file, and the
                    // play button keeps its earlier state.
                    if (!ad.filePath.equals("")) {
                        ad.player.filePath=ad.filePath;
                        ad.player.play(true);
                        ad.progressBar.setEnabled(true);
                        ad.playButton.setColorFilter(ContextCompat.getColor(ad, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                        ad.playButton.setImageResource(R.drawable.ic_play);
                        // The click action is kind 1 bound to this activity, installed only after
                        // the player has its file path.
                        ad.playButton.setOnClickListener(new OnClickAction(1, ad));
                    }
                }
                break;
            // The list is stored as is, with no null check, normalization or filtering, unlike
            // kinds 18 and 19.
            case 16:
                ((Activity_SplashScreen)target).recordings = (List) data;
                break;
        }
    }

}
