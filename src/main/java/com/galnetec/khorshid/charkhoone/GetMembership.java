package com.galnetec.khorshid.charkhoone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.MtnSubscribe;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.PrefUtils;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.jstore.activity.InAppFacadeActivity;

public class GetMembership {

    // Charkhoone Key
    private static String keyCharkhoone;
    private static final int RC_REQUEST = 2500;
    static KhorshidService khorshidService;
    public static boolean success;
    /**
     * The caller waiting for the purchase screen's result; null when nobody waits.
     */
    private static MtnSubscribe waiting;

    /**
     * Each call reassigns the static key and service fields, so the last caller's context decides
     * the value all callers share. Opens the SDK's purchase screen for the membership, with the
     * stored phone number filled in; its result comes back through handleActivityResult.
     */
    public static void getMembership(Context mContext, Activity mActivity, MtnSubscribe mtnSubscribe) {
        Log.d("membership", "START ");
        keyCharkhoone = mContext.getString(R.string.RSA_LICENSE_KEY);
        khorshidService = KhorshidApiUtils.getKhorshidService();
        CharkhoneSdkApp.init(mContext, keyCharkhoone);
        waiting = mtnSubscribe;

        Intent intent = new Intent(mActivity, InAppFacadeActivity.class);
        intent.putExtra("sku", CheckMembership.SKU);
        intent.putExtra("type", CheckMembership.TYPE);
        intent.putExtra("packageName", mContext.getPackageName());
        intent.putExtra("msisdn", PrefUtils.getFromPrefs(mContext, "__PHONE_NUMBER__", ""));
        mActivity.startActivityForResult(intent, RC_REQUEST);
    }

    /**
     * Takes the purchase screen's result (RESPONSE_CODE 0 = paid). A paid membership keeps its
     * purchase as the order id; the waiting caller gets the purchase, or "" when nothing was paid.
     * Any other request is left alone.
     */
    public static void handleActivityResult(Context context, int requestCode, Intent data) {
        if (requestCode != RC_REQUEST)
            return;
        success = data != null && data.getIntExtra("RESPONSE_CODE", 1) == 0;
        String purchase = "";
        if (success && data.getStringExtra("INAPP_PURCHASE_DATA") != null) {
            purchase = data.getStringExtra("INAPP_PURCHASE_DATA");
            PrefUtils.saveToPrefs(context, "__ORDER_ID__", purchase);
        }
        if (waiting != null)
            waiting.subscribe(purchase);
        waiting = null;
    }
}
