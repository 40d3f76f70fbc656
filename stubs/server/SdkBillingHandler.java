// Stands in for: the billing server of the in-app purchase SDK net.melsafen.jhub (its "ws/..."
// endpoints), which is not available here. Every membership query is answered "not paid", whatever
// is sent; the one payment method offered is the operator's (MTN), and its SMS sign-in and payment
// are refused (error 500, "service not available"). Like the real server it signs each answer (SHA256withRSA
// over the request's stan, then the body) with its own key pair, made at start; the app holds no key
// that accepts it, and trusting it (publicKey) still gets no paid answer.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

public final class SdkBillingHandler implements HttpHandler {

    private static final KeyPair KEYS = newKeyPair();
    /** The public key the answers are signed for, Base64 of its X.509 form. */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath().replaceFirst("^/ws/", "").replaceAll("/$", "");
        JsonObject answer = new JsonObject();
        switch (path) {
            case "inApp2/query":
                answer.addProperty("paid", false);
                answer.addProperty("articleId", 1);
                answer.addProperty("type", "Subscription_Month");
                answer.addProperty("title", "membership");
                break;
            case "factor/paymentMethods":
                JsonArray methods = new JsonArray();
                methods.add("MTN");
                answer.add("methods", methods);
                break;
            case "account/msisdn":
                break;
            default:
                answer.addProperty("errorCode", 500);
                break;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("sign", sign(exchange.getRequestHeaders().getFirst("stan"), body));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sign(String stan, byte[] body) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KEYS.getPrivate());
            if (stan != null) {
                signature.update(stan.getBytes(StandardCharsets.UTF_8));
            }
            signature.update(body);
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
