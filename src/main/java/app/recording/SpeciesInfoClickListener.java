/*
 * Opens a web view for a species from its info JSON. It greys the tapped icon, schedules a delayed
 * runnable, then builds an intent with a title and three URL extras. A missing key becomes an
 * empty string, so every extra is always set.
 */
package app.recording;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import app.obratec.ui.TaggedHolder;

import app.DelayedRunnable;

import de.belvono.mi.kahst.obratec.Activity_WebView;
import de.belvono.mi.kahst.obratec.R;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

public final class SpeciesInfoClickListener implements View.OnClickListener {

    public final ImageView imageView;
    public final JSONObject json;
    public final TaggedHolder parent;
    public final String commonName;

    public SpeciesInfoClickListener(TaggedHolder taggedHolder, ImageView imageView, String commonName, JSONObject json) {
        this.parent = taggedHolder;
        this.imageView = imageView;
        this.commonName = commonName;
        this.json = json;
    }

    @Override
    public final void onClick(View v) {
        JSONObject json = this.json;
        String string;
        TaggedHolder outer = this.parent;
        // The holder's data must be a Context, and it is cast to an Activity below.
        int color = ContextCompat.getColor((Context) outer.data, R.color.colorInactive);
        ImageView imageView = this.imageView;
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // DelayedRunnable with code 12 runs 1500 ms later and receives this listener.
        imageView.postDelayed(new DelayedRunnable(12, this), 1500);
        Activity activity = (Activity) outer.data;
        Intent browserIntent = new Intent((Context) outer.data, Activity_WebView.class);
        browserIntent.putExtra("title", this.commonName);
        try {
            // Picks the wiki URL in the holder's extra language. If extra is "de", the key is
            // "wiki_de". If that key is missing, it falls back to "wiki_en", and then to "". The
            // outer catch also covers a non-String extra.
            string = json.getString("wiki_" + (String) outer.extra);
            browserIntent.putExtra("url_wiki", string);
        } catch (Exception exception) {
            try {
                browserIntent.putExtra("url_wiki", json.getString("wiki_en"));
            } catch (JSONException ignored) {
                browserIntent.putExtra("url_wiki", "");
            }
        }
        try {
            // The eBird link is optional. Any exception, including a missing key, gives an empty
            // URL.
            string = json.getString("ebird");
            browserIntent.putExtra("url_ebird", string);
        } catch (Exception exception) {
            browserIntent.putExtra("url_ebird", "");
        }
        try {
            // Same handling as above, for the "ml" link.
            string = json.getString("ml");
            browserIntent.putExtra("url_ml", string);
        } catch (Exception exception) {
            browserIntent.putExtra("url_ml", "");
        }

        activity.startActivity(browserIntent);
        activity.overridePendingTransition(R.anim.enter_left_to_right, R.anim.enter_right_to_left);
    }
}
