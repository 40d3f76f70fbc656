/*
 * Shows a factor's bank page in a WebView. onCreate builds the view first, then starts a
 * SuccessTask that fetches the page URL in doInBackground. On success the page is loaded; on error
 * a message is shown, and dismissing it closes the screen. Back steps through the page's own
 * history before leaving.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

import net.melsafen.jhub.api.ApiClient;
import net.melsafen.jhub.json.SonIPG;
import net.melsafen.jhub.util.AccountUtil;
import net.melsafen.jhub.util.DialogUtil;
import net.melsafen.jhub.util.GeneralUtil;
import net.melsafen.jhub.util.SuccessTask;

/**
 * Bank (IPG) page for a factor (extra PARAM_FACTOR_ID). It asks the server for the bank page of the
 * factor and shows it; closing it returns to the purchase screen, which then asks the server
 * whether the item is paid.
 */
public class BuyBankWebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // A plain WebViewClient keeps links that the page follows inside this WebView rather than
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);

        // The extra is read as Serializable and cast. A missing extra gives null, and an extra of
        // another type throws ClassCastException.
        final Long factorId = (Long) getIntent().getSerializableExtra("PARAM_FACTOR_ID");
        new SuccessTask<Void, Void, SonIPG>() {
            @Override
            protected SonIPG doInBackground(Void... params) {
                return ApiClient.getInstance().getIpgParams(factorId, AccountUtil.getAuthToken());
            }

            @Override
            protected void onSuccess2(SonIPG result) {
                // The isFinishing check skips loading into a screen that is already closing; a
                // null URL leaves the page blank.
                if (!isFinishing() && result.getUrl() != null)
                    webView.loadUrl(result.getUrl());
            }

            @Override
            protected void onError(SonIPG result) {
                // OnDismissListener fires on any dismissal, whether by button, back or outside
                // touch, so every way out of the message finishes the activity.
                DialogUtil.showMessage(BuyBankWebActivity.this,
                        GeneralUtil.getErrorMessage(BuyBankWebActivity.this, result),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
            }

            // Overridden empty, so nothing is shown for warnings this lookup returns.
            @Override
            protected void onWarnings(List<String> warnings) {
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        // Only when the WebView has no earlier page does back close the screen.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }
}
