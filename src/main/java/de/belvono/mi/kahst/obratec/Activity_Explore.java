package de.belvono.mi.kahst.obratec;

import app.obratec.ui.TaggedHolder;
import app.recording.BaseActivity;
import app.recording.RecordingRequestCallback;

import android.os.Bundle;
import android.widget.ScrollView;

import org.json.JSONObject;
import org.osmdroid.views.MapView;

/**
 * Species expected near the saved position: the explore request (ApiRequest.explore) answers
 * through requestCallback, kind 0, which draws the reply (ShowResultRunnable kind 3) or its error
 * (kind 4) into scrollView.
 */
public class Activity_Explore extends BaseActivity {

    public ScrollView scrollView;
    public TaggedHolder viewFactory;
    public RecordingRequestCallback requestCallback;
    public MapView mapView;
    public boolean loaded = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_explore);

        // Call parents onCreate
        super.onCreate(savedInstanceState);

        this.scrollView = findViewById(R.id.scrollView);
        this.viewFactory = new TaggedHolder(this, 8);
        this.requestCallback = new RecordingRequestCallback(this, this, 0);

        this.scrollView.addView(this.viewFactory.createHeaderView(getString(R.string.loading)));
        // Without a saved position the request is not sent and the error is re_gps.
        new ApiRequest(this) {
            @Override
            public void onExploreResponse(JSONObject data) {
                requestCallback.onResult(data);
            }

            @Override
            public void onRequestError(String type) {
                requestCallback.onError(type);
            }
        }.explore();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mapView != null) {
            this.mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (this.mapView != null) {
            this.mapView.onPause();
        }
        super.onPause();
    }
}
