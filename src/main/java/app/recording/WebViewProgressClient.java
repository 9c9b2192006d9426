/*
 * Shows a loading dialog while each page in the activity's WebView loads, and dismisses it when
 * the page finishes. The dialog is kept in the activity's progressDialog field, so both callbacks
 * work through the activity, and the activity can reach the same dialog.
 */
package app.recording;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.belvono.mi.kahst.obratec.Activity_WebView;
import de.belvono.mi.kahst.obratec.R;

public final class WebViewProgressClient extends WebViewClient {
    public final Activity_WebView activity;

    public WebViewProgressClient(Activity_WebView activity) {
        this.activity = activity;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        Dialog dialog = this.activity.progressDialog;
        // Before any page has started the field can be null, and that case is skipped. A dismiss
        // error, such as when the window is already gone, is printed instead of thrown.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        Activity_WebView activity_WebView = this.activity;
        // Each page start stores a new dialog in the field. An earlier one still showing, as on a
        // redirect, is dismissed first.
        onPageFinished(webView, str);
        activity_WebView.progressDialog = new ProgressDialog(activity_WebView);
        activity_WebView.progressDialog.setMessage(activity_WebView.getString(R.string.loading));
        try {
            // show() can fail when the activity is finishing. The error is printed and the page
            // still loads.
            activity_WebView.progressDialog.show();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Each navigation loads in this same WebView instead of being handed to another app.
        // Returning true marks it as handled. This overload, which takes a WebResourceRequest, is
        // the one called from API 24.
        webView.loadUrl(webResourceRequest.getUrl().toString());
        return true;
    }
}
