/*
 * Runs a purchase dialog that takes a user from a product query, through phone-number entry and
 * SMS code verification, to payment by the "MTN" method or a bank web page, and then returns a
 * result to the caller. Each server call is a SuccessTask subclass kept in the single currentTask
 * slot; the success handler of one task usually starts the next, and the field state chooses what
 * the screen shows and what the next click does. A typical run is ContentStatusTask, then
 * PaymentMethodsTask, then either ServerStatusTask or SignUpTask, then AccountTask and SignInTask,
 * then ContentRefreshTask, FactorTask and finally BuyTask or the bank activity. Shared fields such
 * as content, account, signUp and paymentMethods carry data between tasks, so later tasks depend
 * on earlier ones having filled them.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.melsafen.amaroidsdk.TrackName;
import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.api.ApiClient;
import net.melsafen.jhub.api.AmaroidTracker;
import net.melsafen.jhub.inappsdk.R;
import net.melsafen.jhub.json.SonAccount;
import net.melsafen.jhub.json.SonBought;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonFactor;
import net.melsafen.jhub.json.SonPaymentMethods;
import net.melsafen.jhub.json.SonSignIn;
import net.melsafen.jhub.json.SonSignUp;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.util.AccountUtil;
import net.melsafen.jhub.util.DeviceUtil;
import net.melsafen.jhub.util.DialogUtil;
import net.melsafen.jhub.util.GeneralUtil;
import net.melsafen.jhub.util.PreferenceStore;
import net.melsafen.jhub.util.PropertyUtils;
import net.melsafen.jhub.util.SuccessTask;
import net.melsafen.jhub.util.ThemeColors;
import net.melsafen.jhub.view.CHSDKButton;
import net.melsafen.jhub.view.CHSDKHtmlTextView;

/**
 * Implements RefreshCallback so an outside caller can restart the flow through onRefresh, which
 * only reloads while the screen is still in STATE_INTRO.
 */
@TrackName(value="CharkhonehSDK")
public class InAppFacadeActivity extends Activity implements RefreshCallback {
    /**
     * The four state values are compared in updateStateView, onNextClicked and refreshState; state
     * starts at STATE_INTRO in onCreate and is moved forward only by task success handlers.
     */
    private static final String STATE_INTRO = "STATE_INTRO";
    private static final String STATE_INSERT_TELL = "STATE_INSERT_TELL";
    private static final String STATE_INSERT_VERIFY = "STATE_INSERT_VERIFY";
    private static final String STATE_VERIFY = "STATE_VERIFY";
    private String sku;
    private String developerPayload;
    private String purchaseType;
    private String packageName;
    private String msisdn;
    /**
     * Stays true unless the caller passes editAble=false together with a non-empty msisdn; setBusy
     * combines it with the busy flag to enable tellInput.
     */
    private boolean editable=true;
    /**
     * Stays null when the intent has no delayPayment extra and is passed unchanged to queryInApp
     * and makeFactor.
     */
    private Integer delayPayment;
    /**
     * Current screen step; it also picks what onNextClicked does, so a click is a no-op in
     * STATE_INTRO.
     */
    private String state;
    private SmsReceiverHelper smsHelper;
    /**
     * Single slot for the running request; every load method cancels the task stored here before
     * replacing it, so callbacks come from the latest request.
     */
    private SuccessTask<Void, Void, ? extends SonSuccess> currentTask;
    /**
     * Product data from queryInApp; several load methods reset it to null, and PaymentMethodsTask,
     * FactorTask and the display methods read it, so they must run after a content query has
     * succeeded.
     */
    private SonContent content;
    /**
     * Filled by AccountTask; SignInTask reads its user name, which is why sign-in is only
     * reachable after STATE_INSERT_VERIFY has been set by that task.
     */
    private SonAccount account;
    /**
     * Holds the ServerStatusTask result only when it carries a non-empty error detail;
     * updateStateView copies that detail into the phone field when no msisdn extra was given.
     */
    private SonSuccess serverError;
    /**
     * Filled by SignUpTask when the account already has a verified number; STATE_VERIFY and
     * openBankWeb read its number.
     */
    private SonSignUp signUp;
    private SonPaymentMethods paymentMethods;
    /**
     * Set to "MTN" or "BANK" by the two payment buttons before the next step runs; FactorTask
     * sends it to the server and branches on it.
     */
    private String paymentMethod;
    // input
    private CHSDKButton okButton;
    private CHSDKButton mtnButton;
    private CHSDKButton ipgButton;
    // layout
    private View contentLayout;
    private View tellLayout;
    private View verifyLayout;
    private View buyVerifyLayout;
    private View buttonLayout;
    // content
    private TextView titleView;
    private TextView typeView;
    private TextView producerView;
    private TextView descView;
    private TextView amountView;
    private TextView verifyTextView;
    private TextView verifyBuyTextView;
    // tell
    private EditText tellInput;
    // verify
    private EditText verifyInput;

    /**
     * The plain confirm button advances the flow without changing paymentMethod, so an earlier
     * payment button choice stays in effect.
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            onNextClicked();
        }
    };

    private View.OnClickListener mtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            paymentMethod = "MTN";
            onNextClicked();
        }
    };

    /**
     * The IPG button is shown when the method list contains "IPG", but its click stores "BANK",
     * the value FactorTask compares to open the bank page.
     */
    private View.OnClickListener ipgClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            paymentMethod = "BANK";
            onNextClicked();
        }
    };
    /**
     * Builds a broadcast action from the host package name, so for a package "com.example.app" it
     * yields "com.example.app.set_mtn_verify_code"; registerSmsRetriever listens for it.
     */
    public static String getVerifyCodeAction() {
        return CharkhoneSdkApp.getContext().getPackageName() + ".set_mtn_verify_code";
    }
	/**
	 * Copies the "verifyCode" extra of a matching broadcast into the code field and puts the
	 * cursor at its end; a broadcast without extras is ignored and any exception is swallowed.
	 */
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				Bundle extras = intent.getExtras();
				if (extras!=null)
				{
					verifyInput.setText(extras.getString("verifyCode"));
					verifyInput.setSelection(verifyInput.getText().length());
				}
				return;
			}
			catch(Exception e){}
			
		}
	};
	private SmsRetrieverClient smsRetrieverClient;
    /**
     * setupViews re-inflates the layout and replaces every view reference, so the typed phone
     * number and code are read first and written back afterwards; nothing is rebuilt until content
     * has loaded.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (content != null) {
            String tell = tellInput.getText().toString();
            String verify = verifyInput.getText().toString();
            setupViews();
            verifyInput.setText(verify);
            verifyInput.setSelection(verifyInput.getText().length());
            tellInput.setText(tell);
            tellInput.setSelection(tellInput.getText().length());
            verifyTextView.setText(DeviceUtil.toPersianDigits(tell));
        }
    }

    /**
     * The theme is chosen before super.onCreate so the window uses it: a full-screen style with a
     * translucent status bar on API 19 and above, or a dialog style otherwise.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (CharkhoneSdkApp.getFullScreen() != null && CharkhoneSdkApp.getFullScreen()) {
            setTheme(R.style.CH_SDK_common);
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            setTheme(R.style.CH_SDK_dialog);
        }
        // smsHelper must exist before onResume, which registers it; onPause unregisters it,
        // keeping the two calls paired.
        smsHelper = new SmsReceiverHelper(this);
        super.onCreate(savedInstanceState);
        smsRetrieverClient = SmsRetriever.getClient(this);
        state = STATE_INTRO;
        setupViews();
        // AmaroidTracker
        if (AmaroidTracker.isAmaroidSdkAvailable() && !AmaroidTracker.isAutoTrackViewActivityEnable(this)) {
            AmaroidTracker.trackViewSubject(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        smsHelper.unregister(this);
    }

    /**
     * refreshState starts the whole query chain only while state is still STATE_INTRO; a resume
     * later in the flow leaves the current step as it is.
     */
    @Override
    protected void onResume() {
        super.onResume();
        smsHelper.register(this);
        refreshState();
    }

    /**
     * Cancels any request, drops the SMS receiver (the error when it was never registered is
     * ignored) and returns a result, which reports success only if the last loaded content is
     * paid.
     */
    @Override
    public void onBackPressed() {
        if (currentTask != null)
            currentTask.cancel(true);
        try{
        unregisterReceiver(smsReceiver);
    	}
        catch (Throwable e) {}
        finishWithResult();
    }

    /**
     * A paid content yields RESULT_OK with RESPONSE_CODE 0 and the purchase data and signature
     * taken from the content's short description and author; every other case, including content
     * still null, yields RESULT_CANCELED with RESPONSE_CODE 1.
     */
    private void finishWithResult() {
        Intent result = new Intent();

        if (content != null && content.getPaid() != null && content.getPaid()) {
            result.putExtra("RESPONSE_CODE", 0);
            result.putExtra("INAPP_PURCHASE_DATA", content.getShortDesc());
            result.putExtra("INAPP_DATA_SIGNATURE", content.getAuthor());
            setResult(Activity.RESULT_OK, result);
        } else {
            result.putExtra("RESPONSE_CODE", 1);
            setResult(Activity.RESULT_CANCELED, result);
        }
        finish();
    }

    /**
     * Used when the next-step listener rejects the phone number; it returns RESPONSE_CODE 9 with
     * RESULT_CANCELED.
     */
    private void finishCancelled() {
        Intent result = new Intent();
        result.putExtra("RESPONSE_CODE", 9);
        setResult(Activity.RESULT_CANCELED, result);
        finish();
    }

    /**
     * Each load method follows one pattern: clear the error line, cancel the running task,
     * optionally reset content, then start a new task whose callbacks drive the next step.
     */
    private void loadServerStatus() {
        showError(null);
        if (currentTask != null)
            currentTask.cancel(true);
        currentTask = new ServerStatusTask();
        currentTask.execute();
    }

    private void loadContent() {
        showError(null);
        if (currentTask != null)
            currentTask.cancel(true);
        // Resetting content here means the display methods must not run until ContentTask succeeds
        // and fills it again.
        content = null;
        currentTask = new ContentTask();
        currentTask.execute();
    }

    private void loadSignUp() {
        showError(null);
        if (currentTask != null)
            currentTask.cancel(true);
        currentTask = new SignUpTask();
        currentTask.execute();
    }

    private void loadContentStatus() {
        showError(null);
        if (currentTask != null)
            currentTask.cancel(true);
        content = null;
        currentTask = new ContentStatusTask();
        currentTask.execute();
    }

    private void loadContentAfterLogin() {
        showError(null);
        if (currentTask != null)
            currentTask.cancel(true);
        content = null;
        currentTask = new ContentRefreshTask();
        currentTask.execute();
    }

    private void loadPaymentMethods() {
        showError(null);
        if (currentTask != null)
            currentTask.cancel(true);
        currentTask = new PaymentMethodsTask();
        currentTask.execute();
    }

    /**
     * Only STATE_INTRO has work to do; other states ignore the refresh so a resume or onRefresh
     * call does not discard the user's progress.
     */
    private void refreshState() {
        showError(null);

        switch(state){
            case STATE_INTRO:
                loadContentStatus();
                break;
        }
    }

    private String getAuthToken() {
        return AccountUtil.getAuthToken();
    }

    /**
     * Request code 21 is the one openBankWeb uses, so returning from the bank page reloads content
     * whatever the result code; ContentTask then finishes the activity with the outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 21:
                loadContent();
                break;
        }
    }

    /**
     * Asks the server for the caller's number and then always moves to phone entry, on success and
     * on error alike; only the success path updates serverError.
     */
    private class ServerStatusTask extends SuccessTask<Void, Void, SonSuccess> {

        @Override
        protected void onPreExecute() {
            setBusy(true);
        }

        @Override
        protected SonSuccess doInBackground(Void... params) {
            return ApiClient.getInstance().getMsisdn();
        }

        @Override
        protected void onSuccess2(SonSuccess result) {
            if (isFinishing()) {
                return;
            }
            // An empty or null error detail clears serverError, so a stale value from an earlier
            // call is not pre-filled into the phone field.
            if (result.getErrorDetail() != null && !result.getErrorDetail().isEmpty()) {
                serverError = result;
            }else
            {
                serverError = null;
            }

            setBusy(false);
            state = STATE_INSERT_TELL;
            updateStateView();
        }

        @Override
        protected void onWarnings(List<String> warnings) {
            showWarnings(warnings);
        }

        @Override
        protected void onError(SonSuccess result) {
            if (isFinishing()) {
                return;
            }
            setBusy(false);
            state = STATE_INSERT_TELL;
            updateStateView();
        }
    }

    /**
     * Used when an auth token exists: an account without a number or with an unverified number
     * goes back to phone entry via loadServerStatus, while a verified one skips straight to
     * STATE_VERIFY.
     */
    private class SignUpTask extends SuccessTask<Void, Void, SonSignUp> {

        @Override
        protected void onPreExecute() {
            setBusy(true);
        }

        @Override
        protected SonSignUp doInBackground(Void... params) {
            return ApiClient.getInstance().queryAccount(getAuthToken());
        }

        @Override
        protected void onSuccess2(SonSignUp result) {
            if (isFinishing()) {
                return;
            }
            setBusy(false);

            if (result.getMtnNum() == null || !result.getMtnVerify()) {
                loadServerStatus();
            } else {
                signUp = result;
                state = STATE_VERIFY;
                updateStateView();
            }
        }

        @Override
        protected void onWarnings(List<String> warnings) {
            showWarnings(warnings);
        }

        @Override
        protected void onError(SonSignUp result) {
            if (isFinishing()) {
                return;
            }
            setBusy(false);
            showError(GeneralUtil.getErrorMessage(InAppFacadeActivity.this, result));
        }
    }

    /**
     * Loads the allowed payment methods for the content's article id, then chooses the login path
     * by whether a stored auth token exists.
     */
    private class PaymentMethodsTask extends SuccessTask<Void, Void, SonPaymentMethods> {

        @Override
        protected void onPreExecute() {
            setBusy(true);
        }

        @Override
        protected SonPaymentMethods doInBackground(Void... params) {
            return ApiClient.getInstance().getPaymentMethods(content.getArticleId());
        }

        @Override
        protected void onSuccess2(SonPaymentMethods result) {
            if (isFinishing()) {
                return;
            }
            // The list is stored before branching because updateButtons only shows the payment
            // buttons once paymentMethods is non-null.
            paymentMethods = result;

            if (getAuthToken() == null) {
                loadServerStatus();
            } else {
                loadSignUp();
            }
        }

        @Override
        protected void onWarnings(List<String> warnings) {
            showWarnings(warnings);
        }

        @Override
        protected void onError(SonPaymentMethods result) {
            if (isFinishing()) {
                return;
            }
            setBusy(false);
            showError(GeneralUtil.getErrorMessage(InAppFacadeActivity.this, result));
        }
    }

    /**
     * Registers the typed number with the server so a verification SMS is sent; success stores the
     * account and moves to code entry.
     */
    private class AccountTask extends SuccessTask<Void, Void, SonAccount> {
        private String mtnNumber;

        public AccountTask(String mtnNumber) {
            this.mtnNumber = mtnNumber;
        }

        @Override
        protected void onPreExecute() {
            setBusy(true);
            // Records when the wait for the SMS began, under the PREFS_WAITING_FOR_SMS_TIMESTAMP
            // key, before the request leaves.
            PreferenceStore.putLong2("PREFS_WAITING_FOR_SMS_TIMESTAMP", System.currentTimeMillis());
        }

        @Override
        protected SonAccount doInBackground(Void... params) {
            return ApiClient.getInstance().registerMtn(mtnNumber);
        }

        @Override
        protected void onSuccess2(SonAccount result) {
            if (isFinishing()) {
                return;
            }
            setBusy(false);
            account = result;
            state = STATE_INSERT_VERIFY;
            updateStateView();
        }

        @Override
        protected void onWarnings(List<String> warnings) {
            showWarnings(warnings);
        }

        @Override
        protected void onError(SonAccount result) {
            if (isFinishing()) {
                return;
            }
            // Registration failed, so no code will be awaited; the receiver is dropped and the
            // error shown while the user stays on phone entry.
            try{
            	unregisterReceiver(smsReceiver);
            }
            catch (Throwable e) {}
            
            setBusy(false);
            showError(GeneralUtil.getErrorMessage(InAppFacadeActivity.this, result));
        }
    }

    /**
     * Sends the number, the account user name from AccountTask and the typed code; on success it
     * stores the returned ticket as the auth token used by all later requests.
     */
    private class SignInTask extends SuccessTask<Void, Void, SonSignIn> {

        private String mobileNumber;
        private String verifyCode;

        public SignInTask(String mobileNumber, String verifyCode) {
            this.mobileNumber = mobileNumber;
            this.verifyCode = verifyCode;
        }

        @Override
        protected void onPreExecute() {
            setBusy(true);
        }

        @Override
        protected SonSignIn doInBackground(Void... params) {
            return ApiClient.getInstance().verifyMtnSign(mobileNumber, account.getUserName(), verifyCode);
        }

        @Override
        protected void onSuccess2(SonSignIn result) {
            if (isFinishing()) {
                return;
            }

            AccountUtil.setAuthToken(result.getTicket());
            // The content is queried again with the new token because the purchase state can
            // differ once the user is known.
            loadContentAfterLogin();
        }

        @Override
        protected void onWarnings(List<String> warnings) {
            showWarnings(warnings);
        }

        @Override
        protected void onError(SonSignIn result) {
            if (isFinishing()) {
                return;
            }
            setBusy(false);
            showError(GeneralUtil.getErrorMessage(InAppFacadeActivity.this, result));
        }
    }

    /**
     * Used after the bank page returns; whatever the paid flag says, success ends the activity,
     * and a paid content is reported to the tracker first with no purchase token.
     */
    private class ContentTask extends SuccessTask<Void, Void, SonContent> {

        @Override
        protected void onPreExecute() {
            setBusy(true);
        }

        @Override
        protected SonContent doInBackground(Void... params) {
            return ApiClient.getInstance().queryInApp(getAuthToken(), sku, purchaseType, packageName, delayPayment);
        }

        @Override
        protected void onSuccess2(SonContent result) {
            if (isFinishing()) {
                return;
            }
            setBusy(false);
            content = result;


            if (content.getPaid() != null && content.getPaid()) {
                reportPurchase(null);
            }

            finishWithResult();
        }

        @Override
        protected void onWarnings(List<String> warnings) {
            showWarnings(warnings);
        }

        @Override
        protected void onError(SonContent result) {
            if (isFinishing()) {
                return;
            }
            setBusy(false);
            showError(GeneralUtil.getErrorMessage(InAppFacadeActivity.this, result));
        }
    }

    /**
     * First query of the flow: a paid content ends the activity at once, otherwise payment methods
     * are loaded next. BuyTask's dialog also returns here to confirm a purchase.
     */
    private class ContentStatusTask extends SuccessTask<Void, Void, SonContent> {

        @Override
        protected void onPreExecute() {
            setBusy(true);
        }

        @Override
        protected SonContent doInBackground(Void... params) {
            return ApiClient.getInstance().queryInApp(getAuthToken(), sku, purchaseType, packageName, delayPayment);
        }

        @Override
        protected void onSuccess2(SonContent result) {
            if (isFinishing()) {
                return;
            }
            content = result;

            if (content.getPaid()) {
                finishWithResult();
            } else {
                loadPaymentMethods();
            }
        }

        @Override
        protected void onWarnings(List<String> warnings) {
            showWarnings(warnings);
        }

        @Override
        protected void onError(SonContent result) {
            if (isFinishing()) {
                return;
            }
            setBusy(false);

            // Server error codes are offset by 250, so 254, 255 and 253 get dedicated messages;
            // for example code 254 gives 254 - 250 = 4 and the invalid-buy-id text, while any
            // other code uses the generic message.
            if (result.getErrorCode() - 250 == 4) {
                showError(getString(R.string.CH_SDK_invalid_buy_id));
            } else if (result.getErrorCode() - 250 == 5) {
                showError(getString(R.string.CH_SDK_developer_error));
            } else if (result.getErrorCode() - 250 == 3) {
                showError(getString(R.string.CH_SDK_billing_unavailable));
            } else {
                showError(GeneralUtil.getErrorMessage(InAppFacadeActivity.this, result));
            }
        }
    }

    /**
     * Runs right after sign-in; unpaid content goes straight to creating a factor, so the user
     * does not click again.
     */
    private class ContentRefreshTask extends SuccessTask<Void, Void, SonContent> {

        @Override
        protected void onPreExecute() {
            setBusy(true);
        }

        @Override
        protected SonContent doInBackground(Void... params) {
            return ApiClient.getInstance().queryInApp(getAuthToken(), sku, purchaseType, packageName, delayPayment);
        }

        @Override
        protected void onSuccess2(SonContent result) {
            if (isFinishing()) {
                return;
            }
            content = result;

            if (content.getPaid()) {
                finishWithResult();
            } else {
                loadFactor();
            }
        }

        @Override
        protected void onWarnings(List<String> warnings) {
            showWarnings(warnings);
        }

        @Override
        protected void onError(SonContent result) {
            if (isFinishing()) {
                return;
            }
            setBusy(false);
            showError(GeneralUtil.getErrorMessage(InAppFacadeActivity.this, result));
        }
    }

    /**
     * Creates a factor for the current article with the chosen payment method; "MTN" continues to
     * BuyTask with the factor id, "BANK" opens the bank page, and busy is cleared only on the bank
     * branch because BuyTask sets it again.
     */
    private class FactorTask extends SuccessTask<Void, Void, SonFactor> {

        @Override
        protected void onPreExecute() {
            setBusy(true);
        }

        @Override
        protected SonFactor doInBackground(Void... params) {

            return ApiClient.getInstance().makeFactor(getAuthToken(), content.getArticleId(), "CONTENT", paymentMethod, developerPayload, delayPayment);
        }

        @Override
        protected void onSuccess2(SonFactor result) {
            if (isFinishing()) {
                return;
            }
            if (paymentMethod.equals("MTN")) {
                loadBuy(result.getFactorId());
            } else if (paymentMethod.equals("BANK")) {
                setBusy(false);
                openBankWeb(result.getFactorId());
            }
        }

        @Override
        protected void onWarnings(List<String> warnings) {
            showWarnings(warnings);
        }

        @Override
        protected void onError(SonFactor result) {
            if (isFinishing()) {
                return;
            }
            setBusy(false);
            showError(GeneralUtil.getErrorMessage(InAppFacadeActivity.this, result));
        }
    }

    /**
     * The bank page gets the factor id and a cell number, preferring the verified number from
     * signUp and falling back to the typed phone field.
     */
    private void openBankWeb(Long factorId) {
        Intent openBuyBank = new Intent(this, BuyBankWebActivity.class);

        openBuyBank.putExtra("PARAM_FACTOR_ID", factorId);
        if(signUp!=null&&signUp.getMtnNum()!=null)
            openBuyBank.putExtra("PARAM_CELL_NUMBER", signUp.getMtnNum());
        else
            openBuyBank.putExtra("PARAM_CELL_NUMBER", tellInput.getText().toString());

        startActivityForResult(openBuyBank, 21);
    }

    /**
     * Pays a factor by the "MTN" method; the id it holds is the factor id passed from FactorTask,
     * and the tracker session id is sent with it.
     */
    private class BuyTask extends SuccessTask<Void, Void, SonBought> {

        private Long articleId;

        public BuyTask(Long articleId) {
            this.articleId = articleId;
        }

        @Override
        protected void onPreExecute() {
            setBusy(true);
        }

        @Override
        protected SonBought doInBackground(Void... params) {
            // Retrieve Amaroid SessionId
            Long sessionId = AmaroidTracker.getSessionId(InAppFacadeActivity.this);
            return ApiClient.getInstance().payByMtn(getAuthToken(), articleId, "CONTENT", sessionId);
        }

        @Override
        protected void onSuccess2(SonBought result) {
            if (isFinishing()) {
                return;
            }
            setBusy(false);
            // The purchase is reported before the dialog, and closing the dialog re-queries the
            // content, which then finishes the activity if the server marks it paid.
            reportPurchase(result);

            DialogUtil.showMessage(InAppFacadeActivity.this,
                    result.getErrorDetail() != null && result.getErrorDetail().length() > 0 ?
                            result.getErrorDetail() : getString(R.string.CH_SDK_buy_done), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            loadContentStatus();
                        }
                    });
        }

        @Override
        protected void onWarnings(List<String> warnings) {
            showWarnings(warnings);
        }

        /**
         * A failed payment shows the server's error detail when present, otherwise the generic
         * message, and closing the dialog ends the activity with the current result.
         */
        @Override
        protected void onError(SonBought result) {
            DialogUtil.showMessage(
                    InAppFacadeActivity.this,
                    result.getErrorDetail() != null && result.getErrorDetail().length() > 0 ?
                            result.getErrorDetail() : GeneralUtil.getErrorMessage(InAppFacadeActivity.this, result), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finishWithResult();
                        }
                    });
        }
    }

    /**
     * Fills the product card from content; the description row is hidden when the description is
     * null or empty, and the amount line prefixes the price with the subscription period label.
     */
    private void showContentDetails() {
        titleView.setText(content.getTitle());
        showSubscriptionInfo(typeView);
        producerView.setText(content.getProducerTitle());
        if (content.getDescription() != null && !content.getDescription().isEmpty())
            descView.setText(content.getDescription());
        else
            descView.setVisibility(View.GONE);

        amountView.setText(TextUtils.concat(getSubscriptionLabel(), GeneralUtil.getPriceText(InAppFacadeActivity.this, content)));

        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the controls for the current state; every branch except STATE_INTRO reads content, so
     * state must not leave STATE_INTRO before content is loaded.
     */
    private void updateStateView() {
        switch (state) {
            case STATE_INTRO:
                okButton.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.INVISIBLE);
                updateButtons(false, state);
                break;
            case STATE_INSERT_TELL:
                okButton.setVisibility(View.VISIBLE);
                okButton.setText(getString(R.string.CH_SDK_ok));
                showContentDetails();
                tellLayout.setVisibility(View.VISIBLE);
                // Pre-fill order is the msisdn extra first, then the server error detail, and
                // otherwise an empty field with the soft keyboard requested; failures to show the
                // keyboard are ignored.
                if(msisdn!=null && !msisdn.isEmpty()) {
                    tellInput.setText(msisdn);
                    tellInput.requestFocus();
                    tellInput.setSelection(tellInput.getText().length());
                }else {if(serverError!=null&&serverError.getErrorDetail() != null && !serverError.getErrorDetail().isEmpty()) {

                    tellInput.setText(serverError.getErrorDetail());
                    tellInput.requestFocus();
                    tellInput.setSelection(tellInput.getText().length());
                }else
                {
                    tellInput.requestFocus();
                    tellInput.setSelection(tellInput.getText().length());
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(tellInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                    catch (Exception e) {}
                }
                }
                // With payment methods loaded this hides the confirm button and shows the payment
                // buttons, so on this step the user picks a method to submit the number.
                updateButtons(true, state);
                break;
            case STATE_INSERT_VERIFY:
                okButton.setVisibility(View.VISIBLE);
                // The five subscription type names get the complete-payment label; any other or
                // null type keeps the plain confirm text.
                if (content.getType() != null && (content.getType().equals("Subscription_Day") ||
                        content.getType().equals("Subscription_Week") || content.getType().equals("Subscription_Month")
                        || content.getType().equals("Subscription_Year") || content.getType().equals("Subscription_Month_DayPay")))
                    okButton.setText(getString(R.string.CH_SDK_complete_payment));
                else
                    okButton.setText(getString(R.string.CH_SDK_ok));
                showContentDetails();
                tellLayout.setVisibility(View.GONE);
                // Echoes the number typed in the previous step, in Persian digits, above the code
                // field.
                verifyTextView.setText(DeviceUtil.toPersianDigits(tellInput.getText().toString()));
                verifyLayout.setVisibility(View.VISIBLE);
                verifyInput.requestFocus();
                // Passing false hides the payment buttons, so the confirm button submits the code
                // on this step.
                updateButtons(false, state);
                break;
            case STATE_VERIFY:
                okButton.setVisibility(View.VISIBLE);
                okButton.setText(getString(R.string.CH_SDK_ok));
                showContentDetails();
                tellLayout.setVisibility(View.GONE);
                verifyLayout.setVisibility(View.GONE);

                // STATE_VERIFY is only entered from SignUpTask, which has already stored signUp,
                // so its number is available for this text.
                verifyBuyTextView.setText(String.format(getString(R.string.CH_SDK_will_be_pay_by_mtn), DeviceUtil.toPersianDigits(signUp.getMtnNum())));
                buyVerifyLayout.setVisibility(View.VISIBLE);
                updateButtons(true, state);
                break;
        }
    }

    /**
     * For subscription types the text reads subscription plus the period title, adds the day-pay
     * wording only for Subscription_Month_DayPay, and adds the renewable wording when getRenewable
     * is true; other types hide the view.
     */
    private void showSubscriptionInfo(TextView typeTextView) {
        if (content.getType() != null && (content.getType().equals("Subscription_Day") ||
                content.getType().equals("Subscription_Week") || content.getType().equals("Subscription_Month")
                || content.getType().equals("Subscription_Year") || content.getType().equals("Subscription_Month_DayPay"))) {
            typeTextView.setVisibility(View.VISIBLE);
            typeTextView.setText(DeviceUtil.toPersianDigits(getString(R.string.CH_SDK_subscription)).concat(" ").concat(getSubscriptionTitle(content.getType()))
                            .concat(content.getType().equals("Subscription_Month_DayPay") ?
                    " ".concat(getString(R.string.CH_SDK_with)).concat(" ").concat(getString(R.string.CH_SDK_Subscription_Month_DayPay)) : "")
                            .concat((content.getRenewable() != null && content.getRenewable()) ? " " + getString(R.string.CH_SDK_and) + " "
                                            + getString(R.string.CH_SDK_renewable) : "")
            );
        } else
            typeTextView.setVisibility(View.GONE);
    }

    /**
     * Returns the period padded with spaces, or a single space for non-subscription types, so the
     * concatenated price line keeps its spacing either way.
     */
    private String getSubscriptionLabel() {
        if (content.getType() != null && (content.getType().equals("Subscription_Day") ||
                content.getType().equals("Subscription_Week") || content.getType().equals("Subscription_Month")
                || content.getType().equals("Subscription_Year") || content.getType().equals("Subscription_Month_DayPay"))) {
            return " " + getSubscriptionPeriod(content.getType()) + " ";
        } else
            return " ";
    }

    /**
     * The title and period mappings match except for Subscription_Month_DayPay, which is titled as
     * a month here but priced per day in getSubscriptionPeriod; unknown types give an empty
     * string.
     */
    private String getSubscriptionTitle(String type) {
        switch (type) {
            case "Subscription_Day":
                return getString(R.string.CH_SDK_Subscription_Day);
            case "Subscription_Week":
                return getString(R.string.CH_SDK_Subscription_Week);
            case "Subscription_Month":
                return getString(R.string.CH_SDK_Subscription_Month);
            case "Subscription_Month_DayPay":
                return getString(R.string.CH_SDK_Subscription_Month);
            case "Subscription_Year":
                return getString(R.string.CH_SDK_Subscription_Year);
        }
        return "";
    }

    /**
     * A Subscription_Month_DayPay content shows a monthly title and a daily price label, since
     * this method maps it to the day string.
     */
    private String getSubscriptionPeriod(String type) {
        switch (type) {
            case "Subscription_Day":
                return getString(R.string.CH_SDK_Subscription_Day);
            case "Subscription_Week":
                return getString(R.string.CH_SDK_Subscription_Week);
            case "Subscription_Month":
                return getString(R.string.CH_SDK_Subscription_Month);
            case "Subscription_Month_DayPay":
                return getString(R.string.CH_SDK_Subscription_Day);
            case "Subscription_Year":
                return getString(R.string.CH_SDK_Subscription_Year);
        }
        return "";
    }

    /**
     * Checks the phone field (empty, then format) and shows only the first error; a valid number
     * may still be vetoed by the next-step listener, which cancels the whole purchase.
     */
    private void submitTellNumber() {
        showError(null);
        List<String> errors = new ArrayList<String>();

        if (TextUtils.isEmpty(tellInput.getText())) {
            errors.add(getString(R.string.CH_SDK_mobile_no) + " "
                    + getString(R.string.CH_SDK_is_mandatory));
        } else if (!GeneralUtil.isValidMobileNumber(tellInput.getText().toString().trim())) {
            errors.add(getString(R.string.CH_SDK_invalid_mobile_no));
        }

        if (errors.size() > 0) {
            showErrors(errors);
            return;
        }

        GeneralUtil.hideKeyboard(getWindow().getDecorView());
        if (CharkhoneSdkApp.getNextStepListener() != null && !CharkhoneSdkApp.getNextStepListener().nextStep(tellInput.getText().toString().trim())) {
            finishCancelled();
            return;
        }
        requestSmsAccount();
    }

    /**
     * The SMS retriever is started before the registration request so the receiver can be
     * listening when the code message arrives.
     */
    private void requestSmsAccount() {
        registerSmsRetriever();
        if (currentTask != null)
            currentTask.cancel(true);
        currentTask = new AccountTask(tellInput.getText().toString().trim());
        currentTask.execute();
    }

    private void loadBuy(Long articleId) {
        showError(null);
        if (currentTask != null)
            currentTask.cancel(true);
        currentTask = new BuyTask(articleId);
        currentTask.execute();
    }

    private void loadFactor() {
        showError(null);
        if (currentTask != null)
            currentTask.cancel(true);
        currentTask = new FactorTask();
        currentTask.execute();
    }

    /**
     * A click in STATE_INSERT_TELL submits the number, in STATE_INSERT_VERIFY submits the code,
     * and in STATE_VERIFY creates the factor; STATE_INTRO does nothing.
     */
    private void onNextClicked() {
        switch (state) {
            case STATE_INSERT_TELL:
                submitTellNumber();
                break;
            case STATE_INSERT_VERIFY:
                submitVerifyCode();
                break;
            case STATE_VERIFY:
                loadFactor();
                break;
        }
    }

    /**
     * Inflates one of two layouts, reads the launch extras, rebinds all view fields and redraws
     * the current state; it runs at creation and again on configuration changes, so it must not
     * start requests.
     */
    private void setupViews() {
        if (CharkhoneSdkApp.getFullScreen() != null && CharkhoneSdkApp.getFullScreen()) {
            setContentView(R.layout.ch_sdk_inapp_activity_full);
            ImageView contentIcon = (ImageView) findViewById(R.id.contentIcon);
            if (CharkhoneSdkApp.getIconResId() != null) {
                contentIcon.setImageDrawable(ContextCompat.getDrawable(this, CharkhoneSdkApp.getIconResId()));
                contentIcon.setVisibility(View.VISIBLE);
            } else {
                contentIcon.setVisibility(View.GONE);
            }
        } else {
            setContentView(R.layout.ch_sdk_inapp_activity);
            sizeDialogLayout();
        }

        if (getIntent().hasExtra("sku"))
            sku = getIntent().getExtras().getString("sku");
        if (getIntent().hasExtra("developerPayload"))
            developerPayload = getIntent().getExtras().getString("developerPayload");
        if (getIntent().hasExtra("type"))
            purchaseType = getIntent().getExtras().getString("type");
        if (getIntent().hasExtra("packageName"))
            packageName = getIntent().getExtras().getString("packageName");
        if (getIntent().hasExtra("msisdn"))
            msisdn = getIntent().getExtras().getString("msisdn");
        // The extra only locks the field when a number is also supplied: editAble=false with
        // msisdn "0912..." disables editing, while editAble=false with no msisdn leaves it
        // editable.
        if (getIntent().hasExtra("editAble")) {
            editable = getIntent().getExtras().getBoolean("editAble", true)||msisdn == null || msisdn.isEmpty();
        }
        if (getIntent().hasExtra("delayPayment"))
            delayPayment = getIntent().getExtras().getInt("delayPayment");

        okButton = (CHSDKButton) findViewById(R.id.buttonOk);
        okButton.setOnClickListener(okClickListener);
        mtnButton = (CHSDKButton) findViewById(R.id.buttonMTN);
        mtnButton.setOnClickListener(mtnClickListener);
        ipgButton = (CHSDKButton) findViewById(R.id.buttonIPG);
        ipgButton.setOnClickListener(ipgClickListener);

        contentLayout = findViewById(R.id.linearContent);
        tellLayout = findViewById(R.id.linearTell);
        verifyLayout = findViewById(R.id.linearVerify);
        buyVerifyLayout = findViewById(R.id.linearBuyVerify);
        buttonLayout = findViewById(R.id.linearButton);

        titleView = (TextView) findViewById(R.id.contentTitle);
        typeView = (TextView) findViewById(R.id.contentType);
        producerView = (TextView) findViewById(R.id.contentProducer);
        descView = (TextView) findViewById(R.id.contentDesc);
        amountView = (TextView) findViewById(R.id.contentAmount);
        verifyTextView = (TextView) findViewById(R.id.verifyTextView);
        verifyBuyTextView = (TextView) findViewById(R.id.verifyBuyTextView);

        tellInput = (EditText) findViewById(R.id.tellEditText);
            // A locked phone field gets a different label and a solid background, taken from the
            // bg.color property when set and white otherwise.
            tellInput.setEnabled(editable);
            if (!editable) {
                ((TextView) findViewById(R.id.in_tell)).setText(getString(R.string.CH_SDK_label_irancell_number));
                if(PropertyUtils.getProperty( "params.properties","bg.color")!=null)
                    tellInput.setBackgroundColor(Color.parseColor(PropertyUtils.getProperty( "params.properties","bg.color")));
                else
                tellInput.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        verifyInput = (EditText) findViewById(R.id.verifyEditText);
        ((TextView) findViewById(R.id.dialogpal_version)).setText("v.".concat("5.2"));
        applyUiStyles();
        updateStateView();
    }

    /**
     * Tablets get a fixed width from resources; phones get 80% of the screen width in portrait and
     * 70% in landscape, so a 1080-pixel portrait screen gives a width of 864 pixels.
     */
    private void sizeDialogLayout() {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        boolean isLandscape = display.getWidth() > display.getHeight();
        RelativeLayout linearRoot = (RelativeLayout) findViewById(R.id.linearRoot);
        ViewGroup.LayoutParams layoutParams = linearRoot.getLayoutParams();
        if (GeneralUtil.isTablet(this)) {
            layoutParams.width = (int) getResources().getDimension(
                    R.dimen.CH_SDK_activity_dialog_width);
        } else {
            double widthRatio = isLandscape ? 0.7 : 0.8;
            layoutParams.width = (int) (widthRatio * getResources()
                    .getDisplayMetrics().widthPixels);
        }
        linearRoot.setLayoutParams(layoutParams);
    }

    /**
     * Passing null hides and clears the error line; any message shows it and scrolls to the top so
     * it is visible.
     */
    private void showError(String errorMessage) {
        TextView textError = (TextView) findViewById(R.id.textError);
        textError.setVisibility(errorMessage != null ? View.VISIBLE : View.GONE);
        textError.setText(errorMessage != null ? errorMessage : "");
        if (errorMessage != null) {
            ScrollView scroller = (ScrollView) findViewById(R.id.login_scroller);
            scroller.scrollTo(0, 0);
        }
    }

    /**
     * Shows only the first message of the list; a null or empty list leaves the error line
     * unchanged.
     */
    private void showErrors(List<String> errors) {
        if (errors != null && errors.size() > 0) {
            showError(errors.get(0));
        }
    }

    /**
     * A null list clears and hides the warning area, an empty list leaves it untouched, and a
     * non-empty list replaces it with one inflated text view per warning.
     */
    private void showWarnings(List<String> warnings) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.warningLine);
        if (warnings == null) {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        } else if (warnings.size() > 0) {
            layout.removeAllViews();
            layout.setVisibility(View.VISIBLE);
            for (String warning : warnings) {
                TextView tView = (CHSDKHtmlTextView) this.getLayoutInflater().inflate(
                        R.layout.ch_sdk_merge_warning_message, null);
                tView.setText(warning);
                layout.addView(tView);
            }
            if (warnings.size() > 0) {
                ScrollView scroller = (ScrollView) findViewById(R.id.login_scroller);
                scroller.scrollTo(0, 0);
            }
        }
    }

    /**
     * The phone field is re-enabled only if editable is true, so a locked number stays read-only
     * after every request.
     */
    private void setBusy(boolean busy) {
        okButton.setEnabled(!busy);
        mtnButton.setEnabled(!busy);
        ipgButton.setEnabled(!busy);
        tellInput.setEnabled(!busy&&editable);
        verifyInput.setEnabled(!busy);
        findViewById(R.id.progressOnscreen).setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    // verify
    private void submitVerifyCode() {
        showError(null);
        List<String> errors = new ArrayList<String>();
        // The code must be non-empty and at least four characters, so "123" is rejected before any
        // request is sent.
        if (TextUtils.isEmpty(verifyInput.getText())) {
            errors.add(getString(R.string.CH_SDK_mtn_verify_code)
                    + " "
                    + getString(R.string.CH_SDK_is_mandatory));
        } else if(verifyInput.getText().length() < 4) {
            errors.add(getString(R.string.CH_SDK_mtn_verify_code)
                    + " "
                    + getString(R.string.CH_SDK_must_be_4_letters_at_least));
        }

        if (errors.size() > 0) {
            showErrors(errors);
            return;
        }
        // The receiver is dropped before sign-in so a late broadcast does not overwrite the code
        // already submitted.
        try{
        unregisterReceiver(smsReceiver);
    	}
        catch (Throwable e) {}
        GeneralUtil.hideKeyboard(getWindow().getDecorView());
        if (currentTask != null)
            currentTask.cancel(true);
        currentTask = new SignInTask(tellInput.getText().toString(), verifyInput.getText().toString().trim());
        currentTask.execute();
    }

    /**
     * Styling failures are logged and skipped so the purchase flow keeps working with default
     * colors.
     */
    private void applyUiStyles() {
        try {
            ThemeColors.applyBackgroundColor(findViewById(R.id.root));
            ThemeColors.applyTitleColor((TextView) findViewById(R.id.contentTitle),
                    (TextView) findViewById(R.id.in_tell),
                    (EditText) findViewById(R.id.tellEditText),
                    (TextView) findViewById(R.id.in_code),
                    (TextView) findViewById(R.id.in_enter_code),
                    (EditText) findViewById(R.id.verifyEditText),
                    (TextView) findViewById(R.id.verifyBuyTextView));
            ThemeColors.applyAmountColor((TextView) findViewById(R.id.verifyTextView),
                    (TextView) findViewById(R.id.contentAmount));
            ThemeColors.applyTextColor((TextView) findViewById(R.id.contentDesc),
                    (TextView) findViewById(R.id.contentProducer),
                    (TextView) findViewById(R.id.contentType));


            ThemeColors.applyButtonColors(Arrays.asList(okButton, mtnButton, ipgButton), Color.parseColor("#ffcb05"));
            ThemeColors.applyButtonTextColors(Arrays.asList(okButton, mtnButton, ipgButton), Color.BLACK, Color.parseColor("#666666"));
        } catch (Exception ex) {
            Log.e(CharkhoneSdkApp.TAG, "unable to set UI properties", ex);
        }
    }

    /**
     * When active and payment methods are loaded, each payment button is shown only if its key is
     * in the list; a null or empty list leaves the buttons as the layout defines them, and
     * inactive calls hide the whole button row.
     */
    private void updateButtons(boolean isActive,String state) {
        if (isActive && paymentMethods != null) {
            okButton.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);

            if (paymentMethods.getMethods() != null && paymentMethods.getMethods().size() > 0) {
                mtnButton.setVisibility(paymentMethods.getMethods().contains("MTN") ?  View.VISIBLE : View.GONE);
                ipgButton.setVisibility(paymentMethods.getMethods().contains("IPG") ?  View.VISIBLE : View.GONE);
            }
            // On STATE_VERIFY subscriptions keep the buy-verify text and a complete-payment label,
            // while other types hide that text and put the buy label and the verified number on
            // the button instead.
            if(buttonLayout.getVisibility()==View.VISIBLE && state.equals(STATE_VERIFY)){
                if (content.getType() != null && (content.getType().equals("Subscription_Day") ||
                                content.getType().equals("Subscription_Week") || content.getType().equals("Subscription_Month")
                                || content.getType().equals("Subscription_Year") || content.getType().equals("Subscription_Month_DayPay"))) {
                    buyVerifyLayout.setVisibility( View.VISIBLE);
                    mtnButton.setText(getString(R.string.CH_SDK_complete_payment));
                }
                else {buyVerifyLayout.setVisibility(View.GONE);
                    mtnButton.setText(getString(R.string.CH_SDK_buy_by_mtn).concat("\n")
                            .concat(getString(R.string.CH_SDK_sim)).concat(" ")
                            .concat(DeviceUtil.toPersianDigits(signUp.getMtnNum())));
                }
            }
        } else {
            buttonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only "InApp" and "Subscription_Month_DayPay" contents produce a tracker event; the token
     * comes from the purchase result when one is given and is null otherwise.
     */
    private void reportPurchase(SonBought purchaseResult) {
        // Report purchase event to Amaroid
        if (AmaroidTracker.isAmaroidSdkAvailable()) {
            switch (content.getType()) {
                case "InApp":
                    AmaroidTracker.trackEvent(this, "Purchase", purchaseResult != null ?
                            purchaseResult.getToken() : null, null, null);
                    break;
                case "Subscription_Month_DayPay":
                    AmaroidTracker.trackEvent(this, "Subscribe", purchaseResult != null ?
                            purchaseResult.getToken() : null, null, null);
                    break;
            }
        }
    }

    /**
     * The SMS Retriever API is started asynchronously; on success the receiver is unregistered and
     * registered again so it listens at most once, and on failure it is dropped and the error
     * logged.
     */
    private void registerSmsRetriever() {

        Task<Void> task = smsRetrieverClient.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                try{
                    unregisterReceiver(smsReceiver);
                 }
                catch (Throwable e) {}
                registerReceiver(smsReceiver, new IntentFilter(getVerifyCodeAction()));
        }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                try{
                unregisterReceiver(smsReceiver);
                }
                catch (Throwable ex) {}
                Log.e(CharkhoneSdkApp.TAG, "Failed to start retriever", e);
            }
        });

    }
    /**
     * Delegates to refreshState, so an outside refresh only restarts the flow while the screen is
     * still on its first step.
     */
    @Override
    public void onRefresh() {
        refreshState();
    }
}
