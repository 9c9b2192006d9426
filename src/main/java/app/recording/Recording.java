/*
 * Holds one recording's row: file paths, ids, location, week, timestamp, city, and the top
 * predicted species with its score. load fills it from a metadata record of the form {"meta": ...,
 * "prediction": ...}. RecordingQuery and the insert and update statements copy the same fields to
 * and from the Recording table. load never sets id, so a new Recording keeps 0, which the insert
 * statement turns into NULL.
 */
package app.recording;

import android.content.Context;

import de.belvono.mi.kahst.obratec.R;

import org.json.JSONObject;

public final class Recording {

    public long id;

    public float alt;

    public String audioFilePath;
    public String city;
    public String metadataFilePath;
    public float lat;
    public float lon;
    public int recordingId;
    public float score;
    public String species;
    public long timeStamp;
    public int week;

    /**
     * recordingId and ts are required in meta, so a missing or non-numeric one throws; week and
     * city fall back to 0 and "". The gps values are read as strings and parsed, so a missing gps
     * object or key gives 0.
     */
    public final void load(JSONObject json, String audioPath, String metadataPath, Context context) {
        try {
            this.audioFilePath = audioPath;
            this.metadataFilePath = metadataPath;

            JSONObject meta = json.getJSONObject("meta");
            this.recordingId = meta.getInt("recordingId");
            this.week = meta.has("week") ? meta.getInt("week") : 0;
            this.city = meta.has("city") ? meta.getString("city") : "";
            this.timeStamp = meta.getLong("ts");

            JSONObject gps = meta.has("gps") ? meta.getJSONObject("gps") : null;
            if (gps != null) {
                this.alt = gps.has("alt") ? Float.parseFloat(gps.getString("alt")) : 0.0F;
                this.lat = gps.has("lat") ? Float.parseFloat(gps.getString("lat")) : 0.0F;
                this.lon = gps.has("lon") ? Float.parseFloat(gps.getString("lon")) : 0.0F;
            } else {
                this.alt = 0.0F;
                this.lat = 0.0F;
                this.lon = 0.0F;
            }

            // topPrediction gets the prediction object plus two UI strings, and its result is read
            // as [species, score text]. A score text that is not a float throws
            // NumberFormatException.
            String[] prediction = AppSettings.topPrediction(json.getJSONObject("prediction"),
                    context.getString(R.string.message_box_save_result),
                    context.getString(R.string.label_fail));
            this.species = prediction[0];
            this.score = Float.parseFloat(prediction[1]);
        } catch (Throwable thrown) {
            // A failure leaves the fields set so far in place and reaches the caller unchanged,
            // including a checked JSONException.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON errors without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
