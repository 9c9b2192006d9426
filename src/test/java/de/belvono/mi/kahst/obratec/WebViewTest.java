package de.belvono.mi.kahst.obratec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.obratec.ui.TaggedHolder;
import app.recording.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void speciesLinkOpensItsPageAndTabsLoadTheOthers() {
        Activity host = Robolectric.setupActivity(Activity.class);
        AppUtils.init(host);
        ViewGroup row = new TaggedHolder(host, 8).createSpeciesRow("Turdus merula", "Eurasian Blackbird", 90.0, false, false);
        row.getChildAt(2).performClick();
        Activity_WebView w = Robolectric.buildActivity(Activity_WebView.class, shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals("Eurasian Blackbird", w.getTitle().toString());
        assertEquals("https://en.wikipedia.org/wiki/Common_blackbird", shadowOf(w.webView).getLastLoadedUrl());
        ((View) w.ebirdIcon.getParent()).performClick();
        assertEquals("https://ebird.org/species/eurbla", shadowOf(w.webView).getLastLoadedUrl());
        ((View) w.macaulayIcon.getParent()).performClick();
        assertEquals("https://search.macaulaylibrary.org/catalog?taxonCode=eurbla", shadowOf(w.webView).getLastLoadedUrl());
    }
}
