/*
 * Posts a request object as JSON and signs it with the app's RSA private key. Before parsing, it
 * checks the server's signature on the reply with a stored public key. request calls fetchBytes,
 * which runs sendRequest: that step builds the headers, executes the HTTP call into a byte buffer,
 * then calls verifySignature. Failures become an object of the requested type with an error code:
 * 98 with no HTTP status, otherwise that status, 460 or 461 for TLS handshake errors, 401 for a
 * bad signature, and 99 for empty or unparsable replies. Gson, the date format and the public key
 * string are cached in static fields.
 */
package net.melsafen.jhub.api;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLHandshakeException;

import http.client.core.HttpRequest;
import http.client.core.HttpRequestExecutor;
import http.client.core.RequestExecutor;
import http.client.core.RequestListener;
import http.client.core.RequestParam;
import http.client.core.RequestState;
import net.melsafen.bouncycastle.jcajce.provider.asymmetric.rsa.DigestSignatureSpi;
import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.exception.RequestException;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.util.PreferenceStore;

public class JsonApiBase {

    /**
     * Copied from CharkhoneSdkApp.privateKey on the first signing and kept for this instance.
     */
    private RSAPrivateKey privateKey;
    /**
     * Built on the first verification and kept, so a later setPublicKey does not affect an
     * instance that has already built it.
     */
    private PublicKey publicKey;

    private static String publicKeyValue;
    /**
     * Cached copy of the preference value; setPublicKey clears it so the next read reloads it.
     */
    private static String storedPublicKey;

    public static void setPublicKey(String publicKey) {
        // A null key is ignored, leaving the previous key in place.
        if (publicKey != null) {
            publicKeyValue = publicKey;
            PreferenceStore.putString2("PREFS_PUBLIC_KEY", publicKey);
            storedPublicKey = null;
        }
    }

    public static String getPublicKey() {
        return publicKeyValue;
    }

    private static String getStoredPublicKey() {
        // Read from preferences once, then reused until setPublicKey resets it.
        if (storedPublicKey == null) {
            storedPublicKey = PreferenceStore.getStringWithDefault("PREFS_PUBLIC_KEY", "");
        }
        return storedPublicKey;
    }

    private PublicKey generatePublicKey() throws Exception {
        String pubKey = getStoredPublicKey();
        // Expects unwrapped Base64 of an X.509 SubjectPublicKeyInfo encoding.
        X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(pubKey, Base64.NO_WRAP));
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PublicKey publicKey = kf.generatePublic(spec);
        return publicKey;
    }

    private static SimpleDateFormat simpleDateFormat;
    private static Gson gson;

    private static SimpleDateFormat getDateFormat() {
        if (simpleDateFormat == null) {
            // Locale.US keeps the digits ASCII whatever the device locale is. The same instance
            // serves both Gson date adapters.
            simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        }
        return simpleDateFormat;
    }

    public Object request(String host, String relativePath, Object request, Class returnType, String ticket) {
        try {
            // Throws RequestException for HTTP, TLS and signature failures; these are handled by
            // the catch below.
            byte[] bytes = fetchBytes(host, relativePath, request, ticket);
            String responseText = null;
            try {
                // Java guarantees UTF-8 support, so the empty catch is not expected to run.
                responseText = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            if (responseText == null || responseText.length() == 0) {
                SonSuccess ret = null;
                try {
                    // an empty response is reported as error 99
                    ret = (SonSuccess) returnType.newInstance();
                    ret.setErrorCode(99);
                } catch (Exception e) {
                    // If returnType has no usable no-argument constructor, or is not a SonSuccess,
                    // an unchecked exception escapes instead of an error code.
                    throw new RuntimeException(e);
                }
                return ret;
            } else {
                // in successful call we go on
                return getGson().fromJson(responseText, returnType);
            }
        } catch (RequestException gsonRequestException) {
            try {
                SonSuccess ret = (SonSuccess) returnType.newInstance();
                // Carries the code chosen in sendRequest, for example 404 from the HTTP status or
                // 401 for a failed response signature.
                ret.setErrorCode(gsonRequestException.getErrorCode());
                return ret;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } catch (Throwable th) {
            // Reached for Gson syntax errors and any other failure that is not a RequestException,
            // such as one raised while building headers.
            Log.e(CharkhoneSdkApp.TAG, "JSonService#JsonSyntaxException and other unknown exception", th);
            SonSuccess ret = null;
            try {
                ret = (SonSuccess) returnType.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            ret.setErrorCode(99);
            return ret;
        }
    }

    /**
     * Signs body, ticket and stan as one byte stream in that order, skipping null parts, so the
     * server must rebuild the same sequence. Any failure, including a null private key, yields an
     * empty signature rather than an exception.
     */
    private String sign(String body, String ticket, String stan) {
        String sign = "";
        try {
            if (privateKey == null)
                privateKey = CharkhoneSdkApp.privateKey;

            Signature shaWithRSA = Signature.getInstance("SHA256withRSA");
            shaWithRSA.initSign(privateKey);

            if (body != null)
                shaWithRSA.update(body.getBytes("UTF8"));
            if (ticket != null)
                shaWithRSA.update(ticket.getBytes("UTF8"));
            if (stan != null)
                shaWithRSA.update(stan.getBytes("UTF8"));

            // NO_WRAP keeps the Base64 on one line so it can be sent as a header value.
            sign = Base64.encodeToString(shaWithRSA.sign(), Base64.NO_WRAP);
        } catch (Exception exc) {
            return "";
        }
        return sign;
    }

    private static Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Reads dates in the same pattern the serializer writes; a string that does not match
            // becomes null instead of failing the whole parse.
            gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                @Override
                public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    try {
                        return getDateFormat().parse(json.getAsString());
                    } catch (ParseException e) {
                        return null;
                    }
                }
            });
            gsonBuilder.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                @Override
                public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                    return src == null ? null : (new JsonPrimitive(getDateFormat().format(src)));
                }
            });
            gson = gsonBuilder.create();
        }
        return gson;
    }

    private byte[] fetchBytes(String host, String relativePath, Object urlParams, String ticket) throws RequestException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sendRequest(host, relativePath, urlParams, out, ticket);
        byte[] ret = out.toByteArray();
        return ret;
    }

    private void sendRequest(String host, String relativePath, Object urlParams, OutputStream out, String ticket) throws RequestException {
        Map<String, RequestParam> reqParams = null;
        if (urlParams != null) {
            reqParams = new HashMap<String, RequestParam>();
            // The whole request object is sent as a single parameter named param that holds its
            // JSON.
            String paramValue = getGson().toJson(urlParams);
            reqParams.put("param", new RequestParam(null, paramValue));
        }

        HttpRequest cgi = new HttpRequest(host + relativePath, reqParams, HttpRequest.Method.POST);
        cgi.headers = new HashMap<String, String>();

        // A blank ticket is left out of the headers but is still passed to sign below, so the
        // signature covers it.
        if (ticket != null && ticket.trim().length() > 0)
            cgi.headers.put("ticket", ticket);

        // A fresh random value for each request. It is signed together with the body and also
        // prefixes the verified reply, which ties each reply to its request.
        String stan = UUID.randomUUID().toString();
        cgi.headers.put("stan", stan);
        // The same JSON string that is sent, so the signature covers exactly the body text.
        String body = reqParams == null || reqParams.get("param") == null ? null : reqParams.get("param").getValue();
        String sign = sign(body, ticket, stan);
        cgi.headers.put("sign", sign);
        cgi.headers.put("callerId", CharkhoneSdkApp.getContext().getPackageName());
        // A missing client id or version is sent as 0; for example, id 12 with no version gives
        // "12-0".
        cgi.headers.put("client", String.format(Locale.US, "%d-%d",
                CharkhoneSdkApp.getClientId() != null ? CharkhoneSdkApp.getClientId() : 0,
                CharkhoneSdkApp.getClientVersion() != null ? CharkhoneSdkApp.getClientVersion() : 0));
        cgi.headers.put("sdkVersion", String.valueOf(502));
        cgi.setOutputStream(out);
        cgi.cacheAllowed = isCacheAllowed();
        RequestExecutor handler = new HttpRequestExecutor(cgi, new RequestListener() {
            @Override
            public void onStateChanged(HttpRequest request, RequestState state) {
                // Throwing on the ERROR state makes execute fail, and the catch below then maps
                // the failure to an error code.
                if (RequestState.ERROR.equals(state))
                    throw new RuntimeException(request.error);
            }
        });
        try {
            handler.execute();
        } catch (Exception e) {
            // TLS handshake failures whose message mentions "current time" become 461; other
            // handshake failures become 460.
            if (cgi.exception.getCause() != null && cgi.exception.getCause() instanceof SSLHandshakeException) {
                if (cgi.exception.getCause().getMessage().contains("current time"))
                    throw new RequestException(461);
                throw new RequestException(460);
            }
            // Otherwise the HTTP status is used, or 98 when no status was recorded.
            throw new RequestException(cgi.statusCode == 0 ? 98 : cgi.statusCode);
        }


        // Runs only after a successful call, with the value stored under the sign key in
        // cgi.headers at that point.
        if (!verifySignature(stan, (ByteArrayOutputStream) out, cgi.headers.get("sign")))
            throw new RequestException(401);
    }

    private boolean verifySignature(String stan, ByteArrayOutputStream out, String sign) {
        try {
            if (publicKey == null)
                publicKey = generatePublicKey();

            // Uses the bundled Bouncy Castle SHA-256 RSA verifier through its wrapper methods
            // rather than java.security.Signature.
            DigestSignatureSpi s = new DigestSignatureSpi.SHA256();
            s.engineInitVerifyWrapper(publicKey);

            // Uses the default charset, whereas sign uses UTF-8. A UUID string is pure ASCII, so
            // both give the same bytes.
            if (stan != null)
                s.engineUpdateWrapper(stan.getBytes());

            s.engineUpdateWrapper(out.toByteArray());

            // A missing or malformed sign value, or a bad key, ends in the catch and counts as a
            // failed check.
            return s.engineVerifyWrapper(Base64.decode(sign, Base64.NO_WRAP));
        } catch (Exception e) {
            Log.e("JSonService", "Unable to verify response signature", e);
        }
        return false;
    }

    /**
     * Always true, so every request is built with caching allowed.
     */
    private boolean isCacheAllowed() {
        return true;
    }

}
