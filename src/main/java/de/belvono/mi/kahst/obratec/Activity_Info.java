/*
 * Shows one of three info panels (help, authorship or privacy), chosen by the "content" intent
 * extra, under the title from the "title" extra. onCreate sets the layout, theme and insets, reads
 * the extras, hides every panel and shows only the matching one. The authorship fields are filled
 * from AppSettings.preferences, and saveAuthorship writes them back through AppSettings.editor.
 * The privacy panel loads a language-specific raw text and hands it to a ContentLoader on a new
 * thread. The accept and decline license handlers store the "firstStart" flag and then post a
 * DelayedRunnable on the clicked view.
 */
package de.belvono.mi.kahst.obratec;

import androidx.core.graphics.Insets;

import app.recording.AppSettings;
import app.recording.BackPressedCallbacks;
import app.recording.BaseActivity;
import app.ContentLoader;
import app.DelayedRunnable;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.time.Year;
import java.util.Calendar;

import androidx.appcompat.app.ActionBar;

import androidx.core.content.ContextCompat;

/**
 * Its public fields hold views looked up in onCreate, so they stay null until onCreate has run.
 */
public class Activity_Info extends BaseActivity {

    public LinearLayout helpLayout;

    public LinearLayout privacyLayout;

    public LinearLayout authorshipLayout;
    public EditText authorNameField;
    public EditText authorMailField;

    // German language links
    public boolean firstStart = false;
    public TextView germanLinkOne;
    public TextView germanLinkTwo;

    /**
     * Used as zero padding on the left, top and right sides in applyInsets.
     */
    public static final int NO_FLAG = 0;

    /*
    Info layout
     */
    public TextView contentText;

    @Override
    public final void registerBackCallback()
    {
        // The callback gets this activity and the flag 1, and is attached with this activity as
        // its owner.
        getBackDispatcher().addCallback(this, new BackPressedCallbacks(this, 1));
    }

    @Override
    public final void applyInsets(Insets i) {
        View background = findViewById(R.id.outer);
        // Only the bottom inset is applied, and the zeros replace any left, top or right padding
        // the layout already had.
        background.setPadding(NO_FLAG, NO_FLAG, NO_FLAG, i.bottom);
        // same bottom padding for the inner layout
        findViewById(R.id.inner).setPadding(NO_FLAG, NO_FLAG, NO_FLAG, i.bottom);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // set view layout
        setContentView(R.layout.layout_info);
        // The layout is set before super.onCreate, so any view lookup during the base setup
        // already finds layout_info's views.
        super.onCreate(savedInstanceState);

        // Load app settings
        AppSettings.applyTheme(this);

        // then fix padding for nav bar
        AppSettings.applyInsets(this);

        // Get intent extras
        Intent i = getIntent();
        String title = i.getStringExtra("title");
        String content = i.getStringExtra("content");
        // A missing "first" extra counts as false, which enables the up arrow below.
        firstStart = i.getBooleanExtra("first", false);

        // Set title
        this.setTitle(title);

        // Enable back button
        if (!firstStart) {
            ActionBar actionBar = getSupportActionBar();
            // getSupportActionBar returns null when the theme has no action bar, so the call is
            // guarded.
            if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        }

        /*
        +++++++++++++++++++++
        +++++ Info Menu +++++
        +++++++++++++++++++++
         */

        // Get info layout
        LinearLayout infoLayout = findViewById(R.id.infoLayout);

        // Get help layout
        helpLayout = findViewById(R.id.helpLayout);

        // Get privacy policy layout
        privacyLayout = findViewById(R.id.privacyLayout);

        // Get authorship layout
        authorshipLayout = findViewById(R.id.authorshipLayout);

        // Get edit fields
        authorNameField = findViewById(R.id.authorName);
        authorMailField = findViewById(R.id.authorMail);

        /*
        +++++++++++++++++++++
        +++++ Info Data +++++
        +++++++++++++++++++++
         */

        // Get content text
        contentText = findViewById(R.id.infoText);

        // Get German link
        germanLinkOne = findViewById(R.id.germanLinkOne);
        germanLinkTwo = findViewById(R.id.germanLinkTwo);
        
        // Set visibility based on first start and language
        if (firstStart && this.getString(R.string.app_language).equals("de")) {
            germanLinkOne.setVisibility(View.VISIBLE);
            germanLinkTwo.setVisibility(View.VISIBLE);
        } else {
            germanLinkOne.setVisibility(View.GONE);
            germanLinkTwo.setVisibility(View.GONE);
        }

        // check intent
        if (content == null) return;

        // hide all layouts
        privacyLayout.setVisibility(View.GONE);
        // The panels are hidden only after the null check above, so an intent without "content"
        // keeps the layout's default visibility.
        helpLayout.setVisibility(View.GONE);
        authorshipLayout.setVisibility(View.GONE);

        // Any other content value leaves all three panels hidden.
        switch (content) {

            case "help":
                helpLayout.setVisibility(View.VISIBLE);
                break;
            case "authorship":
                // restore values
                authorNameField.setText(AppSettings.preferences.getString("authorName", ""));
                // Both fields default to an empty string when nothing has been stored under these
                // keys.
                authorMailField.setText(AppSettings.preferences.getString("authorMail", ""));
                // Focus is cleared on both fields so neither one starts focused.
                authorNameField.clearFocus();
                authorMailField.clearFocus();

                // show layout
                authorshipLayout.setVisibility(View.VISIBLE);
                break;
            case "privacy":

                // show layout
                privacyLayout.setVisibility(View.VISIBLE);

                // get text view content
                String text = "";
                try {
                    // Open the text file
                    InputStream is;
                    // app_language is compared against eleven codes in turn, and any other code,
                    // for example "sv", falls back to privacy_en.
                    if (this.getString(R.string.app_language).equals("de")) {
                        is = this.getResources().openRawResource(R.raw.privacy_de);
                    } else if (this.getString(R.string.app_language).equals("fr")) {
                        is = this.getResources().openRawResource(R.raw.privacy_fr);
                    } else if (this.getString(R.string.app_language).equals("cs")) {
                        is = this.getResources().openRawResource(R.raw.privacy_cs);
                    } else if (this.getString(R.string.app_language).equals("nl")) {
                        is = this.getResources().openRawResource(R.raw.privacy_nl);
                    } else if (this.getString(R.string.app_language).equals("pt")) {
                        is = this.getResources().openRawResource(R.raw.privacy_pt);
                    } else if (this.getString(R.string.app_language).equals("es")) {
                        is = this.getResources().openRawResource(R.raw.privacy_es);
                    } else if (this.getString(R.string.app_language).equals("it")) {
                        is = this.getResources().openRawResource(R.raw.privacy_it);
                    } else if (this.getString(R.string.app_language).equals("pl")) {
                        is = this.getResources().openRawResource(R.raw.privacy_pl);
                    } else if (this.getString(R.string.app_language).equals("ru")) {
                        is = this.getResources().openRawResource(R.raw.privacy_ru);
                    } else if (this.getString(R.string.app_language).equals("uk")) {
                        is = this.getResources().openRawResource(R.raw.privacy_uk);
                    } else if (this.getString(R.string.app_language).equals("lt")) {
                        is = this.getResources().openRawResource(R.raw.privacy_lt);
                    } else {
                        is = this.getResources().openRawResource(R.raw.privacy_en);
                    }
                    // The buffer is sized from available() and filled by one read call before the
                    // stream is closed.
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    is.close();

                    // Replace year
                    text = new String(buffer, "UTF-8");
                    text = text.replace("{{CopyrightYear}}", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Year.now().toString() : String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
                } catch (Exception e) {
                    // If opening or reading fails, text usually stays "" and the panel shows no
                    // policy text.
                    e.printStackTrace();
                }

                // Set text
                contentText.setText(text);

                // If it's not first start, append the disclaimer
                if (!firstStart) {
                    // This call replaces the text set just above and appends the disclaimer
                    // heading and body. It only runs outside the first start.
                    contentText.setText(text + "\n\n" + this.getString(R.string.disclaimer) + ":\n\n" + this.getString(R.string.disclaimer_text));
                }

                // The ContentLoader gets the policy text without the disclaimer, together with the
                // flag 0, and runs on a new thread.
                new Thread(new ContentLoader(this, text, 0)).start();

                break;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The back arrow shown outside first start
            case android.R.id.home:
                // onBackPressed goes through the back dispatcher, so the callback registered in
                // registerBackCallback handles the arrow as well.
                onBackPressed();
                return true;
        }

        // Any other menu item goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * v must be a TextView, because it is cast before any value is stored.
     */
    public void saveAuthorship(View v) {
        // highlight button
        ((TextView) v).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        v.setBackgroundResource(R.drawable.background_border);

        // get new name
        String value = authorNameField.getText().toString();

        // store it
        AppSettings.editor.putString("authorName", value);
        // commit writes synchronously, so the name is already saved before the mail is read.
        AppSettings.editor.commit();

        // get new mail
        value = authorMailField.getText().toString();

        // store it
        AppSettings.editor.putString("authorMail", value);
        // Once both values are committed, a DelayedRunnable with flag 0 is posted on the clicked
        // view to run 250 ms later.
        AppSettings.editor.commit();

        // continue after a short delay
        v.postDelayed(new DelayedRunnable(this, 0), 250);
    }

    /**
     * Stores firstStart as false, both in preferences and in the field, highlights the button, and
     * then posts a DelayedRunnable with flag 0 after 50 ms.
     */
    public void acceptLicense(View v) {

        // set first start
        AppSettings.editor.putBoolean("firstStart", false);
        AppSettings.editor.commit();
        firstStart = false;

        // highlight button
        ((TextView) v).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        v.setBackgroundResource(R.drawable.background_border);

        // continue after a short delay
        v.postDelayed(new DelayedRunnable(this, 0), 50);
    }

    /**
     * Stores firstStart as true and posts a DelayedRunnable with flag 1 after 50 ms. Unlike
     * accept, it does not highlight the button.
     */
    public void declineLicense(View v) {
        // set first start
        AppSettings.editor.putBoolean("firstStart", true);
        AppSettings.editor.commit();
        firstStart = true;

        // continue after a short delay
        v.postDelayed(new DelayedRunnable(this, 1), 50);
    }
}
