/*
 * Reacts to a changed list of Recordings by rebuilding the Explore screen from a stored reply
 * JSON. The screen gets an optional map built from the gps and grid values, a heading, and then
 * one row per entry of "elist". Each row is flagged when a stored recording has the same species,
 * so the species labels are normalized first. The code reads and writes fields of the
 * Activity_Explore reached through the callback's host, and sets loaded once the new view is
 * attached.
 */
package app.recording;

import android.view.ViewGroup;
import android.view.View;

import androidx.lifecycle.Observer;

import de.belvono.mi.kahst.obratec.Activity_Explore;
import de.belvono.mi.kahst.obratec.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tasks.ShowResultRunnable;

public final class RecordingListObserver implements Observer {
    public final ShowResultRunnable callback;
    public final JSONObject json;

    public RecordingListObserver(ShowResultRunnable showResultRunnable, JSONObject jSONObject) {
        this.callback = showResultRunnable;
        this.json = jSONObject;
    }

    @Override
    public final void onChanged(Object obj) {
        JSONObject jSONObject = this.json;
        List list = (List) obj;
        Activity_Explore activity_Explore = (Activity_Explore) this.callback.host;
        try {
            // Labels are rewritten in place on the list's own Recording objects before any
            // matching happens.
            list.forEach(new LabelNormalizer(0));
            JSONArray jSONArray = jSONObject.getJSONArray("elist");
            // The scroll view is scrolled to the top and emptied, so each change replaces the
            // content instead of appending to it.
            activity_Explore.scrollView.fullScroll(View.FOCUS_UP);
            activity_Explore.scrollView.removeAllViews();
            ViewGroup container = activity_Explore.viewFactory.createColumnLayout();
            try {
                float parseFloat = Float.parseFloat(jSONObject.getJSONObject("gps").getString("lat"));
                float parseFloat2 = Float.parseFloat(jSONObject.getJSONObject("gps").getString("lon"));
                float parseFloat3 = Float.parseFloat(jSONObject.getString("grid_lat"));
                float parseFloat4 = Float.parseFloat(jSONObject.getString("grid_lon"));
                // A grid of -1, -1 posts the "re_bbox" message with kind 4, the same kind
                // RecordingRequestCallback.onError posts, but drawing still continues.
                if (parseFloat3 == -1.0f && parseFloat4 == -1.0f) {
                    activity_Explore.requestCallback.getClass();
                    activity_Explore.runOnUiThread(new ShowResultRunnable(activity_Explore, "re_bbox", 4, false));
                }
                // The map is built only when both coordinates differ from -1. A missing or
                // unparsable gps or grid value throws into the inner catch, which skips the map
                // but keeps the list.
                if (parseFloat != -1.0f && parseFloat2 != -1.0f) {
                    activity_Explore.mapView = activity_Explore.viewFactory.createMapView(parseFloat, parseFloat2, parseFloat3, parseFloat4);
                    activity_Explore.mapView.setContentDescription(activity_Explore.getString(R.string.predictions_overview_button_map));
                    container.addView(activity_Explore.mapView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(activity_Explore.viewFactory.createHeaderView(activity_Explore.getString(R.string.predictions_overview_heading)));
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                JSONArray jSONArray2 = jSONArray.getJSONArray(i2);
                // Each entry is [label, score], where the label holds two parts separated by ';'.
                // For ["a;b", 0.876] the row shows "a", "b" and 87, since the int cast truncates
                // the percentage. A label without ';' throws, and the outer catch ends the rebuild
                // before the container is attached.
                String obj2 = jSONArray2.get(0).toString();
                String str = obj2.split(";")[0];
                String str2 = obj2.split(";")[1];
                int parseFloat5 = (int) (Float.parseFloat(jSONArray2.get(1).toString()) * 100.0f);
                // SpeciesMatcher kind 0 compares each recording's species with the full label
                // after every ';' becomes '_'.
                boolean anyMatch = list.stream().anyMatch(new SpeciesMatcher(obj2, 0));
                container.addView(activity_Explore.viewFactory.createSpeciesRow(str, str2, parseFloat5, true, anyMatch));
            }
            activity_Explore.scrollView.addView(container);
            activity_Explore.loaded = true;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
