package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in backend server (stubs/): files. E18 hands out a Qiniu upload token and the
 * domain "<server url>files"; the Qiniu form upload (multipart POST of token, key, file to the
 * upload host, here the server's root) stores the file, which GET files/<key> serves back. Any
 * other GET is answered from stubs/standin/data/pages/<path> (agreement and H5 pages), else 404.
 */
final class FileRoutes implements Routes {
    private static final String FILES = "files";
    private static final Map<String, String> TYPES = Map.of("html", "text/html;charset=utf-8", "png", "image/png");
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.get("basedata/file/query/pubUpToken", this::upToken);
        router.post("", this::upload);
        router.get(FILES + "/*", this::download);
        router.get("*", this::page);
    }

    /** E18: ServerConfig {domain, token}; domain + "/" + key is the public URL of an upload. */
    private Reply upToken(Request request) {
        request.account();
        // Qiniu's form: accessKey:sign:encodedPutPolicy, whose policy the SDK reads before uploading.
        String policy = "{\"scope\":\"standin\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "standin:" + UUID.randomUUID().toString().replace("-", "") + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        state.uploadTokens.add(token);
        JSONObject config = new JSONObject(true);
        config.put("domain", state.url + FILES);
        config.put("token", token);
        return Reply.a(config);
    }

    /** Qiniu form upload: answers {key, hash} as Qiniu does, or {error} with 401 for a token E18 did not give. */
    private Reply upload(Request request) throws NoSuchAlgorithmException {
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> types = new HashMap<>();
        readParts(request, parts, types);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        byte[] file = parts.get("file");
        if (token == null || !state.uploadTokens.contains(token) || file == null) {
            JSONObject error = new JSONObject();
            error.put("error", file == null ? "file is empty" : "bad token");
            return Reply.json(error).status(file == null ? 400 : 401);
        }
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file);
        byte[] etag = new byte[21];
        etag[0] = 0x16;
        System.arraycopy(sha1, 0, etag, 1, 20);
        String hash = Base64.getUrlEncoder().encodeToString(etag);
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        String stored = key.replaceFirst("^/+", "");
        state.uploads.put(stored, file);
        state.uploadTypes.put(stored, types.getOrDefault("file", "application/octet-stream"));
        JSONObject answer = new JSONObject(true);
        answer.put("key", key);
        answer.put("hash", hash);
        return Reply.json(answer).header("X-Reqid", UUID.randomUUID().toString());
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*(\\S+)");

    /** Splits a multipart/form-data body into its fields (name → bytes, and content type when given). */
    private static void readParts(Request request, Map<String, byte[]> parts, Map<String, String> types) {
        String contentType = String.valueOf(request.header("Content-Type"));
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        byte[] delimiter = ("--" + contentType.substring(at + 9).split(";")[0].replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.bytes();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 2 <= body.length && body[pos + delimiter.length] != '-') {
            int headStart = pos + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headEnd + 4);
            if (headEnd < 0 || next < 0) {
                return;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher name = NAME.matcher(head);
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
                Matcher type = TYPE.matcher(head);
                if (type.find()) {
                    types.put(name.group(1), type.group(1));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** GET domain + "/" + key: the uploaded file. */
    private Reply download(Request request) {
        String key = request.param("*").replaceFirst("^/+", "");
        byte[] file = state.uploads.get(key);
        return file == null ? Reply.html(404, "not found") : Reply.bytes(200, state.uploadTypes.get(key), file);
    }

    /** Static pages and files from data/pages/ (e.g. ZLGPatientUserAgreement.html). */
    private Reply page(Request request) throws IOException {
        File root = new File(state.dataDir, "pages").getCanonicalFile();
        File file = new File(root, request.path).getCanonicalFile();
        if (!file.isFile() || !file.toPath().startsWith(root.toPath())) {
            System.err.println("stand-in server: no page for GET /" + request.path);
            return Reply.page(404, "404", "<p>Not found: /" + Reply.escape(request.path) + "</p>");
        }
        String name = file.getName();
        String type = TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream");
        return Reply.bytes(200, type, Files.readAllBytes(file.toPath()));
    }
}
