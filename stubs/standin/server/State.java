package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the stand-in backend server (stubs/): everything the server knows, in memory. At start
 * every data/NAME.json (a JSON array) becomes the table NAME; handlers read and change the tables
 * and the maps below. The server handles one request at a time while holding this object's lock;
 * test code reads through the synchronized methods.
 */
public final class State {
    /** The server's base URL, e.g. "http://127.0.0.1:8089/". */
    public final String url;
    /** The seed data directory (system property standin.data, default stubs/standin/data). */
    public final File dataDir;
    private final Map<String, JSONArray> tables = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Login and dev tokens → idPatientAccount. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Qiniu upload tokens handed out by E18. */
    final Set<String> uploadTokens = new HashSet<>();
    /** Uploaded files by key (without leading "/"), and their content types. */
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> uploadTypes = new HashMap<>();
    private long lastId = 100000;

    State(File dataDir, String url) {
        this.url = url;
        this.dataDir = dataDir;
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IllegalStateException("stand-in server: no data directory " + dataDir.getAbsolutePath());
        }
        for (File file : files) {
            try {
                tables.put(file.getName().replaceFirst("\\.json$", ""), JSON.parseArray(Files.readString(file.toPath())));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The live table NAME (seeded from data/NAME.json; a new empty one if there is no such file). */
    public synchronized JSONArray table(String name) {
        return tables.computeIfAbsent(name, n -> new JSONArray());
    }

    /** The rows of a table whose field equals the value (compared as text). */
    public synchronized List<JSONObject> rows(String table, String field, Object value) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : table(table)) {
            JSONObject o = (JSONObject) row;
            if (value != null && Objects.equals(o.getString(field), String.valueOf(value))) {
                rows.add(o);
            }
        }
        return rows;
    }

    /** The first row of a table whose field equals the value (compared as text), or null. */
    public synchronized JSONObject find(String table, String field, Object value) {
        List<JSONObject> rows = rows(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Like find, but no such row ends the call with envelope A errmsg. */
    public JSONObject find(String table, String field, Object value, String errmsg) {
        JSONObject row = find(table, field, value);
        if (row == null) {
            throw Reply.fail(errmsg);
        }
        return row;
    }

    /** Whether a value is missing, or text of blanks only. */
    public static boolean empty(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }

    /** Whether the text holds the part, letter case aside. */
    public static boolean contains(String text, String part) {
        return text != null && text.toLowerCase().contains(part.toLowerCase());
    }

    /** The epoch milliseconds of a date and time of this machine's zone. */
    public static long millis(LocalDateTime at) {
        return at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The IM identifier of a patient account. */
    public static String imIdentifier(String idPatientAccount) {
        return "P_PRO_" + idPatientAccount;
    }

    /** A new id, unique in this server, as text. */
    public String newId() {
        return String.valueOf(++lastId);
    }

    void putSmsCode(String phone, String code) {
        smsCodes.put(phone, code);
    }

    /** Test hook: the last SMS code sent to a phone (E1), or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A new token (login or dev) for the account. */
    public String newToken(JSONObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.getString("idPatientAccount"));
        return token;
    }

    public void dropToken(String token) {
        tokens.remove(token);
    }

    /** The account (row of table "accounts") a token belongs to, or null. */
    public JSONObject accountByToken(String token) {
        return token == null ? null : find("accounts", "idPatientAccount", tokens.get(token));
    }

    /** The patient record (row of table "patients") of an account. */
    public JSONObject patientOf(JSONObject account) {
        return find("patients", "idPatient", account.getString("idPatient"));
    }

    /** Test hook: the bytes of an uploaded file by its key, or null. */
    public synchronized byte[] upload(String key) {
        return uploads.get(key.replaceFirst("^/+", ""));
    }
}
