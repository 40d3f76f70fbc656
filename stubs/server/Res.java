// Stands in for: the answers of the app's content and user-data API server (not available here);
// one HTTP answer of the replacement server in stubs/server: a status and a JSON or file body.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class Res {

    private static final Gson GSON = new Gson();

    final int status;
    final String contentType;
    final byte[] body;

    private Res(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Res json(int status, JsonElement element) {
        return new Res(status, "application/json; charset=utf-8",
                GSON.toJson(element).getBytes(StandardCharsets.UTF_8));
    }

    static Res ok(JsonElement element) {
        return json(200, element);
    }

    /** An empty JSON object with the given status. */
    static Res empty(int status) {
        return json(status, new JsonObject());
    }

    /** A refusal the app can show: {"error": message}. */
    static Res error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return json(status, o);
    }

    static Res bytes(String contentType, byte[] body) {
        return new Res(200, contentType, body);
    }
}
