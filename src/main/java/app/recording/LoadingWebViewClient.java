/*
 * Shows a loading dialog over the BirdWeather web view while each page loads, and dismisses it
 * when the page finishes. The activity field must be set before the first page starts, because
 * onPageStarted builds the dialog from it. progressDialog holds the dialog currently shown.
 */
package app.recording;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.belvono.mi.kahst.obratec.Activity_BirdWeather;
import de.belvono.mi.kahst.obratec.R;

public final class LoadingWebViewClient extends WebViewClient {
    public Activity_BirdWeather activity;
    public ProgressDialog progressDialog;

    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        Dialog dialog = this.progressDialog;
        // No dialog exists before the first page start, so a null field is skipped. A dismiss
        // error, such as when the window is already gone, is printed instead of thrown.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        // Each page start creates a new dialog and overwrites the field. An earlier one still
        // showing, as on a redirect, is dismissed first.
        onPageFinished(webView, str);
        ProgressDialog progressDialog = new ProgressDialog(this.activity);
        this.progressDialog = progressDialog;
        progressDialog.setMessage(this.activity.getString(R.string.loading));
        // show() can fail when the activity is finishing. The error is printed and the page goes
        // on loading.
        try {
            this.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Every link loads in this same WebView. Returning true tells WebView that the load was
        // handled here.
        webView.loadUrl(str);
        return true;
    }
}
