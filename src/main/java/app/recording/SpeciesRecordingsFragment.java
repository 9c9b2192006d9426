/*
 * Lists recordings in a scroll view, one row per Recording with its name, a score line, and a time
 * and place line, in pages of 100. onViewCreated reads the optional name arguments, whose presence
 * only switches the header texts, builds viewHelper and observes a LiveData tied to the view
 * lifecycle. refreshList rebuilds everything: headers, a sort button, an in-place sort of
 * recordings by sortMode, then populateFrom(0). onMenuItemClick changes sortMode and rebuilds. The
 * static comparators order by city or by species label, with empty or one-part values placed last.
 */
package app.recording;

import android.os.Bundle;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import app.obratec.ui.TaggedHolder;
import androidx.core.content.ContextCompat;
import app.compat.TypedWrapper;
import app.handlers.RecordingComparator;
import app.handlers.ViewClickHandler;
import app.insets.InsetsListener;
import androidx.core.view.ViewCompat;
import app.paging.ShowMoreListener;
import app.tasks.DispatchRunnable;
import androidx.core.widget.TextViewCompat;
import app.util.SortModes;

import de.belvono.mi.kahst.obratec.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class SpeciesRecordingsFragment extends Fragment implements PopupMenu.OnMenuItemClickListener {

    public TaggedHolder viewHelper;
    public ScrollView scrollView;
    /**
     * Assigned from outside this fragment before refreshList runs. refreshList sorts it in place,
     * so it must be a modifiable list, and populateFrom reads it by index.
     */
    public List<Recording> recordings;

    /**
     * Holds 1 to 6 as stored by onMenuItemClick. It starts at 1, the value the
     * confidence-descending menu item sets.
     */
    public int sortMode = 1;
    /**
     * Replaced by a new layout on every refreshList; populateFrom appends rows to it.
     */
    public LinearLayout listLayout = null;

    /**
     * Index of the last row populateFrom added. After a full first page this is 99.
     */
    public int currentIndex = 0;
    /**
     * Non-null only after populateFrom filled a full page. The next populateFrom removes it from
     * listLayout before adding rows.
     */
    public LinearLayout moreLayout = null;

    public AppCompatActivity activity = null;

    public String scientificName = null;
    public String commonName = null;
    /**
     * True once onViewCreated found an arguments bundle. It selects the matching-detections
     * headers instead of the general ones.
     */
    public boolean hasArguments = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_species_recordings, container, false);
    }

    /**
     * Orders by city ignoring case, with the sign flipped by dirMultiplier (1 keeps the order, -1
     * reverses it). An empty city sorts after a non-empty one in both directions: city "" against
     * "Ulm" gives 1, the reverse gives -1, and two empty cities give 0.
     */
    public static int compareByCity(Recording a, Recording b, int dirMultiplier) {
        String cityA;
        String cityB;
        cityA = a.city;
        cityB = b.city;

        // Empty names are at the end of the list
        if(Objects.equals(cityA, "") || Objects.equals(cityB, "")) {
            if(Objects.equals(cityA, cityB)) return 0;
            return Objects.equals(cityA, "") ? 1 : -1;
        }
        return String.CASE_INSENSITIVE_ORDER.compare(cityA, cityB) * dirMultiplier;
    }

    /**
     * Compares two labels split on "_". When both have two or more parts, each becomes
     * AppUtils.getDisplayName(part 1, part 0), and the two are compared ignoring case, times
     * direction. Any parts after the second are ignored.
     */
    public static int compareBySpecies(int direction, String a, String b) {
        String[] splitNamesA = a.split("_");
        String[] splitNamesB = b.split("_");

        // Only create composite names if both labels have more than one part
        // Otherwise single-part labels are at the end of the list
        if(splitNamesA.length != 1 && splitNamesB.length != 1) {
            String compositeNameA = AppUtils.getDisplayName(splitNamesA[1], splitNamesA[0]);
            String compositeNameB = AppUtils.getDisplayName(splitNamesB[1], splitNamesB[0]);
            return String.CASE_INSENSITIVE_ORDER.compare(compositeNameA, compositeNameB) * direction;
        }

        // One-part labels go last whatever the direction: "X" against "A_B" returns 1, and two
        // one-part labels return 0. An empty label also splits into one part.
        if(splitNamesA.length == splitNamesB.length) return 0;
        return (splitNamesA.length == 1) ? 1 : -1;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Get data from bundle
        BaseBundle bundle = getArguments();
        // Without arguments both name fields stay null and hasArguments stays false.
        if (bundle != null) {
            hasArguments = true;

            // getString returns null when the caller used another key.
            scientificName = bundle.getString("scientfic_name");
            commonName = bundle.getString("common_name");
        }

        // Setup vars
        // This is null while no host is attached. refreshList returns early in that case.
        activity = (AppCompatActivity) getActivity();
        // viewHelper is built from the host activity. It later supplies the layouts, headers, tag
        // views, dp conversion and abundance labels used by refreshList and populateFrom. The
        // LiveData below is observed with getViewLifecycleOwner, so its updates stop when this
        // view is destroyed.
        viewHelper = new TaggedHolder(activity, 8);

        // get scroll view
        scrollView = view.findViewById(R.id.scrollView);

        // Get observable values
        ((LiveData) new TaggedHolder(activity.getApplicationContext(), 7).extra).observe(getViewLifecycleOwner(), new TypedWrapper(19, this));

        // Fix insets
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.scrollView), new InsetsListener(7));
    }

    /**
     * Rebuilds the whole list from recordings in the current sortMode. It uses viewHelper and
     * scrollView, so onViewCreated must have run first.
     */
    public final void refreshList() {
        // Activity available yet?
        if(activity == null) return;

        // Setup list layout
        listLayout = viewHelper.createColumnLayout();
        // Cleared so that populateFrom does not try to remove a "more" layout from the previous,
        // discarded listLayout.
        moreLayout = null;
        scrollView.fullScroll(View.FOCUS_UP);
        // The old content is dropped here; the new listLayout is attached only at the end.
        scrollView.removeAllViews();


        // Empty list?
        if (recordings.isEmpty()) {
            // An empty list shows just a header, with no count, no sort button and no call to
            // populateFrom.
            if(hasArguments) listLayout.addView(viewHelper.createHeaderView(getString(R.string.text_no_matching_detections)));
            else listLayout.addView(viewHelper.createHeaderView(getString(R.string.no_recordings_available)));
        } else {
            // Add header with number of recordings
            if(hasArguments) listLayout.addView(viewHelper.createHeaderView(getString(R.string.text_matching_detections)));
            else listLayout.addView(viewHelper.createHeaderView(getString(R.string.recordings)));
            // The total counts every recording, not only the first page of 100.
            listLayout.addView(viewHelper.createHeaderView(getString(R.string.total_number) + ": " + recordings.size()));

            // Add sort button
            listLayout.setGravity(Gravity.END);
            TextView sortButton = viewHelper.createSubtitleView();
            sortButton.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            sortButton.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

            // Create button
            sortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort, 0);
            // Tints the sort icon with colorTextPrimary resolved against the activity's theme.
            TextViewCompat.setCompoundDrawableTintList(sortButton, ColorStateList.valueOf(requireContext().getResources().getColor(R.color.colorTextPrimary, activity.getTheme())));
            sortButton.setCompoundDrawablePadding(15);
            // Uses TaggedHolder.percentOfScreenWidth with 5 on the left, top and right and 15 at
            // the bottom.
            sortButton.setPadding(TaggedHolder.percentOfScreenWidth(5.0f, activity), TaggedHolder.percentOfScreenWidth(5.0f, activity), TaggedHolder.percentOfScreenWidth(5.0f, activity), TaggedHolder.percentOfScreenWidth(15.0f, activity));
            // The handler gets this fragment, which implements PopupMenu.OnMenuItemClickListener;
            // its onMenuItemClick stores the chosen sortMode.
            sortButton.setOnClickListener(new ViewClickHandler(3, this));

            listLayout.addView(sortButton);

            // Sort recordings
            switch(SortModes.ordinal(sortMode)) {
                // Each case sets the button text and sorts in place. The comparator number is the
                // case number plus one, which is the same number onMenuItemClick stores for that
                // menu item; confidence descending is 1 in both. Any other result of
                // SortModes.ordinal leaves the list unsorted and the button without text.
                case 0:
                    sortButton.setText(getString(R.string.text_sort_confidence_desc));
                    recordings.sort(new RecordingComparator(1));
                    break;
                case 1:
                    sortButton.setText(getString(R.string.text_sort_confidence_asc));
                    recordings.sort(new RecordingComparator(2));
                    break;
                case 2:
                    sortButton.setText(getString(R.string.text_sort_commonname_asc));
                    recordings.sort(new RecordingComparator(3));
                    break;
                case 3:
                    sortButton.setText(getString(R.string.text_sort_commonname_desc));
                    recordings.sort(new RecordingComparator(4));
                    break;
                case 4:
                    sortButton.setText(getString(R.string.text_sort_location_asc));
                    recordings.sort(new RecordingComparator(5));
                    break;
                case 5:
                    sortButton.setText(getString(R.string.text_sort_location_desc));
                    recordings.sort(new RecordingComparator(6));
                    break;
            }

            // Populate list
            currentIndex = 0;
            // currentIndex is reset so paging starts again from the first row.
            populateFrom(currentIndex);
        }
        // listLayout is attached to the scroll view only after its rows have been added.
        scrollView.addView(listLayout);
    }

    /**
     * Appends rows for recordings from fromIndex on, at most 100 (fromIndex to fromIndex + 99).
     * With 250 recordings, populateFrom(0) adds rows 0 to 99 and leaves currentIndex at 99. With
     * 50 it adds rows 0 to 49, builds no moreLayout and leaves currentIndex at 49. A fromIndex at
     * or past the size adds nothing.
     */
    public final void populateFrom(int fromIndex) {
        // Remove 'show more' button
        if(moreLayout != null) {
            // The previous page's "more" layout is taken out first, so it does not stay between
            // the old rows and the new ones.
            listLayout.removeView(moreLayout);
            moreLayout = null;
        }

        // Add up to 100 items per page
        for (int i = fromIndex, pageMaxIndex = fromIndex + 99; i < recordings.size(); i++) {

            // Get current item
            Recording item = recordings.get(i);
            // Each row takes its title and the start of its second line from the "_" parts of this
            // label.
            String defaultLabel = item.species;
            Context context = (Context) viewHelper.data;

            // Split label
            String[] labelParts = defaultLabel.split("_");

            // Labels with one part, or three or more parts, keep this value. Their title is part
            // 0, and the second line starts with part 1 when there is one.
            String label = defaultLabel;

            // Add entry for human?
            if (labelParts[0].equals("Human")) {
                // A label whose first part is "Human" gets the localized human string as its title
                // and "Homo sapiens" at the start of its second line.
                label = context.getString(R.string.human) + "_Homo sapiens";
            }

            // Split label into scientific name and common name
            labelParts = defaultLabel.split("_");

            // "A_B" becomes getDisplayName(B, A) + "_B". The first part names the row and the second
            // part starts the score line. The human label set above stays.
            if (labelParts.length == 2 && !labelParts[0].equals("Human")) {
                label = AppUtils.getDisplayName(labelParts[1], labelParts[0]);
                label += "_" + labelParts[1];
            }

            // Get species name
            String speciesName = label.split("_")[0];

            // Create simple ui to show species name
            LinearLayout listItem = new LinearLayout(context);
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // The bottom margin of 10 dp separates consecutive rows.
            params.setMargins(0, 0, 0, viewHelper.dpToPx(10)); // Add 10dp margin at the bottom

            listItem.setLayoutParams(params);
            listItem.setBackgroundResource(R.drawable.border_top);
            listItem.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            listItem.setOrientation(LinearLayout.HORIZONTAL);

            // Textual content
            LinearLayout content = new LinearLayout(context);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            // A width of 0 with weights 0.85 and 0.15 splits the row's width 85 to 15 between the
            // text column and the play icon.
            contentParams.weight = 0.85f;
            content.setLayoutParams(contentParams);
            content.setPadding(viewHelper.dpToPx(10), viewHelper.dpToPx(10), viewHelper.dpToPx(5), viewHelper.dpToPx(10));
            content.setOrientation(LinearLayout.VERTICAL);
            listItem.addView(content);

            // Icon
            ImageView icon = new ImageView(context);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            iconParams.weight = 0.15f;
            icon.setLayoutParams(iconParams);
            icon.setPadding(viewHelper.dpToPx(5), viewHelper.dpToPx(5), viewHelper.dpToPx(5), viewHelper.dpToPx(5));
            // SRC_IN keeps the icon's shape and paints it in colorPrimary.
            icon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            icon.setImageResource(R.drawable.ic_menu_play);

            // Add onclick listener to play recording
            listItem.setOnClickListener(new ObservationClickListener(viewHelper, icon, item, 2));
            listItem.setOnLongClickListener(new NoOpLongClickListener());

            listItem.addView(icon);

            // Add species name
            TextView speciesView = new TextView(context);
            speciesView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            speciesView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            speciesView.setText(speciesName);
            speciesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            speciesView.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
            speciesView.setTypeface(null, Typeface.BOLD);
            // Long names are cut to a single line.
            speciesView.setMaxLines(1);

            content.addView(speciesView);

            // Add score
            TextView scoreView = new TextView(context);
            scoreView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            scoreView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            scoreView.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));

            // Without "_" the second line gets a single space instead of being empty. With "_" it
            // shows label part 1 and getAbundanceLabel of the score times 100, so a score of 0.87
            // is passed as 87.0.
            if (label.contains("_"))
                scoreView.setText(label.split("_")[1] + " - " + viewHelper.getAbundanceLabel(item.score * 100.0f, false));
            else scoreView.setText(" ");

            scoreView.setTypeface(null, Typeface.BOLD_ITALIC);
            content.addView(scoreView);

            // Add location and time label
            TextView locationTimeView = new TextView(context);
            locationTimeView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            locationTimeView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            locationTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            locationTimeView.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));

            String locationPart = AppUtils.locationLabel(item.city, item.lat, item.lon, context);
            String timePart;

            SimpleDateFormat df;
            try {
                // Date takes milliseconds since the epoch. The pattern keeps minutes and uses the
                // default time zone and locale.
                df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date currentTime = new Date(item.timeStamp);
                timePart = df.format(currentTime);
            } catch(Exception e) {
                df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date currentTime = new Date(item.timeStamp);
                timePart = df.format(currentTime);
            }
            // The time and location parts are joined here with no separator added.
            locationTimeView.setText(timePart + locationPart);

            content.addView(locationTimeView);
            listLayout.addView(listItem);

            // Page full? Add 'show more' button
            currentIndex = i;
            // pageMaxIndex is the 100th row of the page. Reaching it builds moreLayout and ends
            // the loop, even when no rows follow, as with exactly 100 recordings.
            if (i == pageMaxIndex) {
                moreLayout = new LinearLayout(context);
                moreLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                moreLayout.setOrientation(LinearLayout.HORIZONTAL);
                moreLayout.setGravity(Gravity.CENTER);
                moreLayout.setPadding(
                        viewHelper.dpToPx(5),
                        viewHelper.dpToPx(5),
                        viewHelper.dpToPx(5),
                        viewHelper.dpToPx(5)
                );

                // The tag view shows R.string.more, and its ShowMoreListener is given this
                // fragment.
                View moreButton = viewHelper.createTagView(getString(R.string.more), 100, false);
                moreButton.setOnClickListener(new ShowMoreListener(3, this));

                moreLayout.addView(moreButton);
                // moreLayout is not added to listLayout in this method. Instead, a
                // DispatchRunnable holding this fragment is posted to listLayout's message queue,
                // so it runs after the current pass.
                listLayout.post(new DispatchRunnable(7, this));
                break;
            }
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Maps each sort menu id to the sortMode number that refreshList's switch pairs with the
        // matching comparator.
        switch (item.getItemId()){
            case R.id.menu_sort_location_asc:
                sortMode = 5;
                break;
            case R.id.menu_sort_location_desc:
                sortMode = 6;
                break;
            case R.id.menu_sort_confidence_desc:
                sortMode = 1;
                break;
            case R.id.menu_sort_confidence_asc:
                sortMode = 2;
                break;
            case R.id.menu_sort_species_asc:
                sortMode = 3;
                break;
            case R.id.menu_sort_species_desc:
                sortMode = 4;
                break;
            default:
                // Unknown ids return false, so the click is not consumed and the list is not
                // rebuilt.
                return false;
        }

        // Rebuilding sorts again, goes back to the first page and scrolls to the top.
        refreshList();
        return true;
    }
}
