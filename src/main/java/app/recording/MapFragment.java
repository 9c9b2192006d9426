/*
 * Builds an OpenTopo map for a recording's location each time the fragment resumes. onViewCreated
 * sets up mapHelper, whose data field supplies the Context for the map, and the container the map
 * goes into. onResume then reads lat and lon from the arguments, centers the map on that point,
 * draws a ring around it and puts the map into the container. When either coordinate is -1.0,
 * nothing is added and the container keeps what it already holds.
 */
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
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;
import touch.MapTouchListener;

import java.util.ArrayList;

/**
 * Shows where a recording was made as an outlined circle on a tile map. The map is built in onResume()
 * from the lat and lon arguments.
 */
public class MapFragment extends Fragment {

    /**
     * Made with the fragment's context in onViewCreated. onResume uses only its data field, cast
     * to Context.
     */
    public TaggedHolder mapHelper;
    public LinearLayout mapContainer;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.mapHelper = new TaggedHolder(requireContext(), 8);
        this.mapContainer = (LinearLayout) view.findViewById(R.id.map_container);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The arguments are read again on every resume. A missing key makes getDouble return 0.0,
        // which passes the -1.0 check.
        Bundle arguments = getArguments();
        double d = arguments.getDouble("lat");
        double d2 = arguments.getDouble("lon");
        // -1.0 marks a recording without a known location
        if (d != -1.0 && d2 != -1.0) {
            TaggedHolder taggedHolder = this.mapHelper;
            taggedHolder.getClass();
            Context context = (Context) taggedHolder.data;
            // A new map view is built on every onResume() call.
            MapView mapView = new MapView(context);
            mapView.setOnTouchListener(new MapTouchListener(1));
            mapView.setTileSource(TileSourceFactory.OpenTopo);
            // -1 is MATCH_PARENT for both width and height, so the map fills the container. The
            // null position and zero offsets leave the view unanchored to any point on the map.
            mapView.setLayoutParams(new MapView.LayoutParams(-1, -1, null, 0, 0, 0));
            mapView.setBuiltInZoomControls(false);
            mapView.setMultiTouchControls(true);
            mapView.setFlingEnabled(true);
            IMapController controller = mapView.getController();
            // osmdroid accepts fractional zoom levels such as 17.5.
            controller.setZoom(17.5d);
            float f = (float) d;
            float f2 = (float) d2;
            controller.setCenter(new GeoPoint(f, f2));
            // pointsAsCircle returns a ring of points around the center at a radius of 30 meters.
            ArrayList<GeoPoint> circle = Polygon.pointsAsCircle(new GeoPoint(f, f2), 30.0d);
            Polygon polygon = new Polygon(mapView);
            int color = ContextCompat.getColor(context, R.color.colorMapLocation);
            // Only the outline paint is set, 5 pixels wide and in the map location color. The fill
            // keeps the Polygon default.
            Paint paint = polygon.getOutlinePaint();
            paint.setColor(color);
            paint.setStrokeWidth(5.0f);
            polygon.setPoints(circle);
            // Overlays in the overlay manager are drawn above the map tiles.
            mapView.getOverlayManager().add(polygon);
            // Clearing the container first keeps exactly one map in it, even when onResume() runs again.
            this.mapContainer.removeAllViews();
            this.mapContainer.addView(mapView);
        }
    }
}
