package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * While the purchase screen is in front, takes the SMS the retriever delivers, picks the first run
 * of four or more digits as the code and hands it to the screen through its verify-code broadcast.
 */
public class SmsReceiverHelper extends BroadcastReceiver {

    private static final Pattern CODE = Pattern.compile("(\\d{4,})");

    private final InAppFacadeActivity activity;

    public SmsReceiverHelper(InAppFacadeActivity activity) {
        this.activity = activity;
    }

    public void register(Activity activity) {
        // The retriever's broadcast comes from Google Play services, another app.
        if (Build.VERSION.SDK_INT >= 33)
            activity.registerReceiver(this, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), Context.RECEIVER_EXPORTED);
        else
            activity.registerReceiver(this, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
    }

    public void unregister(Activity activity) {
        try {
            activity.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS)
            return;
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        Matcher matcher = CODE.matcher(message == null ? "" : message);
        if (matcher.find()) {
            Intent code = new Intent(InAppFacadeActivity.getVerifyCodeAction());
            code.setPackage(activity.getPackageName());
            code.putExtra("verifyCode", matcher.group(1));
            activity.sendBroadcast(code);
        }
    }
}
