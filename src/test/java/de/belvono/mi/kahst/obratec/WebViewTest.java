/*
 * Checks the species web page under Robolectric: opening it from a species row, switching tabs,
 * handling an empty first link, and leaving no loading dialog after a redirect. A species row
 * built by TaggedHolder supplies the intent extras that the web activity reads, and each tab is
 * clicked through the parent view of its icon. redirect() calls the page's WebViewClient directly
 * in redirect order and then checks every dialog shown so far, for both the species page and the
 * second web activity.
 */
package de.belvono.mi.kahst.obratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.obratec.ui.TaggedHolder;
import app.recording.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void speciesLinkOpensItsPageAndTabsLoadTheOthers() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // AppUtils is initialised with the host before building a row, because the row is created
        // outside any app screen.
        AppUtils.init(host);
        // The row's third child is the link that starts the web page.
        ViewGroup row = new TaggedHolder(host, 8).createSpeciesRow("Turdus merula", "Eurasian Blackbird", 90.0, false, false);
        row.getChildAt(2).performClick();
        Activity_WebView w = Robolectric.buildActivity(Activity_WebView.class, shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals("Eurasian Blackbird", w.getTitle().toString());
        // The first tab is loaded at start; each later click loads the link behind the chosen tab.
        assertEquals("https://en.wikipedia.org/wiki/Common_blackbird", shadowOf(w.webView).getLastLoadedUrl());
        ((View) w.ebirdIcon.getParent()).performClick();
        assertEquals("https://ebird.org/species/eurbla", shadowOf(w.webView).getLastLoadedUrl());
        ((View) w.macaulayIcon.getParent()).performClick();
        assertEquals("https://search.macaulaylibrary.org/catalog?taxonCode=eurbla", shadowOf(w.webView).getLastLoadedUrl());
    }

    @Test
    public void aPageWithoutWikipediaOrMacaulayLinkOpensAndShowsNothingUntilATabIsChosen() {
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), Activity_WebView.class)
                .putExtra("title", "Eurasian Blackbird").putExtra("url_wiki", "").putExtra("url_ebird", "https://ebird.org/species/eurbla");
        // An empty first link leaves the page blank, even across a pause and resume, until a tab
        // is clicked.
        Activity_WebView w = Robolectric.buildActivity(Activity_WebView.class, intent).setup().pause().resume().get();
        assertEquals(null, shadowOf(w.webView).getLastLoadedUrl());
        ((View) w.ebirdIcon.getParent()).performClick();
        assertEquals("https://ebird.org/species/eurbla", shadowOf(w.webView).getLastLoadedUrl());
    }

    /** A redirect starts a second page before the first finishes: once the last one is loaded no dialog is left. */
    static void redirect(WebView webView) {
        // Two starts come before a single finish, as a redirect produces; with one dialog per
        // start, the first would otherwise stay showing.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "https://example.org/a", null);
        client.onPageStarted(webView, "https://example.org/b", null);
        client.onPageFinished(webView, "https://example.org/b");
        // getShownDialogs lists every dialog shown in this test, so none of them may still be
        // showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aRedirectLeavesNoLoadingDialogOnTheSpeciesOrTheBirdWeatherPage() {
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), Activity_WebView.class)
                .putExtra("title", "Eurasian Blackbird").putExtra("url_wiki", "https://en.wikipedia.org/wiki/Common_blackbird")
                .putExtra("url_ebird", "").putExtra("url_ml", "");
        redirect(Robolectric.buildActivity(Activity_WebView.class, intent).setup().get().webView);
        // The second web activity uses the same loading handling and is checked the same way.
        redirect(Robolectric.buildActivity(Activity_BirdWeather.class).setup().get().webView);
    }
}
