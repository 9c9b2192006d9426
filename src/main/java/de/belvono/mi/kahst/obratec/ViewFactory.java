/*
 * Builds the app's Android views in code instead of from XML layouts. It covers species result
 * rows, saved recording rows, buttons, holders, spacers, error and hint texts, and osmdroid maps.
 * The constructor must run first: it points osmdroid's global configuration at the app cache,
 * loads label data and stores the locale that later picks the Wikipedia link. Nearly every size
 * goes through the same screen-width formula (dp2px), while text sizes are set in sp. Click
 * handlers cast the stored Context to Activity and start Activity_WebView or Activity_Details,
 * passing everything as Intent extras.
 */
package de.belvono.mi.kahst.obratec;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.config.IConfigurationProvider;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;

/**
 * One instance holds a single Context, and every view it returns is built against that Context.
 * Build it once per screen and call its factory methods as often as needed.
 */
public class ViewFactory {


    /**
     * Used for resources, assets and AlertDialogs, and cast to Activity inside click handlers. It
     * must therefore be an Activity by the time a result or recording row is clicked, or the cast
     * throws ClassCastException.
     */
    private Context context;

    // Text sizes
    private float largeText = 17.0f;
    /**
     * These values go to setTextSize with COMPLEX_UNIT_SP, so the system scales them. They do not
     * pass through sp2px.
     */
    private float mediumText = 14.0f;
    private float smallText = 12.0f;

    // Locale for wikipedia links
    private String locale = "en";

    // Fail keys
    public String FAIL_NO_BIRDS = "fail_birds";
    /**
     * fail() compares these keys with equals. Any other string, including FAIL_UNKNOWN itself,
     * falls through to the unknown-error message.
     */
    public String FAIL_NO_ANALYSIS = "fail_analysis";
    public String FAIL_NO_CONNECTION = "fail_connection";
    public String FAIL_SERVER_DOWN = "fail_server_down";
    public String FAIL_NO_GPS = "fail_gps";
    public String FAIL_NO_BBOX = "fail_bbox";
    public String FAIL_UNKNOWN = "fail_unknown";

    /**
     * Order matters here: osmdroid configuration is set before any MapView can be made from this
     * factory. The locale is read after LabelData.loadLocale() has run.
     */
    public ViewFactory(Context context) {

        // Set context
        this.context = context;

        // Init map view
        initMapView();

        // Load label data
        LabelData.loadLocale();
        // Replaces the "en" default. It becomes the suffix of the "wiki_" key read from a species'
        // label JSON when the info button is tapped.
        locale = Settings.getLocale();

    }

    /**
     * Scales by screen width, not by display density. Example: widthPixels 1080 gives 1080 *
     * 0.00265 = 2.862 px per unit, so 10 gives 28.62, truncated to 28.
     */
    public static int dpToPx(float dp, Context context){
        return (int)(context.getResources().getDisplayMetrics().widthPixels*0.00265*dp);
    }

    /**
     * Same width-based formula as dpToPx, using the stored context and an int input. Every margin
     * and padding in this class goes through it.
     */
    private int dp2px(int dp){
        return (int)(context.getResources().getDisplayMetrics().widthPixels*0.00265*dp);
    }

    /**
     * Uses the identical width formula as dpToPx, so sp and dp inputs give the same pixel result.
     */
    public static int spToPx(float sp, Context context){
        return (int)(context.getResources().getDisplayMetrics().widthPixels*0.00265*sp);
    }

    /**
     * The argument is cast to int before scaling, so 12.5 behaves like 12. On a 1080-wide screen
     * that is 12 * 2.862 = 34.3, truncated to 34.
     */
    public int sp2px(float sp){
        return (int)(context.getResources().getDisplayMetrics().widthPixels*0.00265*(int)sp);
    }

    /**
     * Takes a percentage of screen height. Example: 30 on a 1920 px tall screen gives 1920 * 0.30
     * = 576 px.
     */
    public int ph2px(int ph){
        return (int)(context.getResources().getDisplayMetrics().heightPixels*(ph/100.0f));
    }

    /**
     * Takes a percentage of screen width. Example: 50 on a 1080 px wide screen gives 540 px.
     */
    public int pw2px(int pw){
        return (int)(context.getResources().getDisplayMetrics().widthPixels*(pw/100.0f));
    }

    /* ############# Analysis Result Views ############# */

    public LinearLayout resultView(String cname, String sname, double confidence, boolean inferred, boolean badge){

        /* ###################################################################
           Expected data format:
               cname: Common name
               sname: Scientific name
               confidence: Confidence
               inferred: Inferred
               badge: Show badge
        ################################################################### */

        // Get label data
        JSONObject json = LabelData.getLabelData(sname + "_" + cname);
        // The label lookup and the image name use the raw cname and sname. Only the text shown to
        // the user swaps "Human" for the localized string.
        String displayName = LabelData.getDisplayName(cname, sname);
        final String dname = cname.equals("Human") ? context.getString(R.string.human) : displayName;

        // Root
        LinearLayout l = new LinearLayout(context);
        // Row layout: a fixed 45-unit thumbnail, then a text column with weight 0.7, then an info
        // button with weight 0.15. The two weights share whatever width the thumbnail leaves.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, dp2px(10));
        l.setLayoutParams(lp);
        l.setBackgroundResource(R.drawable.result_background_enabled);
        l.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        l.setOrientation(LinearLayout.HORIZONTAL);

        // Thumbnail
        ImageView iv = new ImageView(context);
        LinearLayout.LayoutParams thumb_lp = new LinearLayout.LayoutParams(dp2px(45), dp2px(45));
        thumb_lp.gravity = Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL;
        thumb_lp.setMargins(dp2px(5), dp2px(5), dp2px(0), dp2px(5));
        iv.setLayoutParams(thumb_lp);
        // If the asset is missing or unreadable, the exception is only printed. The row still
        // appears with an empty thumbnail inside the rounded outline.
        try {
            InputStream bim = context.getAssets().open(LabelData.getImageName(cname, sname));
            Drawable bm = Drawable.createFromStream(bim, null);
            iv.setImageDrawable(bm);
            bim.close();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        iv.setBackgroundResource(R.drawable.rounded_outline);
        // Clips the bitmap to the outline of the rounded_outline background, so the picture's
        // corners follow that shape.
        iv.setClipToOutline(true);
        l.addView(iv);

        // Inner layout
        LinearLayout il = new LinearLayout(context);
        // Width 0 together with a weight lets the LinearLayout hand out the remaining horizontal
        // space by weight.
        LinearLayout.LayoutParams il_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        il_lp.weight = 0.7f;
        il.setLayoutParams(il_lp);
        il.setPadding(dp2px(10), dp2px(10), dp2px(5), dp2px(10));
        il.setOrientation(LinearLayout.VERTICAL);
        l.addView(il);

        // Info button
        final ImageView ib = new ImageView(context);
        LinearLayout.LayoutParams ib_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        ib_lp.weight = 0.15f;
        ib.setLayoutParams(ib_lp);
        ib.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
        ib.setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);

        // Create info button
        if(!cname.equals("Human")) {
            ib.setImageResource(R.drawable.ic_navigate_next_black);
            // Final copies let the anonymous listener capture these values.
            final String finalSname = sname;
            final JSONObject finalJson = json;
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Change color on click
                    ib.setColorFilter(context.getResources().getColor(R.color.colorInactive), PorterDuff.Mode.SRC_IN);
                    // Shows the inactive tint as tap feedback, then restores the accent tint after
                    // 1500 ms on the view's handler.
                    ib.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ib.setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                        }
                    }, 1500);

                    context.getResources().getString(R.string.wikipediaBaseUrl);
                    finalSname.replace(" ", "_");

                    // Start activity
                    Activity a = (Activity) context;
                    Intent i = new Intent(context, Activity_WebView.class);
                    i.putExtra("title", dname);

                    // Each link is read on its own. A missing key (JSONException), or no label
                    // JSON at all, is caught and stored as "", so Activity_WebView always receives
                    // all three extras. Example: locale "de" reads key "wiki_de".
                    try {
                        i.putExtra("url_wiki", finalJson.getString("wiki_" + locale));
                    } catch (Exception ex) {
                        i.putExtra("url_wiki", "");
                    }

                    try {
                        i.putExtra("url_ebird", finalJson.getString("ebird"));
                    } catch (Exception ex) {
                        i.putExtra("url_ebird", "");
                    }

                    try {
                        i.putExtra("url_ml", finalJson.getString("ml"));
                    } catch (Exception ex) {
                        i.putExtra("url_ml", "");
                    }

                    a.startActivity(i);
                    // Applies the app's slide animations in place of the default activity
                    // transition. This must follow startActivity.
                    a.overridePendingTransition(R.anim.enter_left_to_right, R.anim.enter_right_to_left);

                }
            });
        }

        l.addView(ib);

        // Create title
        LinearLayout lt = new LinearLayout(context);
        // A horizontal row inside the text column that holds the bold title.
        LinearLayout.LayoutParams lt_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lt_lp.setMargins(0, 0, 0, 0);
        lt.setLayoutParams(lt_lp);
        lt.setOrientation(LinearLayout.HORIZONTAL);

        // Create title
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        // With a badge, the has_observation string is appended after a space to the display name.
        if(badge)
            tv.setText(dname + " " + context.getString(R.string.has_observation));
        else
            tv.setText(dname);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeText);
        tv.setTextColor(context.getResources().getColor(R.color.colorText));
        tv.setTypeface(null, Typeface.BOLD);
        // Keeps each row one line high; longer names are cut off rather than wrapped.
        tv.setMaxLines(1);
        lt.addView(tv);

        // Confirmation Button (created but not added to the layout)
        final ImageView fb_button = new ImageView(context);
        LinearLayout.LayoutParams fb_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fb_lp.setMargins(dp2px(5), 0, 0, 0);
        fb_button.setLayoutParams(fb_lp);
        fb_button.setImageResource(R.drawable.ic_fb_ask_bubble);
        fb_button.setColorFilter(context.getResources().getColor(R.color.colorInactive), PorterDuff.Mode.SRC_IN);

        // Add onClick listener
        fb_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Yes and No swap the icon and tint to confirmed or rejected. Cancel dismisses the
                // dialog and leaves the current state.
                new AlertDialog.Builder(context)
                        .setTitle(dname + "?")
                        .setMessage("Is this observation correct?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fb_button.setImageResource(R.drawable.ic_fb_confirmed);
                                fb_button.setColorFilter(context.getResources().getColor(R.color.colorConfirmed), PorterDuff.Mode.SRC_IN);
                            }

                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fb_button.setImageResource(R.drawable.ic_fb_reject);
                                fb_button.setColorFilter(context.getResources().getColor(R.color.colorRejected), PorterDuff.Mode.SRC_IN);
                            }

                        })
                        .setNeutralButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }

                        })
                        .show();

            }
        });
        // The title row is added to the column before the subtitle, so the title appears on top.
        il.addView(lt);

        // Create sub-title
        TextView stv = new TextView(context);
        stv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        stv.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        // Confidence is passed to getConfText unchanged here, so callers must supply it on a 0–100
        // scale. recordingView, by contrast, multiplies by 100 first.
        if(!cname.equals("Human"))
            stv.setText(sname + " - " + getConfText(confidence, inferred));
        else
            stv.setText("Homo sapiens" + " - " + getConfText(confidence, inferred));
        stv.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallText);
        stv.setTextColor(context.getResources().getColor(R.color.colorText));
        stv.setMaxLines(1);
        il.addView(stv);

        return l;

    }

    /**
     * Expects shortLabel shaped like "Common_Scientific". prediction and gps must be non-null,
     * because the click handler calls toString on them.
     */
    public LinearLayout recordingView(int id, String path, String mpath, String shortLabel, double confidence, long timestamp, String location, JSONObject gps, JSONObject prediction){

        // Check for human
        String label = shortLabel;
        // Only the part before the first underscore is tested. Example: "Human_Homo sapiens"
        // becomes "<localized human>_Homo sapiens", and "Blackbird_Turdus merula" keeps its form
        // with the title part "Blackbird".
        if(shortLabel.split("_")[0].equals("Human"))
            label = context.getString(R.string.human) + "_Homo sapiens";

        // Strip label
        shortLabel = label.split("_")[0];

        // Root
        LinearLayout l = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, dp2px(10));
        l.setLayoutParams(lp);
        l.setBackgroundResource(R.drawable.result_background_enabled);
        l.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        l.setOrientation(LinearLayout.HORIZONTAL);

        // Inner layout
        LinearLayout il = new LinearLayout(context);
        // Weights 0.85 and 0.15 fill the whole row; unlike resultView, there is no thumbnail.
        LinearLayout.LayoutParams il_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        il_lp.weight = 0.85f;
        il.setLayoutParams(il_lp);
        il.setPadding(dp2px(10), dp2px(10), dp2px(5), dp2px(10));
        il.setOrientation(LinearLayout.VERTICAL);
        l.addView(il);

        // Info button
        final ImageView bv = new ImageView(context);
        LinearLayout.LayoutParams ib_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        ib_lp.weight = 0.15f;
        bv.setLayoutParams(ib_lp);
        bv.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
        bv.setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);

        // Set image
        bv.setImageResource(R.drawable.ic_navigate_next_black);

        final String finalShortLabel = shortLabel;
        final int finalID = id;
        // The listener is on the whole row, so a tap anywhere opens the details. The arrow only
        // shows the colour feedback.
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Change color on click
                bv.setColorFilter(context.getResources().getColor(R.color.colorInactive), PorterDuff.Mode.SRC_IN);
                bv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bv.setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    }
                }, 1500);


                // Start activity
                Activity a = (Activity) context;
                // Everything Activity_Details needs travels as extras, with the two JSON objects
                // serialized to strings.
                Intent i = new Intent(context, Activity_Details.class);
                i.putExtra("rid", finalID);
                i.putExtra("filepath", path);
                i.putExtra("mfilepath", mpath);
                i.putExtra("prediction", prediction.toString());
                i.putExtra("gps", gps.toString());
                try {
                    // The epoch-millisecond timestamp is formatted in the device's default locale
                    // and time zone, with seconds included.
                    i.putExtra("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp)));
                } catch (Exception ex) {
                    i.putExtra("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp)));
                }
                i.putExtra("location", location);
                i.putExtra("label", finalShortLabel);

                a.startActivity(i);
                a.overridePendingTransition(R.anim.enter_left_to_right, R.anim.enter_right_to_left);
            }
        });
        // Returns false so the long press is not consumed and stays available to other handlers.
        l.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        l.addView(bv);

        // Create title
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        // The title shows the record id and common name. Example: id 5 and "Blackbird" give "5:
        // Blackbird".
        tv.setText(id + ": " + shortLabel);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeText);
        tv.setTextColor(context.getResources().getColor(R.color.colorText));
        tv.setTypeface(null, Typeface.BOLD);
        tv.setMaxLines(1);
        il.addView(tv);

        // Create sub-title
        TextView stv = new TextView(context);
        stv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        stv.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        stv.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallText);
        stv.setTextColor(context.getResources().getColor(R.color.colorText));
        // The part after the first underscore is the scientific name. Stored confidence here is a
        // fraction, so 0.7 becomes 70 and falls in the confidence_75 bucket. Without an
        // underscore, a single space keeps the line's height.
        if(label.contains("_"))
            stv.setText(label.split("_")[1] + " - " + getConfText(confidence*100.0, false));
        else
            stv.setText(" ");

        // Set bold italic typeface
        stv.setTypeface(null, Typeface.BOLD_ITALIC);
        il.addView(stv);

        // Create date
        TextView dv = new TextView(context);
        dv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dv.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        dv.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallText);
        dv.setTextColor(context.getResources().getColor(R.color.colorText));
        try {
            // The location is appended directly after the minute-precision date with no separator,
            // so any spacing must already be part of the location string.
            dv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timestamp)) + "" + location);
        } catch (Exception ex){
            dv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timestamp)) + location);
        }
        il.addView(dv);



        return l;

    }

    /* ############# Generic Views ############# */

    public TextView genericButton(String text, int minWidth, boolean active){

        // Create text view
        TextView tv = new TextView(context);
        // Despite its name, minWidth becomes the exact width. The height is fixed at 42 units,
        // both through the width-based dp2px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(minWidth), dp2px(42));
        lp.setMargins(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
        tv.setLayoutParams(lp);

        // Check status
        if(active){
            // The active state swaps both the background drawable and the text colour to the
            // accent look.
            tv.setBackgroundResource(R.drawable.button_round_active);
            tv.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            tv.setBackgroundResource(R.drawable.button_round_enabled);
            tv.setTextColor(context.getResources().getColor(R.color.colorText));
        }

        tv.setGravity(Gravity.CENTER);
        tv.setText(text);


        return tv;
    }

    /**
     * Centered horizontal row used to line up several generic buttons side by side.
     */
    public LinearLayout genericHorizontalHolder(){

        // Create inner horizontal layout
        LinearLayout hl = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hl.setLayoutParams(lp);
        hl.setOrientation(LinearLayout.HORIZONTAL);
        hl.setGravity(Gravity.CENTER);
        hl.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));

        return hl;

    }

    /**
     * Fills its parent and stacks children top-down, centered horizontally.
     */
    public LinearLayout holder(){

        // Create inner layout
        LinearLayout l = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        l.setLayoutParams(lp);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        l.setPadding(dp2px(10), dp2px(5), dp2px(10), dp2px(10));

        return l;

    }

    /**
     * The argument is scaled with dp2px despite its name. Example: spacer(10) on a 1080-wide
     * screen is 28 px tall.
     */
    public LinearLayout spacer(int px){

        // Spacer
        LinearLayout s = new LinearLayout(context);
        s.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(px)));
        s.setOrientation(LinearLayout.VERTICAL);

        return s;

    }

    /**
     * The whole area is filled with one centered message, chosen by matching the reason against
     * the FAIL_ keys in order.
     */
    public TextView fail(String reason){

        // Error TextView
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setPadding(dp2px(20), dp2px(30), dp2px(20), dp2px(10));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeText);
        tv.setTextColor(context.getResources().getColor(R.color.colorText));

        // Set text
        if(reason.equals(FAIL_NO_BIRDS))
            tv.setText(context.getString(R.string.fail_no_birds));
        else if(reason.equals(FAIL_NO_ANALYSIS))
            tv.setText(context.getString(R.string.fail_no_detection));
        else if(reason.equals(FAIL_NO_CONNECTION))
            tv.setText(context.getString(R.string.fail_no_connection));
        else if(reason.equals(FAIL_SERVER_DOWN))
            tv.setText(context.getString(R.string.fail_server_down));
        else if(reason.equals(FAIL_NO_GPS))
            tv.setText(context.getString(R.string.fail_no_gps));
        else if(reason.equals(FAIL_NO_BBOX))
            tv.setText(context.getString(R.string.fail_no_bbox));
        else
            tv.setText(context.getString(R.string.fail_unknown));

        return tv;

    }

    /**
     * nextInt(8) returns 0–7, matching the eight slots below. Adding a hint means changing both
     * the bound and the array size.
     */
    public TextView getRandomHint(){

        // Random number
        Random r = new Random();
        int i = r.nextInt(8);

        // Hint array
        int[] hints = new int[8];
        hints[0] = R.string.hint_1_desc;
        hints[1] = R.string.hint_2_desc;
        hints[2] = R.string.hint_3_desc;
        hints[3] = R.string.hint_4_desc;
        hints[4] = R.string.hint_5_desc;
        hints[5] = R.string.hint_6_desc;
        hints[6] = R.string.hint_7_desc;
        hints[7] = R.string.hint_8_desc;

        // Create text view
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setPadding(dp2px(20), dp2px(10), dp2px(20), dp2px(20));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallText);
        tv.setTextColor(context.getResources().getColor(R.color.colorText));


        // Set text
        tv.setText(context.getString(R.string.hint) + ": " + context.getString(hints[i]));

        return tv;

    }

    /**
     * Fixed caption placed above the ranked result list.
     */
    public TextView headline(){

        // Create text view
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallText);
        tv.setTextColor(context.getResources().getColor(R.color.colorText));

        tv.setText(context.getString(R.string.ranked_probabilities) + ":");

        return tv;

    }

    public TextView genericHeadline(String text){

        // Create text view
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp2px(5), dp2px(10), dp2px(5), dp2px(15));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumText);
        tv.setTextColor(context.getResources().getColor(R.color.colorText));

        tv.setText(text);

        return tv;

    }

    /**
     * The text is left empty; callers set it themselves.
     */
    public TextView getEmptyTextView(){

        // Create text view
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallText);
        tv.setTextColor(context.getResources().getColor(R.color.colorText));

        return tv;

    }

    /* ######################### SUBS ######################### */

    private String getConfText(double confidence, boolean inferred){

        // Turns a 0–100 score into a wording string. Scores at or above 100 take the top bucket,
        // and values below the lowest threshold, including negatives, take the last one.
        String result;
        // Detection scale: 85+, 65–85, 25–65, 5–25, 1.5–5, else confidence_guess; for example 70
        // gives confidence_75 and 1.0 gives the guess text. Inferred scale: 75+, 45–75, 25–45,
        // 7–25, else occurrence_0; for example 50 gives occurrence_75.
        if(!inferred){

            // Confidence guessing
            if(confidence>=85)
                result = context.getString(R.string.confidence_90);
            else if(confidence>=65 && confidence<85)
                result = context.getString(R.string.confidence_75);
            else if(confidence>=25 && confidence<65)
                result = context.getString(R.string.confidence_33);
            else if(confidence>=5 && confidence<25)
                result = context.getString(R.string.confidence_15);
            else if(confidence>=1.5 && confidence<5)
                result = context.getString(R.string.confidence_0);
            else
                result = context.getString(R.string.confidence_guess);

        } else {

            // Occurrence guessing
            if(confidence>=75)
                result = context.getString(R.string.occurrence_90);
            else if(confidence>=45 && confidence<75)
                result = context.getString(R.string.occurrence_75);
            else if(confidence>=25 && confidence<45)
                result = context.getString(R.string.occurrence_33);
            else if(confidence>=7 && confidence<25)
                result = context.getString(R.string.occurrence_15);
            else
                result = context.getString(R.string.occurrence_0);

        }

        return result;

    }


    // MAP views

    // Map
    public void initMapView(){

        /**
         * Configuration
         */
        final IConfigurationProvider conf = Configuration.getInstance();

        // Get user agent
        String userAgent = context.getPackageName() + "_" + context.getString(R.string.app_version);

        // Set user agent
        conf.setUserAgentValue(userAgent);

        // Set alternative base path
        File basePath = new File(context.getCacheDir().getAbsolutePath(), "osmdroid");
        // osmdroid reads this global singleton when a MapView is created, so this has to run
        // before getMapView or getSinglePointMapView. The user agent set above joins the package
        // name and app version with "_".
        conf.setOsmdroidBasePath(basePath);
        // Built from the path just set, so the tile cache sits under cacheDir/osmdroid/tile.
        File tileCache = new File(conf.getOsmdroidBasePath().getAbsolutePath(), "tile");
        conf.setOsmdroidTileCache(tileCache);

    }

    /**
     * Passing -1 for either bbox coordinate means there is no region. The map then shows only the
     * location circle, centered on the location.
     */
    public MapView getMapView(float geo_lat, float geo_lon, float geo_lat_bbox, float geo_lon_bbox){

        /**
         * Create map
         */
        final MapView map = new MapView(context);

        /**
         * Map layout
         */
        map.setTileSource(TileSourceFactory.OpenTopo);
        // Height is 30% of screen height via ph2px; the width matches the parent.
        map.setLayoutParams(new MapView.LayoutParams(MapView.LayoutParams.MATCH_PARENT, ph2px(30), null, 0, 0, 0));

        /**
         * Map settings
         */
        map.setBuiltInZoomControls(false);
        // Zoom buttons, pinch and fling are all off. Together with the touch listener below, the
        // map is a static picture.
        map.setMultiTouchControls(false);
        map.setFlingEnabled(false);

        /**
         * Controller
         */
        final IMapController mapController = map.getController();
        mapController.setZoom(9.5);

        /**
         * Add bbox (if available)
         */
        if(geo_lat_bbox!=-1 && geo_lon_bbox!=-1){

            // Get BBox
            BoundingBox bbox = new BoundingBox(geo_lat_bbox + 0.25, geo_lon_bbox - 0.25, geo_lat_bbox - 0.25, geo_lon_bbox + 0.25);

            // Create points
            ArrayList<GeoPoint> points = pointsAsRect(bbox);

            // The region is a square reaching 0.25 degrees around the bbox point. Example: bbox
            // (50.0, 12.0) gives north 50.25, west 11.75, south 49.75, east 12.25, which
            // pointsAsRect turns into four corners.
            Polygon region_p = new Polygon(map);
            region_p.setPoints(points);
            region_p.setFillColor(context.getResources().getColor(R.color.colorAccentTransparent));
            region_p.setStrokeColor(context.getResources().getColor(R.color.colorAccent));
            region_p.setStrokeWidth(3);
            // The region overlay is added before the location circle.
            map.getOverlayManager().add(region_p);

        }

        /**
         * Add pin
         */

        // Generate circle to highlight user pin
        ArrayList<GeoPoint> points = Polygon.pointsAsCircle(new GeoPoint(geo_lat, geo_lon), 1500);

        // Create polygon
        Polygon house_p = new Polygon(map);
        // The location is marked by a filled 1500 m circle. The centering that follows prefers the
        // bbox point when both bbox values are set.
        house_p.setFillColor(context.getResources().getColor(R.color.colorMapLocation));
        house_p.setStrokeColor(context.getResources().getColor(R.color.colorMapLocation));
        house_p.setStrokeWidth(3);
        house_p.setPoints(points);
        map.getOverlayManager().add(house_p);

        // Set map center
        if(geo_lat_bbox!=-1 && geo_lon_bbox!=-1)
            mapController.setCenter(new GeoPoint(geo_lat_bbox, geo_lon_bbox));
        else
            mapController.setCenter(new GeoPoint(geo_lat, geo_lon));

        // Disable touch events on map
        map.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the map cannot be panned or zoomed by
                // the user.
                return true;
            }
        });

        map.invalidate();

        return map;

    }

    /**
     * A full-size map that allows gestures, zoomed in to 17.5, marking the point with a 30 m
     * outline-only circle.
     */
    public MapView getSinglePointMapView(float geo_lat, float geo_lon){

        /**
         * Create map
         */
        final MapView map = new MapView(context);

        /**
         * Map layout
         */
        map.setTileSource(TileSourceFactory.OpenTopo);
        map.setLayoutParams(new MapView.LayoutParams(MapView.LayoutParams.MATCH_PARENT, MapView.LayoutParams.MATCH_PARENT, null, 0, 0, 0));

        /**
         * Map settings
         */
        map.setMultiTouchControls(true);
        // Multi-touch and fling are both on here, unlike getMapView.
        map.setFlingEnabled(true);

        /**
         * Controller
         */
        final IMapController mapController = map.getController();
        mapController.setZoom(17.5);
        mapController.setCenter(new GeoPoint(geo_lat, geo_lon));

        /**
         * Add pin
         */

        // Generate circle to highlight user pin
        ArrayList<GeoPoint> points = Polygon.pointsAsCircle(new GeoPoint(geo_lat, geo_lon), 30);

        // Create polygon
        Polygon house_p = new Polygon(map);
        house_p.setStrokeColor(context.getResources().getColor(R.color.colorMapLocation));
        house_p.setStrokeWidth(5);
        // No fill colour is set, so only the 5-wide ring is drawn.
        house_p.setPoints(points);
        map.getOverlayManager().add(house_p);

        return map;

    }

    /**
     * Corners run northwest, northeast, southeast, southwest, which traces the box edge by edge
     * for the Polygon.
     */
    public ArrayList<GeoPoint> pointsAsRect(final BoundingBox bounds) {

        ArrayList<GeoPoint> pts = new ArrayList<>(4);
        pts.add(new GeoPoint(bounds.getLatNorth(), bounds.getLonWest()));
        pts.add(new GeoPoint(bounds.getLatNorth(), bounds.getLonEast()));
        pts.add(new GeoPoint(bounds.getLatSouth(), bounds.getLonEast()));
        pts.add(new GeoPoint(bounds.getLatSouth(), bounds.getLonWest()));
        return pts;

    }

    /* ############# Generic methods ############# */

    public  float round(float value, int precision) {

        // Going through Float.toString uses the short decimal text, not the binary expansion.
        // Example: 2.345f is read as "2.345", half-up to scale 2 gives 2.35, and that is returned
        // as the nearest float. A negative precision rounds to tens: round(1234f, -2) gives 1200.
        BigDecimal bd = new BigDecimal(Float.toString(value));
        bd = bd.setScale(precision, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();

    }

}
