package de.belvono.mi.kahst.obratec;

import android.content.Context;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Static label store shared app-wide. init must run before any lookup so that context and data are
 * set.
 */
public class LabelData {
    private static JSONObject data;
    // Default language is English
    private static String locale = "en";

    private static Context context;

    public static void init(Context context) {
        LabelData.context = context;

        readData();
    }

    /**
     * Only affects which "common_name_<locale>" field getDisplayName reads.
     */
    public static void loadLocale() {
        locale = Settings.getLocale();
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

            data = new JSONObject(text);
        } catch (Exception e) {
            e.printStackTrace();
            // On any read or parse failure data becomes an empty object, so lookups fall back
            // instead of failing.
            data = new JSONObject();
        }
    }

    public static JSONObject getLabelData(String id) {
        try {
            return data.getJSONObject(id);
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
            if (LabelData.getLabelData(id + "_" + name).getString("common_name_" + locale).length() > 0) {
                name = LabelData.getLabelData(id + "_" + name).getString("common_name_" + locale).split(" \\(")[0];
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
        for (int i = 0; i < data.names().length(); i++) {
            try {
                JSONObject curLabelData = data.getJSONObject(data.names().getString(i));
                if(curLabelData.getString("author").length() > 0) {
                    // Splits the key as id_name; only the first two underscore-separated parts are
                    // used.
                    attributions += getDisplayName(data.names().getString(i).split("_")[1], data.names().getString(i).split("_")[0]);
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
}
