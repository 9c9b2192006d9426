package de.belvono.mi.kahst.obratec;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Static wrapper over the "settings" preferences. init() must run before any accessor, because
 * settings and editor start as null. Every setter commits synchronously.
 */
public class Settings {

    public static float MAX_FONT_SIZE_SCALING = 1.0f;
    public static boolean APP_STATE_RECORDING_REMOVED = false;
    public static double MIN_RESULT_CONFIDENCE = 0.015;

    private static SharedPreferences settings;
    private static SharedPreferences.Editor editor;
    private static Context context;

    public static void init(Context context) {
        settings = context.getSharedPreferences(
                "settings", Context.MODE_PRIVATE);
        editor = settings.edit();
        Settings.context = context;
    }

    public static void setDialogStatus(String id, boolean status) {
        editor.putBoolean(id, status);
        editor.commit();
    }

    public static boolean getDialogStatus(String id) {
        return settings.getBoolean(id, false);
    }

    public static void setLocale(String lang) {
        editor.putString("locale", lang);
        editor.commit();
    }

    public static String getLocale() {
        return settings.getString("locale", context.getString(R.string.app_lang));
    }

    public static void setInputSource(String source) {
        editor.putString("inputSource", source);
        editor.commit();
    }

    public static String getInputSource() {
        return settings.getString("inputSource", "default");
    }

    public static void setColorMap(String colorMap) {
        editor.putString("colorMap", colorMap);
        editor.commit();
    }

    public static String getColorMap() {
        return settings.getString("colorMap", "viridis");
    }

    public static void setDisplaySeconds(int value) {
        editor.putInt("display seconds", value);
        editor.commit();
    }

    public static int getDisplaySeconds() {
        // Recorder starts at 20 and adopts this value in init().
        return settings.getInt("display seconds", 15);
    }

    public static void setMaxFrequency(int value) {
        editor.putInt("max freq", value);
        editor.commit();
    }

    public static int getMaxFrequency() {
        return settings.getInt("max freq", 12);
    }

    public static void setAmplitudeGain(float value) {
        editor.putFloat("amplitude gain", value);
        editor.commit();
    }

    public static float getAmplitudeGain() {
        // -10 dB gives a Recorder gain of about 0.316.
        return settings.getFloat("amplitude gain", -10f);
    }

    public static void setSpectrogramContrast(float value) {
        editor.putFloat("spec contrast", value);
        editor.commit();
    }

    public static float getSpectrogramContrast() {
        return settings.getFloat("spec contrast", 0f);
    }

    public static void setFirstStart(boolean b) {
        editor.putBoolean("firstStart", b);
        editor.commit();
    }

    public static boolean isFirstStart() {
        return settings.getBoolean("firstStart", true);
    }

    public static void setDeviceId(String devId) {
        editor.putString("deviceId", devId);
        // Storing an id also marks the first start as done.
        editor.putBoolean("firstStart", false);
        editor.commit();
    }

    /**
     * With no stored id, the last 10 digits of the current millisecond time become the id and are
     * stored, so later calls return the same value.
     */
    public static String getDeviceId() {
        String time = "" + System.currentTimeMillis();
        String nId = time.substring(time.length()-10);

        String id = settings.getString("deviceId", nId);

        if(nId.equals(id)) {
            setDeviceId(id);
        }

        return id;
    }

    /**
     * Increments the stored counter by one.
     */
    public static void setRecordingId() {
        int id = getRecordingId();
        editor.putInt("recordingId", id + 1);
        editor.commit();
    }

    public static int getRecordingId() {
        return settings.getInt("recordingId", 0);
    }

    public static void setAuthorName(String name) {
        editor.putString("authorName", name);
        editor.commit();
    }

    public static String getAuthorName() {
        return settings.getString("authorName", "");
    }

    public static void setAuthorMail(String mail) {
        editor.putString("authorMail", mail);
        editor.commit();
    }

    public static String getAuthorMail() {
        return settings.getString("authorMail", "");
    }

    public static void setLastKnownLocation(float[] coords) {
        editor.putFloat("latitude", coords[0]);
        editor.putFloat("longitude", coords[1]);
        editor.putFloat("altitude", coords[2]);
        editor.commit();
    }

    /**
     * Each missing coordinate is -1. The catch covers a key stored with another type, which makes
     * getFloat throw.
     */
    public static float[] getLastKnownLocation() {
        try {
            float latitude = settings.getFloat("latitude", -1f);
            float longitude = settings.getFloat("longitude", -1f);
            float altitude = settings.getFloat("altitude", -1f);
            return new float[] {latitude, longitude, altitude};
        } catch (Exception ex) {
            return new float[] {-1, -1, -1};
        }
    }

    public static void setLastKnownCity(String city) {
        editor.putString("city", city);
        editor.commit();
    }

    public static String getLastKnownCity() {
        return settings.getString("city", "");
    }

    public static void seteBirdThreshold(float thres) {
        editor.putFloat("eBird_threshold", thres);
        editor.commit();
    }

    public static float geteBirdThreshold() {
        return settings.getFloat("eBird_threshold", 0.03f);
    }

    public static void seteBirdWeek(int week) {
        editor.putInt("eBird_week", week);
        editor.commit();
    }

    public static int geteBirdWeek() {
        return settings.getInt("eBird_week", 0);
    }

    public static void setDetectionSensitivity(float sensitivity) {
        editor.putFloat("d_sensitivity", sensitivity);
        editor.commit();
    }

    public static float getDetectionSensitivity() {
        return settings.getFloat("d_sensitivity", 1.25f);
    }

    /**
     * Stored as one ';'-terminated string. Empty entries are dropped and a name already present is
     * not added again.
     */
    public static void addObservedSpecies(String name) {
        ArrayList<String> species = getObservedSpecies();

        String newList = "";
        for(String s : species) {
            if(s.length() > 0) {
                newList += s + ";";
            }
        }

        if(!species.contains(name)) {
            newList += name + ";";
        }

        editor.putString("speciesList", newList);
        editor.commit();
    }

    public static ArrayList<String> getObservedSpecies() {
        String oSpecies = settings.getString("speciesList", "");
        ArrayList<String> arrayList = new ArrayList<>();

        // Splitting an empty string yields one empty entry, which addObservedSpecies skips.
        for (String s : oSpecies.split(";")) {
            arrayList.add(s);
        }

        return arrayList;
    }
}
