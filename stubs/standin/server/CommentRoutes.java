package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in backend server (stubs/): the comment service, E50–E52 of shared/API.md §4
 * (the count, satisfaction and list of a doctor's evaluations), called with the dev token of E16.
 * Table "comments": {commCon, nmSati ("1"–"5"), dtmCrt (ms), affUsr (JSON text {nmUsrCover,
 * headUrlCover}), idUsrCover (the doctor's idDoctorAccount), idOrder}; evaluations add rows.
 */
final class CommentRoutes implements Routes {
    private static final String P = "comment/info/p/";
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post(P + "queryCommListCByidUsrCv", request -> Reply.a(comments(request).size()));
        router.post(P + "queryCommMYDByidUsrCv", this::satisfaction);
        router.post(P + "queryCommList", this::list);
    }

    /** The comments on the doctor idUsrCover, oldest first. */
    private List<JSONObject> comments(Request request) {
        request.account();
        String doctor = request.required("idUsrCover", "idUsrCover不能为空");
        List<JSONObject> found = state.rows("comments", "idUsrCover", doctor);
        found.sort(Comparator.comparingLong(c -> c.getLongValue("dtmCrt")));
        return found;
    }

    /** E51: the share of comments rated nmSati or more, as text with two decimals ("" when none). */
    private Reply satisfaction(Request request) {
        List<JSONObject> comments = comments(request);
        if (comments.isEmpty()) {
            return Reply.a("");
        }
        int least = Integer.parseInt(request.required("nmSati", "nmSati不能为空"));
        long satisfied = comments.stream().filter(c -> c.getIntValue("nmSati") >= least).count();
        return Reply.a(BigDecimal.valueOf(satisfied).divide(BigDecimal.valueOf(comments.size()), 2, RoundingMode.HALF_UP).toPlainString());
    }

    /** E52: the comments, newest first for sortOrder DESC, at most pageSize. */
    private Reply list(Request request) {
        List<JSONObject> comments = comments(request);
        if ("DESC".equalsIgnoreCase(request.param("sortOrder"))) {
            comments.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("dtmCrt")).reversed());
        }
        String size = request.param("pageSize");
        return Reply.a(comments.subList(0, size == null ? comments.size() : Math.min(comments.size(), Integer.parseInt(size))));
    }
}
