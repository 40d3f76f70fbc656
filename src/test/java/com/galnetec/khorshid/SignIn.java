/*
 * Test helper that signs a phone in against the in-process test server. It requests a login,
 * fetches the code the server recorded for that phone, verifies it, then saves the token and phone
 * in preferences.
 */
package com.galnetec.khorshid;

import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.PrefUtils;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Signs a phone in through the server's sign-in stand-in and stores the token as ActivityLogin does. */
public final class SignIn {
    private SignIn() {}

    public static String as(String phone) throws Exception {
        server.ApiServer server = TestUtil.server();
        KhorshidService api = KhorshidApiUtils.getKhorshidService();
        // This call must come first so the server has a code for lastCode to return.
        api.getLoginResponse(phone).execute();
        Object body = api.getVerifyLoginResponse(phone, server.lastCode(phone)).execute().body();
        // The body's type is not fixed here, so it is turned into JSON and read back. A body
        // without a token throws JSONException.
        String token = new JSONObject(new Gson().toJson(body)).getString("token");
        PrefUtils.saveToPrefs(RuntimeEnvironment.getApplication(), "__USER_TOKEN__", token);
        PrefUtils.saveToPrefs(RuntimeEnvironment.getApplication(), "__USER_PHONE__", phone);
        return token;
    }
}
