/*
 * Sends JSON requests to the server on background threads and hands each outcome to callbacks that
 * a subclass implements. explore and error each start a new thread. Each builds a multipart form
 * with a single "json" field and posts it to the AppUtils server URL plus "process" or "error".
 * explore builds its payload on getMetadata, which gathers device, author, recording, location and
 * detection settings from Settings. error builds its own smaller payload. Both callbacks are
 * invoked on that worker thread, not the main thread.
 */
package de.belvono.mi.kahst.obratec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import app.recording.AppUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
    Class to make requests to the API.
    Also contains utility methods to gather metadata for the request
 */

public abstract class ApiRequest {

    /**
     * Shared by both request methods; only the connect timeout is set, to 20 seconds, and other
     * timeouts keep OkHttp's defaults.
     */
    private OkHttpClient client;
    /**
     * Used for the connectivity service and the app_version string, so it must be non-null before
     * hasNetworkConnection, getMetadata or error run.
     */
    private Context context;

    // API Base Url (the default of AppUtils.getServerUrl, which the requests use)
    public static final String REQUEST_URL = "https://api.soundid.example/api2/";

    /**
     * Values handed to onRequestError so a subclass can tell which step failed; the JSON, GPS and
     * send codes are raised in the methods below.
     */
    public String REQUEST_ERROR_JSON = "re_json";
    public String REQUEST_ERROR_GPS = "re_gps";
    public String REQUEST_ERROR_BBOX = "re_bbox";
    public String REQUEST_ERROR_SEND = "re_send";

    public ApiRequest(Context context) {
        // Set up OkHttp client
        this.client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).build();
        // Set app context
        this.context = context;
    }

    /**
     * Returns true when any network whose type name is WIFI or MOBILE, compared
     * case-insensitively, is connected; other types such as Ethernet do not count.
     */
    public boolean hasNetworkConnection() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connMgr.getAllNetworkInfo();

        boolean wiFi = false;
        boolean mobile = false;
        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                if (netInfo.isConnected()) {
                    wiFi = true;
                }
            } if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (netInfo.isConnected()) {
                    mobile = true;
                }
            }
        }

        if (wiFi || mobile) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A JSONException stops filling at that point but the object is still returned, so callers may
     * receive a partial payload.
     */
    public JSONObject getMetadata() {
        // User GPS positions
        float[] location = Settings.getLastKnownLocation();

        // Metadata
        JSONObject json = new JSONObject();

        try {
            // Device Id
            json.put("deviceId", Settings.getDeviceId());

            // App version
            json.put("appVersion", context.getString(R.string.app_version));

            // Epoch timestamp
            json.put("ts", System.currentTimeMillis());

            // Author information
            JSONObject author = new JSONObject();
            author.put("name", Settings.getAuthorName());
            author.put("email", Settings.getAuthorMail());
            json.put("author", author);

            // Recording ID
            json.put("recordingId", Settings.getRecordingId() -1);

            // GPS position
            JSONObject gps = new JSONObject();
            // Indexes 0, 1 and 2 hold latitude, longitude and altitude as Location saves them,
            // each -1 when no fix is known.
            gps.put("lat", location[0]);
            gps.put("lon", location[1]);
            gps.put("alt", location[2]);
            json.put("gps", gps);

            // City
            json.put("city", Settings.getLastKnownCity());

            // eBird settings
            json.put("eBird_threshold", Settings.geteBirdThreshold());
            json.put("week", Settings.geteBirdWeek());

            // Sensitivity
            json.put("sensitivity", Settings.getDetectionSensitivity());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Returns at once; the parsed reply goes to onExploreResponse and any failure to
     * onRequestError, both from the new thread.
     */
    public void explore() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Get request metadata
                JSONObject json = getMetadata();

                try {
                    // Add request parameters
                    json.put("action", "explore");
                    // Fixed value for this action, sent alongside the eBird_threshold from the
                    // metadata.
                    json.put("threshold", 0.03);

                    // GPS data required
                    JSONObject gps = (JSONObject) json.get("gps");
                    // A latitude or longitude of -1 marks an unknown position, so the request is
                    // dropped with the GPS error; e.g. lat 52.5 with lon -1 is rejected.
                    if (gps.getDouble("lat") == -1 || gps.getDouble("lon") == -1) {
                        onRequestError(REQUEST_ERROR_GPS);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onRequestError(REQUEST_ERROR_JSON);
                    return;
                }

                // Post request
                RequestBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("json", json.toString())
                        .build();

                // The path is appended directly to the base URL, so the base must end with a
                // slash.
                Request request = new Request.Builder()
                        .url(AppUtils.getServerUrl() + "process")
                        .post(body)
                        .build();

                try {
                    // Send request
                    Response response = client.newCall(request).execute();

                    // Process response
                    JSONObject data = new JSONObject(response.body().string());
                    onExploreResponse(data);
                } catch (Exception e) {
                    // I/O errors and reply bodies that do not parse as a JSON object all end here
                    // as the send error; the HTTP status itself is not looked at.
                    e.printStackTrace();
                    onRequestError(REQUEST_ERROR_SEND);
                }
            }
        }).start();

    }

    /**
     * Reports an exception with its message and full stack trace, using only device id, app
     * version and timestamp from the fields getMetadata also sends.
     */
    public void error(String name, Exception e, String annotation) {

        // Post request
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Request data
                JSONObject json = new JSONObject();

                // Add request parameters
                try {
                    json.put("action", "error");
                    json.put("deviceId", Settings.getDeviceId());
                    json.put("appVersion", context.getString(R.string.app_version));
                    json.put("ts", System.currentTimeMillis());
                    json.put("name", name);
                    json.put("message", e.getMessage());
                    // Log.getStackTraceString renders the whole trace, including causes, as one
                    // string.
                    json.put("stacktrace", Log.getStackTraceString(e));
                    json.put("note", annotation);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onRequestError(REQUEST_ERROR_JSON);
                    return;
                }

                // Build request body
                RequestBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("json", json.toString())
                        .build();

                // The reply is closed right after execute returns and its body is never read.
                Request request = new Request.Builder()
                        .url(AppUtils.getServerUrl() + "error")
                        .post(body)
                        .build();

                // Send request
                try {
                    // Send request
                    client.newCall(request).execute().close();
                } catch (Exception e) {
                    // Only a transport failure lands here; any HTTP reply, whatever its status, is
                    // treated as delivered.
                    e.printStackTrace();
                    onRequestError(REQUEST_ERROR_SEND);
                }
            }
        }).start();
    }

    /**
     * Called on the worker thread with the parsed reply.
     */
    public abstract void onExploreResponse(JSONObject data);

    /**
     * Called on the worker thread with one of the REQUEST_ERROR values.
     */
    public abstract void onRequestError(String type);
}
