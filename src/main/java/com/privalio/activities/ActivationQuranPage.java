/*
 * Shows a purchase screen for the "special_package" in-app product and runs its billing flow
 * through IabHelper. onCreate creates the helper with the app's public key, starts its
 * asynchronous setup, then inflates the layout, applies the asset fonts and sets an optional
 * title. The buy card calls purchase. The store's reply returns through onActivityResult into
 * mHelper and then to mPurchaseFinishedListener. After a successful purchase of SKU_PREMIUM, the
 * listener hands the response, context and activity held in CircularIntroActivity's static chosen
 * fields to Utilities.getAction, then closes this screen. No premium flag is set here.
 */
package com.privalio.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnetec.khorshid.activities.CircularIntroActivity;
import com.galnetec.khorshid.utils.Utilities;
import com.util.IabHelper;
import com.util.IabResult;
import com.util.Purchase;

import ir.galnetec.khorshid.R;

public class ActivationQuranPage extends AppCompatActivity {
    IabHelper mHelper;
    /**
     * Request code given to launchPurchaseFlow; mHelper.handleActivityResult relies on it to pick
     * the purchase result out of onActivityResult.
     */
    final int RC_REQUEST = 1001;
    Typeface iransans;
    Typeface iransansBold;
    Dialog loading;
    TextView helpItem0,helpItem1,helpItem2,helpItem3,helpItem4,helpItem5,helpPrice,helpSubmit;
    /**
     * Product id sent to the store and checked against the returned Purchase; a successful
     * purchase of another id is ignored.
     */
    static String SKU_PREMIUM="special_package";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new IabHelper(this, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCgH2dW4FVZbrfsva00JRHocbId0oQ8+WTfvoNdNnt2lUv4jEpt" +
                "1xW1qF+MJNXSornKoJfUBofF+OcbPgJGozKXl2CBOSbIrNvwIRiYWWUeYhk1u47jpW1UBCc3" +
                "7BYWvxfRvuf4/4vpGdjXb9wzfgzEXLoXD3fNtD5DGYOKAlvgIQIDAQAB");

        // Setup completes asynchronously on the listener below; a failed setup is only logged and
        // the screen still opens. An exception thrown directly by startSetup is caught and shown
        // as a long toast, and onCreate continues to build the layout.
        try {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {

                    Log.d("TAG", "Setup finished.");

                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.d("TAG", "Problem setting up In-app Billing: " + result);
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(ActivationQuranPage.this, "برای خرید نیاز به نصب برنامه مایکت دارید" , Toast.LENGTH_LONG).show();
        }

        setContentView(R.layout.activity_activation_quran_page);
        loading = Utilities.showLoadingDialog(this);
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        TextView title=(TextView)findViewById(R.id.title);
        title.setTypeface(iransansBold);
        // Without a "title" extra the layout's own title text stays.
        if(getIntent().hasExtra("title")){
            title.setText(getIntent().getStringExtra("title"));
        }

        ((ImageView) findViewById(R.id.back_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Only fonts are applied to the help, price and submit views. Their text comes from the
        // layout, because this screen reads no "price" extra.
        helpItem0 = ((TextView) findViewById(R.id.help_item0));
        helpItem0.setTypeface(iransans);

        helpItem1 = ((TextView) findViewById(R.id.help_item1));
        helpItem1.setTypeface(iransans);
        helpItem2 = ((TextView) findViewById(R.id.help_item2));
        helpItem2.setTypeface(iransans);
        helpItem3 = ((TextView) findViewById(R.id.help_item3));
        helpItem3.setTypeface(iransans);
        helpItem4 = ((TextView) findViewById(R.id.help_item4));
        helpItem4.setTypeface(iransans);
        helpItem5 = ((TextView) findViewById(R.id.help_item5));
        helpItem5.setTypeface(iransans);

        helpPrice = ((TextView) findViewById(R.id.help_price));
        helpPrice.setTypeface(iransans);

        helpSubmit = ((TextView) findViewById(R.id.submit_text));
        helpSubmit.setTypeface(iransans);


        ((CardView) findViewById(R.id.btnBuyQuran)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
              purchase();
            }
        });
    }
    /**
     * Launches the store purchase for SKU_PREMIUM with an empty developer payload; the result
     * arrives later via onActivityResult and mPurchaseFinishedListener. Any exception from the
     * launch is caught and reported with a long toast instead of crashing.
     */
    public void purchase(){
        try {
            mHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST,
                    mPurchaseFinishedListener, "");
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"برای خرید نیاز به نصب برنامه مایکت دارید و یا در صورت عدم اتصال به اینترنت ابتدا به اینترنت وصل شوید",Toast.LENGTH_LONG).show();
        }
    }
    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {

            Log.i("test", "here");
            // A failed result only logs and returns, leaving the screen open so the buy card can
            // be tapped again.
            if (result.isFailure()) {
                Log.d("TAG", "Error purchasing: " + result);
                return;
            }else if (purchase.getSku().equals(SKU_PREMIUM)) {
                Toast.makeText(ActivationQuranPage.this,"خرید شما با موفقیت انجام شد",Toast.LENGTH_LONG).show();
               // Reads CircularIntroActivity's static fields as they were last set. This screen
               // never assigns them, so they must already hold the chosen item's response, context
               // and activity before this page is opened.
               Utilities.getAction(CircularIntroActivity.chosenMenuItemResponse, CircularIntroActivity.chosenItemContext, false, CircularIntroActivity.chosenItemactivity);
                // Runs only after getAction returns, so whatever getAction does happens while this
                // screen is still alive.
                finish();
            }
        }
    };

    /**
     * Forwarding to mHelper is required, since the purchase flow's answer reaches
     * mPurchaseFinishedListener only through handleActivityResult. Results it does not claim go to
     * super. If mHelper is null, the result is dropped without calling super.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null) return;
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("TAG", "onActivityResult handled by IABUtil.");
        }
    }
}
