package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the stand-in backend server (stubs/): the app's releases, E20 of shared/API.md §4 and the
 * update package it names. Table "versions" {ver (digits, e.g. "201" for 2.0.1), des, upgrade
 * (true = a forced update)}, not seeded: a test or a run adds a row to publish a release.
 */
final class AppRoutes implements Routes {
    private static final String P = "jzgxc/app/android/patient/";
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.get(P + "version", this::version);
        router.get(P + "apk/{ver}", this::apk);
    }

    /**
     * E20: the newest release above the app's ver {new: true, upgrade (some newer release is
     * forced), lastest, des, url of its package}, or {new: false}.
     */
    private Reply version(Request request) {
        int ver = Integer.parseInt(request.required("ver", "缺少版本号"));
        JSONObject latest = null;
        boolean forced = false;
        for (Object row : state.table("versions")) {
            JSONObject release = (JSONObject) row;
            if (release.getIntValue("ver") > ver) {
                forced |= release.getBooleanValue("upgrade");
                if (latest == null || release.getIntValue("ver") > latest.getIntValue("ver")) {
                    latest = release;
                }
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("new", latest != null);
        if (latest != null) {
            answer.put("upgrade", forced);
            answer.put("lastest", latest.getString("ver"));
            answer.put("des", latest.getString("des"));
            answer.put("url", state.url + P + "apk/" + latest.getString("ver"));
        }
        return Reply.a(answer);
    }

    /** The update package of a release: a zip (as an APK is) holding its version and description. */
    private Reply apk(Request request) throws IOException {
        JSONObject release = state.find("versions", "ver", request.param("ver"));
        if (release == null) {
            return Reply.html(404, "no such release");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/release.txt"));
            zip.write((release.getString("ver") + "\n" + release.getString("des")).getBytes(StandardCharsets.UTF_8));
        }
        return Reply.bytes(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }
}
