/*
 * Receives a refreshed Firebase Instance ID token and obtains the API service. It forwards both,
 * with the application context, to CircularIntroActivity.uploadPushNotifsToken.
 */
package com.galnetec.khorshid;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.galnetec.khorshid.activities.CircularIntroActivity;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;

public class Firebase extends FirebaseInstanceIdService {
    private KhorshidService khorshidService;

    public String refreshedToken;

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("ContentValues", "Refreshed token received");
        // The service is assigned here, so sendRegistrationToServer passes null if called before
        // onTokenRefresh has run.
        khorshidService = KhorshidApiUtils.getKhorshidService();


        sendRegistrationToServer(refreshedToken);

    }


    public void sendRegistrationToServer(String token) {
        CircularIntroActivity.uploadPushNotifsToken(token, getApplicationContext() , khorshidService) ;
    }

}
