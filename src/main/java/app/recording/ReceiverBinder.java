/*
 * Base class for a request whose subclasses receive either a JSON result or an error message.
 * buildDeviceInfoJson collects the fields that describe the request: device id, the app version
 * from the receiver's strings, the current time, the author, the location, the city and analysis
 * settings from AppUtils.prefs. receiver must be an AppCompatActivity, and AppUtils.prefs must be
 * loaded before the call.
 */
package app.recording;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;
import de.belvono.mi.kahst.obratec.R;

/**
 * receiver holds the activity whose strings the request uses, httpClient the OkHttpClient that
 * sends it.
 */
public abstract class ReceiverBinder {
    public Object receiver;
    public Object httpClient;

    public abstract void onResult(JSONObject jsonObject);
    public abstract void onError(String str);

    public ReceiverBinder() {
    }

    public JSONObject buildDeviceInfoJson() {
        // Indexes 0 to 2 are read as lat, lon and alt, so the array must hold at least three
        // values.
        float[] location = AppUtils.getLastKnownLocation();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("deviceId", AppUtils.getDeviceId());
            jSONObject.put("appVersion", ((AppCompatActivity) this.receiver).getString(R.string.app_version));
            jSONObject.put("ts", System.currentTimeMillis());
            jSONObject.put("author", new JSONObject().put("name", AppUtils.prefs.getString("authorName", "")).put("email", AppUtils.prefs.getString("authorMail", "")));
            // The stored value minus one. With nothing stored, this gives -1.
            jSONObject.put("recordingId", AppUtils.prefs.getInt("recordingId", 0) - 1);
            jSONObject.put("gps", new JSONObject().put("lat", location[0]).put("lon", location[1]).put("alt", location[2]));
            jSONObject.put("city", AppUtils.prefs.getString("city", ""));
            jSONObject.put("eBird_threshold", AppUtils.prefs.getFloat("eBird_threshold", 0.06f));
            jSONObject.put("week", AppUtils.prefs.getInt("eBird_week", 0));
            jSONObject.put("os", "Android");
            jSONObject.put("sensitivity", AppUtils.prefs.getFloat("d_sensitivity", 1.25f));
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        return jSONObject;
    }
}
