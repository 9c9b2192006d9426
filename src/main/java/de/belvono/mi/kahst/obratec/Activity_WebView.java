/*
 * Shows web pages about one item from up to three URLs in the intent (url_wiki, url_ebird,
 * url_ml), with an icon and label for each source in a docked bar. onCreate records which URLs are
 * non-empty in the has* flags, picks currentUrl and colours the bar. The WebView is looked up and
 * configured in onResume, so methods that load pages need onResume to have run first. Each show
 * method resets the bar colours, highlights its source and loads its URL. It does nothing when
 * that source is unavailable. showCurrentPage picks one of them from currentUrl and runs on both
 * pause and resume.
 */
package de.belvono.mi.kahst.obratec;

import app.compat.WindowHelper;
import androidx.core.graphics.Insets;

import androidx.core.content.ContextCompat;

import app.recording.BaseActivity;
import app.recording.WebViewProgressClient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class Activity_WebView extends BaseActivity {

    public WebView webView;
    public String wikipediaUrl = "";
    public String ebirdUrl = "";
    public String macaulayUrl = "";

    /**
     * Set only in onCreate; the show methods do not change it, so showCurrentPage returns to the
     * starting source after a pause or resume.
     */
    public String currentUrl = "";

    public ImageView wikipediaIcon;
    public TextView wikipediaLabel;
    public ImageView macaulayIcon;
    public TextView macaulayLabel;
    public ImageView ebirdIcon;
    public TextView ebirdLabel;

    public boolean hasWikipedia = false;
    public boolean hasMacaulay = false;
    public boolean hasEbird = false;

    public ProgressDialog progressDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.web_view);

        // Call parents onCreate
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();

        String indivName = intent.getStringExtra("title");
        // Only url_ml is checked for null below; url_wiki and url_ebird are dereferenced directly.
        // Both extras must therefore be present, with an empty string meaning the source is
        // unavailable.
        this.wikipediaUrl = intent.getStringExtra("url_wiki");
        this.ebirdUrl = intent.getStringExtra("url_ebird");
        this.macaulayUrl = intent.getStringExtra("url_ml");
        this.currentUrl = this.wikipediaUrl;

        // With an empty Wikipedia URL the page opens on the Macaulay URL, if there is one.
        if(currentUrl.equals("") && this.macaulayUrl != null) {
            this.currentUrl = this.macaulayUrl;
        }

        // A source counts as available only when its URL is non-empty.
        if(this.wikipediaUrl.length() > 0) {
            this.hasWikipedia = true;
        }

        if(this.macaulayUrl != null && this.macaulayUrl.length() > 0) {
            this.hasMacaulay = true;
        }

        if(this.ebirdUrl.length() > 0) {
            this.hasEbird = true;
        }

        // Set title
        this.setTitle(indivName);
        // Shows the up arrow that onOptionsItemSelected handles.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set views
        this.wikipediaIcon = (ImageView) this.findViewById(R.id.wikipediaIcon);
        this.wikipediaLabel = (TextView) this.findViewById(R.id.wikipediaText);

        this.macaulayIcon = (ImageView) this.findViewById(R.id.macaulayIcon);
        this.macaulayLabel = (TextView) this.findViewById(R.id.macaulayText);

        this.ebirdIcon = (ImageView) this.findViewById(R.id.allAboutBirdsIcon);
        this.ebirdLabel = (TextView) this.findViewById(R.id.allAboutBirdsText);

        // Runs after the six views are found, because it colours each of them.
        this.updateIconColors();

        // Navigation bar contrast
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Applied on API 29 and higher.
            WindowHelper.setNavigationBarContrast(this.getWindow());
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // After pausing the WebView, showCurrentPage resets the bar highlighting and calls loadUrl
        // on the current source again.
        this.webView.onPause();
        this.showCurrentPage();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Set up WebView
        this.webView = (WebView) this.findViewById(R.id.webView);
        WebViewProgressClient webClient = new WebViewProgressClient(this);
        this.webView.setWebViewClient(webClient);

        WebSettings webSettings = this.webView.getSettings();
        // JavaScript is enabled for every page loaded here, and the on-screen zoom controls are
        // shown.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);

        // The WebView is resumed before showCurrentPage loads the page.
        this.webView.onResume();

        // Show current page
        this.showCurrentPage();
    }

    /**
     * The View parameter is unused, so showCurrentPage can pass null.
     */
    public void showAllAboutBirds(View view) {
        if(this.hasEbird) {
            // Color filter
            int color = ContextCompat.getColor(this, R.color.link_color);
            // All colours are reset first; the highlight set next would be overwritten if the
            // reset came after it.
            this.updateIconColors();
            this.ebirdIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            this.ebirdLabel.setTextColor(color);

            // Load URL
            this.webView.loadUrl(this.ebirdUrl);
        }
    }

    public void showMacaulayLibrary(View view) {
        if(this.hasMacaulay) {
            // Color filter
            int color = ContextCompat.getColor(this, R.color.link_color);
            this.updateIconColors();
            this.macaulayIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            this.macaulayLabel.setTextColor(color);

            // Load URL
            this.webView.loadUrl(this.macaulayUrl);
        }
    }

    public void showWikipedia(View view) {
        if(this.hasWikipedia) {
            // Color filter
            int color = ContextCompat.getColor(this, R.color.link_color);
            this.updateIconColors();
            this.wikipediaIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            this.wikipediaLabel.setTextColor(color);

            // Load URL
            this.webView.loadUrl(this.wikipediaUrl);
        }
    }

    @Override
    public final void applyInsets(Insets insets) {
        // Keeps the bar's top padding, zeroes the sides and sets the bottom to the inset; for
        // example, a 48 px navigation bar gives 48 px of bottom padding.
        View docked = this.findViewById(R.id.docked_bar);
        docked.setPadding(0, docked.getPaddingTop(), 0, insets.bottom);
    }

    /**
     * Colours available sources with active_text_color and unavailable ones with
     * inactive_icon_color. SRC_IN tints the icon's drawn pixels and keeps their transparency.
     */
    public final void updateIconColors() {
        // Color filter
        int color = ContextCompat.getColor(this, R.color.active_text_color);
        int inactiveColor = ContextCompat.getColor(this, R.color.inactive_icon_color);

        // Color the icons and labels based on availability
        if(this.hasWikipedia) {
            this.wikipediaIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            this.wikipediaLabel.setTextColor(color);
        }
        else {
            this.wikipediaIcon.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
            this.wikipediaLabel.setTextColor(inactiveColor);
        }

        if(this.hasMacaulay) {
            this.macaulayIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            this.macaulayLabel.setTextColor(color);
        }
        else {
            this.macaulayIcon.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
            this.macaulayLabel.setTextColor(inactiveColor);
        }

        if(this.hasEbird) {
            this.ebirdIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            this.ebirdLabel.setTextColor(color);
        }
        else {
            this.ebirdIcon.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
            this.ebirdLabel.setTextColor(inactiveColor);
        }
    }

    /**
     * Compares in the order Wikipedia, eBird, Macaulay, so a URL equal to two sources opens the
     * first. For example, with url_wiki "" and url_ml "m", currentUrl is "m" and the Macaulay page
     * loads. When both are empty, currentUrl "" matches Wikipedia, and showWikipedia loads
     * nothing.
     */
    public final void showCurrentPage() {
        if(this.currentUrl.equals(this.wikipediaUrl)) {
            this.showWikipedia(null);
        }
        else if(this.currentUrl.equals(this.ebirdUrl)) {
            this.showAllAboutBirds(null);
        }
        else if(this.currentUrl.equals(this.macaulayUrl)) {
            this.showMacaulayLibrary(null);
        }
        else {
            this.showWikipedia(null);
        }
    }

}
