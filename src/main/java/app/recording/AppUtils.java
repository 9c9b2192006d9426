package app.recording;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import de.belvono.mi.kahst.obratec.Colormap;
import de.belvono.mi.kahst.obratec.Complex;
import de.belvono.mi.kahst.obratec.FFT;
import de.belvono.mi.kahst.obratec.ApiRequest;
import de.belvono.mi.kahst.obratec.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.math.RoundingMode;

import org.json.JSONObject;

/**
 * The app's one static store: the "settings" preferences (formerly de.belvono Settings), the
 * species labels (formerly LabelData) and small helpers. AppSettings, Settings and LabelData are
 * other names of this class. init must run before the fields are read; applyLocale, applyTheme,
 * applyInsets, preLoadSettings and BaseActivity call it, so any screen may run first. Every setter
 * commits synchronously.
 */
public class AppUtils {

    public static float MAX_FONT_SIZE_SCALING = 1.0f;
    public static boolean APP_STATE_RECORDING_REMOVED = false;
    public static final double MIN_RESULT_CONFIDENCE = 0.015;

    /** The "settings" preferences; prefs and preferences are the same object. */
    public static SharedPreferences prefs;
    public static SharedPreferences preferences;
    /** One shared editor; callers commit() it. */
    public static SharedPreferences.Editor editor;
    /** The application context; appContext is the same object. */
    public static Context context;
    public static Context appContext;

    /**
     * Loads the preferences and the label data once per application; later calls return at once.
     * Any context may be passed: the application context is kept, never an Activity.
     */
    public static synchronized void init(Context context) {
        context = context.getApplicationContext();
        if (context == appContext && prefs != null && speciesData != null) {
            return;
        }
        prefs = context.getSharedPreferences(
                "settings", Context.MODE_PRIVATE);
        preferences = prefs;
        editor = prefs.edit();
        AppUtils.context = context;
        appContext = context;

        readData();
    }

    public static void setDialogStatus(String id, boolean status) {
        editor.putBoolean(id, status);
        editor.commit();
    }

    public static boolean getDialogStatus(String id) {
        return prefs.getBoolean(id, false);
    }

    public static void setLocale(String lang) {
        editor.putString("locale", lang);
        editor.commit();
    }

    public static String getLocale() {
        return prefs.getString("locale", context.getString(R.string.app_lang));
    }

    public static void setInputSource(String source) {
        editor.putString("inputSource", source);
        editor.commit();
    }

    public static String getInputSource() {
        return prefs.getString("inputSource", "default");
    }

    public static void setColorMap(String colorMap) {
        editor.putString("colorMap", colorMap);
        editor.commit();
    }

    public static String getColorMap() {
        return prefs.getString("colorMap", "viridis");
    }

    public static void setDisplaySeconds(int value) {
        editor.putInt("display seconds", value);
        editor.commit();
    }

    public static int getDisplaySeconds() {
        // Recorder starts at 20 and adopts this value in init().
        return prefs.getInt("display seconds", 15);
    }

    public static void setMaxFrequency(int value) {
        editor.putInt("max freq", value);
        editor.commit();
    }

    public static int getMaxFrequency() {
        return prefs.getInt("max freq", 12);
    }

    public static void setAmplitudeGain(float value) {
        editor.putFloat("amplitude gain", value);
        editor.commit();
    }

    public static float getAmplitudeGain() {
        // -10 dB gives a Recorder gain of about 0.316.
        return prefs.getFloat("amplitude gain", -10f);
    }

    public static void setSpectrogramContrast(float value) {
        editor.putFloat("spec contrast", value);
        editor.commit();
    }

    public static float getSpectrogramContrast() {
        return prefs.getFloat("spec contrast", 0f);
    }

    public static void setFirstStart(boolean b) {
        editor.putBoolean("firstStart", b);
        editor.commit();
    }

    /**
     * The analysis server's base URL (ending in "/"), "server_url" in the settings; the code's
     * REQUEST_URL unless set, e.g. to a server on this machine.
     */
    public static String getServerUrl() {
        return prefs.getString("server_url", ApiRequest.REQUEST_URL);
    }

    public static boolean isFirstStart() {
        return prefs.getBoolean("firstStart", true);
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

        String id = prefs.getString("deviceId", nId);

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
        return prefs.getInt("recordingId", 0);
    }

    public static void setAuthorName(String name) {
        editor.putString("authorName", name);
        editor.commit();
    }

    public static String getAuthorName() {
        return prefs.getString("authorName", "");
    }

    public static void setAuthorMail(String mail) {
        editor.putString("authorMail", mail);
        editor.commit();
    }

    public static String getAuthorMail() {
        return prefs.getString("authorMail", "");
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
            float latitude = prefs.getFloat("latitude", -1f);
            float longitude = prefs.getFloat("longitude", -1f);
            float altitude = prefs.getFloat("altitude", -1f);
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
        return prefs.getString("city", "");
    }

    public static void seteBirdThreshold(float thres) {
        editor.putFloat("eBird_threshold", thres);
        editor.commit();
    }

    public static float geteBirdThreshold() {
        return prefs.getFloat("eBird_threshold", 0.03f);
    }

    public static void seteBirdWeek(int week) {
        editor.putInt("eBird_week", week);
        editor.commit();
    }

    public static int geteBirdWeek() {
        return prefs.getInt("eBird_week", 0);
    }

    public static void setDetectionSensitivity(float sensitivity) {
        editor.putFloat("d_sensitivity", sensitivity);
        editor.commit();
    }

    public static float getDetectionSensitivity() {
        return prefs.getFloat("d_sensitivity", 1.25f);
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
        String oSpecies = prefs.getString("speciesList", "");
        ArrayList<String> arrayList = new ArrayList<>();

        // Splitting an empty string yields one empty entry, which addObservedSpecies skips.
        for (String s : oSpecies.split(";")) {
            arrayList.add(s);
        }

        return arrayList;
    }

    // === Labels (formerly LabelData)

    /** The label file (raw label_data_int1000_icons_aab), one object per "<scientific>_<common>". */
    public static JSONObject speciesData;
    // Default language is English
    public static String locale = "en";

    /**
     * Only affects which "common_name_<locale>" field getDisplayName reads.
     */
    public static void loadLocale() {
        locale = getLocale();
    }

    public static void readData() {
        try {
            InputStream is = context.getResources().openRawResource(R.raw.label_data_int1000_icons_aab);
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            String text = new String(buffer, "UTF-8");

            speciesData = new JSONObject(text);
        } catch (Exception e) {
            e.printStackTrace();
            // On any read or parse failure data becomes an empty object, so lookups fall back
            // instead of failing.
            speciesData = new JSONObject();
        }
    }

    public static JSONObject getLabelData(String id) {
        try {
            return speciesData.getJSONObject(id);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static String getDisplayName(String name, String id) {
        if (name == "" || id == "") {
            return "";
        }

        try {
            // Keys are "<id>_<name>". The text is cut at the first " (", e.g. "Robin (European)"
            // gives "Robin". If the entry or field is missing, the catch returns the name
            // unchanged and untrimmed.
            if (getLabelData(id + "_" + name).getString("common_name_" + locale).length() > 0) {
                name = getLabelData(id + "_" + name).getString("common_name_" + locale).split(" \\(")[0];
            }

            // Non-breaking spaces become plain spaces so trim() can remove them.
            name = name.replace('\u00A0', ' ');
            name = name.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return name;
    }

    public static String getImageName(String name, String id) {
        if (name == "" || id == "") {
            return "dummy_icon.jpg";
        }

        // "Human" bypasses the label table.
        if(name.equals("Human") || id.equals("Human"))  {
            return "Human_Human.jpg";
        }

        try {
            return getLabelData(id + "_" + name).getString("icon");
        } catch (Exception e) {
            e.printStackTrace();
            return "dummy_icon.jpg";
        }
    }

    public static String getImageAttributions() {
        String attributions = "";
        for (int i = 0; i < speciesData.names().length(); i++) {
            try {
                JSONObject curLabelData = speciesData.getJSONObject(speciesData.names().getString(i));
                if(curLabelData.getString("author").length() > 0) {
                    // Splits the key as id_name; only the first two underscore-separated parts are
                    // used.
                    attributions += getDisplayName(speciesData.names().getString(i).split("_")[1], speciesData.names().getString(i).split("_")[0]);
                    attributions += ": ";
                    attributions += curLabelData.getString("author");
                    attributions += "\n";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return attributions;
    }

    // === Names the screens call

    public static void preLoadSettings(Context context) {
        init(context);
        loadLocale();
    }

    /**
     * The model the label file belongs to (raw label_data_int1000_icons_aab), shown in the title.
     */
    public static String getModelName() {
        return "INT1000";
    }

    /**
     * Applies the stored language (codes as Activity_Settings stores them: "de", "en_us", "en_uk",
     * "pt_br", ...) to the activity and the application resources.
     */
    public static void applyLocale(Activity activity) {
        init(activity);
        String[] code = prefs.getString("locale", context.getString(R.string.language_default)).toLowerCase().split("_");
        String country = code.length > 1 ? (code[1].equals("uk") ? "GB" : code[1].toUpperCase()) : "";
        Locale loc = new Locale(code[0], country);
        Locale.setDefault(loc);
        for (Resources res : new Resources[]{activity.getResources(), context.getResources()}) {
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(loc);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /**
     * There is no theme setting; this only makes sure the store is loaded for the screen.
     */
    public static void applyTheme(Activity activity) {
        init(activity);
    }

    /**
     * Hands the system-bar insets of the activity's content view to BaseActivity.applyInsets
     * whenever they change.
     */
    public static void applyInsets(Activity activity) {
        init(activity);
        if (activity instanceof BaseActivity) {
            View root = activity.findViewById(android.R.id.content);
            ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
                ((BaseActivity) activity).applyInsets(insets.getInsets(WindowInsetsCompat.Type.systemBars()));
                return insets;
            });
            ViewCompat.requestApplyInsets(root);
        }
    }

    public static float roundFloat(int digits, float num) {
        // Float.toString rounds the decimal text of the float rather than its binary value, so
        // roundFloat(2, 0.125f) gives 0.13 and roundFloat(1, 0.25f) gives 0.3.
        BigDecimal bigDecimal = new BigDecimal(Float.toString(num));
        bigDecimal = bigDecimal.setScale(digits, RoundingMode.HALF_UP);
        return bigDecimal.floatValue();
    }

    public static String checkName(String name) {
        return java.util.Objects.requireNonNull(name);
    }

    /**
     * Stored labels are "<scientific>_<common>"; the server writes "<scientific>;<common>".
     */
    public static String normalizeLabel(String label) {
        return label == null ? null : label.replace(";", "_");
    }

    /**
     * The best species of a stored prediction ({"0": {"species": "a;b", "score": "0.9"}, ...}) and
     * its score as text. Noise, Other and Non-Bird are skipped. An empty prediction (saved
     * without analysis) gives {emptyLabel, "0"}, one with no species left gives {failLabel, "0"}.
     */
    public static String[] topPrediction(JSONObject prediction, String emptyLabel, String failLabel) {
        if (prediction.length() == 0) {
            return new String[]{emptyLabel, "0"};
        }
        String best = null;
        float bestScore = -1;
        Iterator<String> keys = prediction.keys();
        while (keys.hasNext()) {
            JSONObject entry = prediction.optJSONObject(keys.next());
            if (entry == null) {
                continue;
            }
            String species = entry.optString("species", "");
            float score = Float.parseFloat(entry.optString("score", "0"));
            if (!species.isEmpty() && !species.equals("Noise;Noise") && !species.equals("Other;Other")
                    && !species.equals("Non-Bird;Non-Bird") && score > bestScore) {
                best = species;
                bestScore = score;
            }
        }
        return best == null ? new String[]{failLabel, "0"} : new String[]{normalizeLabel(best), String.valueOf(bestScore)};
    }

    /**
     * The place of a recording as it follows the date in a row: ", <city>", else ", <lat>, <lon>",
     * else "" when the position is unknown (0 or -1).
     */
    public static String formatLocation(String city, float lat, float lon, Context context) {
        if (city != null && !city.isEmpty()) {
            return ", " + city;
        }
        if ((lat == 0 && lon == 0) || (lat == -1 && lon == -1)) {
            return "";
        }
        return ", " + roundFloat(3, lat) + ", " + roundFloat(3, lon);
    }

    public static String locationLabel(String city, float lat, float lon, Context context) {
        return formatLocation(city, lat, lon, context);
    }

    /**
     * Copies the document at uri into file, making its folder when missing; false when it cannot be
     * read or written.
     */
    public static boolean copyToFile(Context context, Uri uri, File file) {
        file.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The JSON object in file, or null when it cannot be read or parsed.
     */
    public static JSONObject readJson(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return new JSONObject(readText(in));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The files in dir whose names end in "." + ext; empty when dir is missing.
     */
    public static Collection<File> listFiles(File dir, String ext) {
        ArrayList<File> files = new ArrayList<>();
        File[] all = dir.listFiles();
        if (all != null) {
            for (File f : all) {
                if (f.isFile() && f.getName().endsWith("." + ext)) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    private static String readText(InputStream is) throws java.io.IOException {
        java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = is.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        return text.toString("UTF-8");
    }

    // === Spectrogram: colour table, FFT column, scrolling image, WAV samples, axis drawing (main
    // screen and the recording's spectrogram tab)

    /**
     * The colour table the spectrogram is drawn with; selectColorMap picks it.
     */
    private static int[] colormap = Colormap.selectColorMap("viridis");

    /**
     * Selects the colour table the spectrogram is drawn with. Unlike setColorMap it stores
     * nothing.
     */
    public static void selectColorMap(String name) {
        colormap = Colormap.selectColorMap(name);
    }

    private static int getPixelColor(int i) {
        // Inverted: 0 selects colormap[255]. Assumes at least 256 entries.
        int c = colormap[Math.max(0, 255 - i)];

        // Rebuilding with Color.rgb forces full opacity.
        return Color.rgb(Color.red(c), Color.green(c), Color.blue(c));
    }

    /**
     * Scrolls the image one pixel to the left and paints the newest column at the right edge from
     * spec[spec_height - 1] at the top down to spec[0] at the bottom. Returns pixels, or a new
     * array when its length is not spec_width * spec_height.
     */
    public static int[] renderSpectrogram(int spec_width, int spec_height, int[] pixels, int[] spec) {
        // A size change discards the drawn history.
        if(pixels.length != spec_width*spec_height)
            pixels = new int[spec_width*spec_height];

        ///SHIFT LEFT
        System.arraycopy(pixels, 1, pixels, 0, pixels.length-1);

        //FILL COLOR ARRAY
        int j = spec_height-1;
        // Fills the last column top to bottom from the highest drawn bin down, so low
        // frequencies end up at the bottom.
        for(int k = spec_width-1; k < pixels.length; k+=spec_width) {
            pixels[k] = getPixelColor(spec[j--]);
        }
        return pixels;
    }

    /**
     * FFT of one window of samples (its length a power of 2), one value per bin: the magnitude
     * times the sensitivity, squared, in dB, times 2.5, limited to 0..255. Example: |X| = 100 at
     * sensitivity 2.5 gives 62500, 47.96 dB, then *2.5 gives 119. A zero magnitude gives log10(0)
     * = -Infinity, clamped to 0. The int cast saturates at Integer.MAX_VALUE (93.3 dB), so values
     * never exceed 233.
     */
    public static int[] computeSpectrum(short[] window, double SENSITIVITY) {
        Complex complex_data[] = new Complex[window.length];

        //FFT
        for(int i = 0; i < window.length; i++)
            complex_data[i] = new Complex(window[i], 0);

        //calculate
        complex_data = FFT.fft(complex_data);

        //Get magnitudes and compute in dB
        int[] tempSpec = new int[window.length];
        for (int i = 0; i < tempSpec.length; i++) {

            //calculate magnitude of complex frequency value while applying sensitivity setting
            //note: the stronger the sensitivity, the higher the impact of lower magnitude or vice versa
            tempSpec[i] = (int)Math.pow((complex_data[i].abs() * SENSITIVITY), 2);

            //compute in dB, scale and limit to pixel range
            tempSpec[i] = (int) Math.min(
                    Math.max(0.0f, 10.0f * Math.log10(tempSpec[i])
                            - 10.0f * Math.log10(1.0f)) * 2.5, 255.0);
        }

        return tempSpec;
    }

    /**
     * The samples of a 16-bit mono PCM WAV file, read after its 44-byte header.
     */
    public static short[] readSamples(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        short[] samples = new short[Math.max(0, bytes.length - 44) / 2];
        ByteBuffer.wrap(bytes, 44, samples.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    /**
     * White fill paint with a stroke width of 5.
     */
    public static Paint createPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5.0f);
        return paint;
    }

    /**
     * Draws the bitmap stretched over the whole canvas. Either may be null.
     */
    public static void drawBitmap(Canvas canvas, Bitmap bmp, Paint paint) {
        Rect src;
        Rect dest;
        if(bmp != null && canvas != null)
        {
            // scale bitmap to fit canvas
            src = new Rect(0, 0, bmp.getWidth()-0, bmp.getHeight()-0);
            // Stretches the whole bitmap over the canvas without keeping its aspect ratio.
            dest = new Rect(0, 0, canvas.getWidth()-0, canvas.getHeight()-0);
            canvas.drawBitmap(bmp, src, dest, paint);
        }
    }

    /**
     * Draws the frequency axis up to the "max freq" setting.
     */
    public static void drawGrid(Canvas canvas, Paint paint) {
        drawGrid(canvas, paint, prefs.getInt("max freq", 12));
    }

    /**
     * Draws the frequency axis at the left edge with a tick every 3 kHz up to maxFrequency kHz,
     * then resets paint to createPaint's. The canvas may be null.
     */
    public static void drawGrid(Canvas canvas, Paint paint, int maxFrequency) {
        int padding = 10;
        int scaleStart = 0;
        int scaleEnd = 0;
        int scaleHeight = 0;
        int ticks[] = new int[]{1,3,6,9,12,15,18,21};
        int tickSize = 10;
        int fontSize = 20;
        int tickSpacing = 0;
        if(canvas != null)
        {
            // calc spectrogram limits
            scaleStart = (int)(0.05f*(float)canvas.getHeight());
            scaleEnd = canvas.getHeight()-scaleStart;
            scaleHeight = Math.abs(scaleEnd-scaleStart);

            padding = (int)(0.025f*(float)canvas.getWidth());
            tickSize = (int)(0.02f*(float)canvas.getWidth());
            // Ticks are 3 kHz apart: height 1000 gives an axis from 50 to 950, and maxFrequency 12
            // gives 4 steps of 225 px. maxFrequency must be 3 to 23, or the division fails or idx
            // leaves ticks.
            tickSpacing = scaleHeight/(maxFrequency/3);
            fontSize = (int)(0.03f*(float)canvas.getHeight());

            // draw scales
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.argb(255, 255, 255, 255));
            paint.setStrokeWidth(6.0f);
            canvas.drawLine(padding, scaleStart, padding, scaleEnd, paint);

            // add ticks
            int pos = scaleStart;
            int idx = maxFrequency/3;
            while(pos <= scaleEnd)
            {
                // Snaps a tick that lands within 10 px of the end onto the axis end, absorbing
                // integer rounding.
                if(pos > scaleEnd-10)
                    pos = scaleEnd;
                paint.setStrokeWidth(6.0f);
                canvas.drawLine(padding-3, pos, padding+tickSize-3, pos, paint);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1.0f);
                paint.setTextSize(fontSize);
                canvas.drawText(ticks[idx]+" kHz", padding+tickSize+5, pos+(fontSize/4), paint);
                pos += tickSpacing;
                idx--;
            }

            // Restores the paint because style, width and text size were changed above.
            paint.set(createPaint());
        }
    }
}
