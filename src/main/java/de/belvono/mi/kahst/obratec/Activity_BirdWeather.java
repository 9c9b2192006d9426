package de.belvono.mi.kahst.obratec;

import app.recording.BaseActivity;
import app.recording.LoadingWebViewClient;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the BirdWeather page, whose address is the string resource birdweather_url. The client
 * shows a progress dialog while a page loads and keeps links inside this WebView.
 */
public class Activity_BirdWeather extends BaseActivity {

    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_birdweather);

        super.onCreate(savedInstanceState);

        this.setTitle(R.string.birdweather);

        this.webView = (WebView) this.findViewById(R.id.webView);
        // The client builds its dialog from activity, so it is set before the first page starts.
        LoadingWebViewClient webClient = new LoadingWebViewClient();
        webClient.activity = this;
        this.webView.setWebViewClient(webClient);
        this.webView.getSettings().setJavaScriptEnabled(true);

        this.webView.loadUrl(this.getString(R.string.birdweather_url));
    }

}
