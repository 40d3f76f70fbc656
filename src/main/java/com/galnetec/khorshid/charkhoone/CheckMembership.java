package com.galnetec.khorshid.charkhoone;

import android.content.Context;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.GetMemberShipStatus;
import com.galnetec.khorshid.interfaces.GetMemberShipStatusFailure;

public class CheckMembership {

    private static String keyCharkhoone;

    public static void checkMembership(Context mContext, GetMemberShipStatus getMemberShipStatus,
                                       GetMemberShipStatusFailure getMemberShipStatusFailure) {

        // Each call overwrites the static key field, which is shared across all callers of this
        // class.
        keyCharkhoone = mContext.getString(R.string.RSA_LICENSE_KEY);
    }
}
