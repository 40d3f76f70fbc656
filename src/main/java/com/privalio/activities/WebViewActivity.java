/*
 * Shows a web page in a WebView and links it to in-app billing through a JavaScript object named
 * "AndroidWebView". The page sends JSON messages with a "type" field to onMessage. An "init"
 * message creates mHelper, runs setup, queries the inventory for the listed skus, consumes any of
 * them already owned, then calls window.market.initPayment() in the page. A "pay" message starts a
 * purchase flow whose result comes back through onActivityResult into mHelper. A successful
 * purchase is consumed, and the page's window.market.settlePayment is called with the purchase
 * token. So "pay" depends on an earlier "init", since mHelper stays null until then.
 */
package com.privalio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.util.IabHelper;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;

import ir.galnetec.khorshid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Web View  Activity
 * The activity extend {@link AppCompatActivity}
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * Kept so loadUrl can tell a first launch (null) from a re-creation, where the WebView's state
     * is restored in onRestoreInstanceState instead of reloading the url.
     */
    Bundle mySavedInstanceState = null;
    /**
     * Web View instance
     */
    WebView myWebView;
    /**
     * Navigation  Drawer instance
     */
    DrawerLayout mDrawerLayout;
    /**
     * Applications context
     */
    Context context;

    /**
     * The on create activity life cycle method
     *
     * @param savedInstanceState the saved instance state
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySavedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_webview);
        context = this;
        myWebView = (WebView) findViewById(R.id.web_view);
        // With no "url" extra, nothing is loaded and the JavaScript bridge is never attached.
        if (getIntent().hasExtra("url")) {
            loadUrl(getIntent().getStringExtra("url"));
        }
    }

    /**
     * Method to set url in the web view
     *
     * @param url the web page url
     */
    private void loadUrl(String url) {
        // Setup runs only on first creation; with a saved bundle the earlier page history comes
        // back through onRestoreInstanceState.
        if (mySavedInstanceState == null) {
            myWebView.loadUrl(url);  // web address
            myWebView.setWebViewClient(new WebViewClient());
            WebSettings webSettings = myWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            myWebView.addJavascriptInterface(new WebAppInterface(this), "AndroidWebView");
        }
    }

    /**
     * The Web Application Interface will handle the method calls from the web page
     */
    public class WebAppInterface {
        /**
         * The Context of the activity
         */
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Handles a JSON message from the web page, dispatched by its "type"
         */
        @JavascriptInterface
        public void onMessage(String message) {
            Log.e(TAG, message);
            JSONObject response = new JSONObject();
            try {
                // Parses the message, e.g. {"type":"pay","sku":"x","daroghe_token":"t"}, which
                // leads to purchase("x","t"); malformed JSON, a missing field or an unknown type
                // is swallowed by the empty catch, and "tapsell" is accepted but does nothing.
                response = new JSONObject(message);
                if (response.getString("type").equals("init")) {
                    Log.e(TAG, "inittt");
                    initPurchase(response.getString("skus"));
                } else if (response.getString("type").equals("pay")) {
                    Log.e(TAG, "payyy");
                    purchase(response.getString("sku"), response.getString("daroghe_token"));
                } else if (response.getString("type").equals("tapsell")) {
                    // ignored
                } else if (response.getString("type").equals("finish")) {
                    finish();
                }
            } catch (Exception err) {
            }
        }
    }

    /**
     * The default On  Back Pressed method
     *
     * @see AppCompatActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Back walks the page history first and only leaves the activity once the WebView has
        // nothing to go back to.
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    // Debug tag, for logging
    static final String TAG = "webview";

    /**
     * Null until the page sends "init"; each init replaces it, and purchase, both listeners and
     * onActivityResult all use whichever instance is current.
     */
    IabHelper mHelper;
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 1001;
    /**
     * On a failed purchase it only logs, so the page gets no settle call; on success the purchase
     * is consumed, and mConsumeFinishedListener then reports to the page.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Log.e(TAG, "Error purchasing: " + result);
                return;
            } else {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Toast.makeText(WebViewActivity.this, "خرید شما ناموفق بود!", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Shared by the pay flow and by the inventory pass in initPurchase, so earlier owned purchases
     * also trigger settlePayment in the page.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    Log.e(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
                    // if we were disposed of in the meantime, quit.
                    if (mHelper == null) return;
                    if (result.isSuccess()) {
                        // The token is placed into the call text as is, without quotes around it.
                        myWebView.evaluateJavascript("javascript: window.market.settlePayment(" + purchase.getToken() + ")", null);
                        Toast.makeText(WebViewActivity.this, "موارد خریداری شده به روزرسانی شد", Toast.LENGTH_LONG).show();
                        Log.e(TAG, "Consumption successful. Provisioning.");
                    } else {
                        Toast.makeText(WebViewActivity.this, "خرید شما ناموفق بود!", Toast.LENGTH_LONG).show();
                    }
                    Log.e(TAG, "End consumption flow.");
                }
            };

    /**
     * The token goes in as the extra data argument of the purchase flow; any exception, including
     * mHelper being null before "init", ends in a toast instead of a purchase.
     */
    public void purchase(String sku, String token) {
        try {
            mHelper.launchPurchaseFlow(this, sku, RC_REQUEST, mPurchaseFinishedListener, token);
            Log.e(TAG, "purchasetry");
        } catch (Exception err) {
            err.printStackTrace();
            Toast.makeText(WebViewActivity.this, "برای خرید نیاز به نصب  مایکت دارید و یا در صورت عدم اتصال به اینترنت ابتدا به اینترنت وصل شوید", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Expects a JSON array of objects with "sku_id", e.g. [{"sku_id":"a"},{"sku_id":"b"}], which
     * gives the query list ["a","b"]. The steps run in order: startSetup, then the setup callback
     * builds the list and queries the inventory, then the inventory callback consumes owned items
     * and notifies the page.
     */
    public void initPurchase(final String in_sku_list) {
        // base64 encoded public key of the app for in-app billing
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        Log.e(TAG, "Starting setup.");
        // Declared before setup starts because the setup callback captures it; on failure it
        // returns before initPayment, so the page is never told billing is ready.
        IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                Log.e(TAG, "Query inventory finished.");
                // Is it a failure?
                if (result.isFailure()) {
                    Log.e(TAG, "Failed to query inventory: " + result);
                    return;
                }
                Log.e(TAG, "Query inventory was successful.");
                JSONArray skuList = new JSONArray();
                try {
                    // Parses the same string again; if that fails the array stays empty, so
                    // nothing is consumed but initPayment still runs.
                    skuList = new JSONArray(in_sku_list);
                } catch (Exception err) {
                }
                for (int i = 0; i < skuList.length(); i++) {
                    try {
                        String skuID = skuList.getJSONObject(i).getString("sku_id");
                        if (inventory.hasPurchase(skuID)) {
                            try {
                                // Consumption is asynchronous, so the page may get initPayment
                                // before these settle calls arrive.
                                mHelper.consumeAsync(inventory.getPurchase(skuID), mConsumeFinishedListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                Toast.makeText(WebViewActivity.this, "امکان به روزرسانی خرید های پیشین وجود ندارد!", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception err) {

                    }
                }
                // Runs after the loop even if some consume calls failed or were skipped.
                myWebView.evaluateJavascript("javascript: window.market.initPayment()", null);
                Log.e(TAG, "Initial inventory query finished; enabling main UI.");
            }
        };
        try {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.e(TAG, "Setup finished.");
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.e(TAG, "Problem setting up In-app Billing: " + result);
                        return;
                    } else {
                        JSONArray skuList = new JSONArray();
                        Log.e(TAG, "skuList");
                        Log.e(TAG, in_sku_list);
                        try {
                            skuList = new JSONArray(in_sku_list);
                        } catch (Exception err) {

                        }
                        List<String> nowSkuList = new ArrayList<String>();
                        for (int i = 0; i < skuList.length(); i++) {
                            try {
                                // Entries without "sku_id" are skipped one by one; a string that
                                // is not a JSON array leaves an empty list.
                                String skuID = skuList.getJSONObject(i).getString("sku_id");
                                nowSkuList.add(skuID);
                            } catch (Exception err) {

                            }
                        }
                        try {
                            Log.e(TAG, "mHelper");
                            // Requests sku details for the in-app items only; the subscription
                            // list is null.
                            mHelper.queryInventoryAsync(true, nowSkuList, null, mGotInventoryListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                        }
                    }
                }
            });
        } catch (Exception err) {
            // Reached when setup itself throws, e.g. when the billing service cannot be bound.
            err.printStackTrace();
            Toast.makeText(WebViewActivity.this, "برای خرید نیاز به نصب مایکت دارید", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * mHelper handles a result only when the request code matches its pending flow (RC_REQUEST,
     * 1001); other results go to the superclass, and before "init" nothing is forwarded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null) return;
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.e(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        myWebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        myWebView.restoreState(savedInstanceState);
    }
}
