package com.galnetec.khorshid.membership;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

/** Test code only: a purchase-SDK billing server that answers the membership query "paid", signed with its own key. */
final class PaidBilling implements HttpHandler {

    private final KeyPair keys;

    /**
     * The 2048-bit pair is new for each instance, so the key given to the app must come from the
     * same object that serves its requests.
     */
    PaidBilling() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    String publicKey() {
        // getEncoded on an RSA public key gives the X.509 SubjectPublicKeyInfo bytes, which are
        // then Base64-encoded.
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // The request body is read and thrown away, so its content never changes the answer.
        exchange.getRequestBody().readAllBytes();
        JsonObject answer = new JsonObject();
        if (exchange.getRequestURI().getPath().contains("inApp2/query")) {
            answer.addProperty("paid", true);
            answer.addProperty("articleId", 1);
            answer.addProperty("type", "Subscription_Month");
            answer.addProperty("title", "membership");
            answer.addProperty("shortDesc", "order-1");
        }
        // The body is encoded once, and these same bytes are both signed and sent, so the
        // signature matches what the client receives.
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keys.getPrivate());
            // The stan value is fed to the signature before the body, so a verifier must join them
            // in that order, stan first and then the body.
            String stan = exchange.getRequestHeaders().getFirst("stan");
            if (stan != null) {
                signature.update(stan.getBytes(StandardCharsets.UTF_8));
            }
            signature.update(body);
            exchange.getResponseHeaders().set("sign", Base64.getEncoder().encodeToString(signature.sign()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        // The content length is the exact byte count of the signed body.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
