package com.galnetec.khorshid.charkhoone;

import android.content.Context;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.GetMemberShipStatus;
import com.galnetec.khorshid.interfaces.GetMemberShipStatusFailure;

import java.util.List;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.api.ApiClient;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.util.AccountUtil;
import net.melsafen.jhub.util.GeneralUtil;
import net.melsafen.jhub.util.SuccessTask;

public class CheckMembership {

    /**
     * The membership as the purchase SDK's server knows it.
     */
    static final String SKU = "membership";
    static final String TYPE = "subs";

    private static String keyCharkhoone;

    /**
     * Asks the SDK's server whether the membership is paid. An answer reports getStatus(paid); an
     * answer the server refused or that fails the signature check counts as not paid. Only a
     * request that reached no server (no HTTP status, SSL handshake) reports getStatusFail.
     */
    public static void checkMembership(final Context mContext, final GetMemberShipStatus getMemberShipStatus,
                                       final GetMemberShipStatusFailure getMemberShipStatusFailure) {

        // Each call overwrites the static key field, which is shared across all callers of this
        // class.
        keyCharkhoone = mContext.getString(R.string.RSA_LICENSE_KEY);
        CharkhoneSdkApp.init(mContext, keyCharkhoone);
        final String packageName = mContext.getPackageName();

        new SuccessTask<Void, Void, SonContent>() {
            @Override
            protected SonContent doInBackground(Void... params) {
                return ApiClient.getInstance().queryInApp(AccountUtil.getAuthToken(), SKU, TYPE, packageName, null);
            }

            @Override
            protected void onSuccess2(SonContent result) {
                getMemberShipStatus.getStatus(result.getPaid() != null && result.getPaid());
            }

            @Override
            protected void onError(SonContent result) {
                int code = result.getErrorCode();
                if (code == 98 || code == 460 || code == 461) {
                    getMemberShipStatusFailure.getStatusFail(GeneralUtil.getErrorMessage(mContext, result));
                } else {
                    getMemberShipStatus.getStatus(false);
                }
            }

            @Override
            protected void onWarnings(List<String> warnings) {
            }
        }.execute();
    }
}
