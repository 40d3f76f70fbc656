package com.galnetec.khorshid.charkhoone;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.MtnSubscribe;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;

public class GetMembership {

    // Charkhoone Key
    private static String keyCharkhoone;
    private static final int RC_REQUEST = 2500;
    static KhorshidService khorshidService;
    public static boolean success;

    /**
     * Each call reassigns the static key and service fields, so the last caller's context decides
     * the value all callers share.
     */
    public static void getMembership(Context mContext, Activity mActivity, MtnSubscribe mtnSubscribe) {
        Log.d("membership", "START ");
        keyCharkhoone = mContext.getString(R.string.RSA_LICENSE_KEY);
        khorshidService = KhorshidApiUtils.getKhorshidService();
    }
}
