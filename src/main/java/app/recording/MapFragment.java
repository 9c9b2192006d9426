package app.recording;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.obratec.ui.TaggedHolder;
import androidx.core.content.ContextCompat;
import de.belvono.mi.kahst.obratec.R;
import geo.GeoPoint;
import mapview.MapController;
import mapview.MapLayoutParams;
import overlay.PolygonOverlay;
import tiles.TileSources;
import touch.MapTouchListener;

import java.util.ArrayList;

/**
 * Shows where a recording was made as an outlined circle on a tile map. The map is built in onResume()
 * from the lat and lon arguments.
 */
public class MapFragment extends Fragment {

    public TaggedHolder mapHelper;
    public LinearLayout mapContainer;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427400, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.mapHelper = new TaggedHolder(requireContext(), 8);
        this.mapContainer = (LinearLayout) view.findViewById(R.id.map_container);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Bundle arguments = getArguments();
        // Bundle.getDouble returns 0.0 for a missing key, not -1.0. A bundle without coordinates
        // therefore shows a map at 0, 0.
        double d = arguments.getDouble("lat");
        double d2 = arguments.getDouble("lon");
        // -1.0 marks a recording without a known location
        if (d != -1.0 && d2 != -1.0) {
            TaggedHolder taggedHolder = this.mapHelper;
            taggedHolder.getClass();
            Context context = (Context) taggedHolder.data;
            // A new map view is built on every onResume() call.
            TileMapView mapView = new TileMapView(context);
            mapView.setOnTouchListener(new MapTouchListener(1));
            mapView.setTileSource(TileSources.DEFAULT_SOURCE);
            mapView.setLayoutParams(new MapLayoutParams(-1, -1, null, 0));
            mapView.setBuiltInZoomControls(false);
            mapView.setMultiTouchControls(true);
            mapView.setFlingEnabled(true);
            MapController controller = (MapController) mapView.getController();
            controller.mapView.setZoomLevel(17.5d);
            float f = (float) d;
            float f2 = (float) d2;
            controller.setCenter(new GeoPoint(f, f2));
            // Outline circle around the point, drawn with a 5-pixel stroke.
            ArrayList circle = PolygonOverlay.pointsAsCircle(new GeoPoint(f, f2), 30.0d);
            PolygonOverlay polygon = new PolygonOverlay(mapView);
            int color = ContextCompat.getColor(context, 2131034164);
            Paint paint = polygon.outlinePaint;
            paint.setColor(color);
            paint.setStrokeWidth(5.0f);
            polygon.setPoints(circle);
            mapView.getOverlayManager().add(polygon);
            // Clearing the container first keeps exactly one map in it, even when onResume() runs again.
            this.mapContainer.removeAllViews();
            this.mapContainer.addView(mapView);
        }
    }
}
