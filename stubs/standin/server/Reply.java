package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in backend server (stubs/): one HTTP answer, with builders for the envelopes
 * A (TypedRequest and health news) and B (ApiRequest) of shared/API.md §3.2, raw JSON, HTML pages
 * and files.
 */
public final class Reply {
    static final String JSON_TYPE = "application/json;charset=utf-8";

    final int status;
    final String type;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    /** Envelope A, success: {header:{errcode:0,errmsg:""},data}; null data ("nothing") is omitted. */
    public static Reply a(Object data) {
        return aEnvelope(0, "", data);
    }

    /** Envelope A, failure; errcode 702010415 makes the app clear its stored login. */
    public static Reply aError(int errcode, String errmsg) {
        return aEnvelope(errcode, errmsg, null);
    }

    /** The same reply with another HTTP status. */
    public Reply status(int status) {
        Reply reply = bytes(status, type, body);
        reply.headers.putAll(headers);
        return reply;
    }

    /** Thrown from a handler: envelope A failure with errcode 1, the app toasts errmsg. */
    public static Stop fail(String errmsg) {
        return aError(1, errmsg).stop();
    }

    private static Reply aEnvelope(int errcode, String errmsg, Object data) {
        JSONObject header = new JSONObject(true);
        header.put("errcode", errcode);
        header.put("errmsg", errmsg);
        JSONObject o = new JSONObject(true);
        o.put("header", header);
        o.put("data", data);
        return json(o);
    }

    /** Envelope B, success: {status:1,success}. */
    public static Reply b(Object success) {
        JSONObject o = new JSONObject(true);
        o.put("status", 1);
        o.put("success", success);
        return json(o);
    }

    /** Envelope B, failure: {status,error}; 1029 = patient not logged in. */
    public static Reply bError(int status, String error) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("error", error);
        return json(o);
    }

    /** Any JSON value as the whole body, status 200; null map values are left out. */
    public static Reply json(Object value) {
        return bytes(200, JSON_TYPE, JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(int status, String page) {
        return bytes(status, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(int status, String type, byte[] body) {
        return new Reply(status, type, body);
    }

    /** A plain page with a title and body HTML, for the page URLs a WebView loads. */
    public static Reply page(int status, String title, String bodyHtml) {
        return html(status, "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title)
                + "</title></head><body>" + bodyHtml + "</body></html>");
    }

    /** Text for HTML (element text, quoted attributes and quoted JS strings inside them). */
    public static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Stop stop() {
        return new Stop(this);
    }

    void send(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Ends a handler early with the reply it carries (e.g. a failed login check). */
    public static final class Stop extends RuntimeException {
        public final Reply reply;

        Stop(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }
}
