package com.galnetec.khorshid.utils.autoFill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Hands the text of every incoming SMS to the listener bound last (the screen waiting for a code).
 * Needs the RECEIVE_SMS permission.
 */
public class MySMSBroadcastReceiver extends BroadcastReceiver {

    private static SmsListener mListener;

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener == null || !Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction()))
            return;
        StringBuilder text = new StringBuilder();
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent))
            text.append(message.getMessageBody());
        mListener.messageReceived(text.toString());
    }
}
