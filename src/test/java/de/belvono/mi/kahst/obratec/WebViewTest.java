package de.belvono.mi.kahst.obratec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void speciesLinkOpensItsPagesAndTabsSwitch() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_WebView.class)
                .putExtra("title", "Amsel").putExtra("url_wiki", "w").putExtra("url_ebird", "e").putExtra("url_ml", "m");
        Activity_WebView w = Robolectric.buildActivity(Activity_WebView.class, i).setup().get();

        assertEquals("Amsel", w.getTitle().toString());
        assertEquals("w", shadowOf(w.webView).getLastLoadedUrl());
        ((View) w.ebirdIcon.getParent()).performClick();
        assertEquals("e", shadowOf(w.webView).getLastLoadedUrl());
        ((View) w.macaulayIcon.getParent()).performClick();
        assertEquals("m", shadowOf(w.webView).getLastLoadedUrl());
    }
}
