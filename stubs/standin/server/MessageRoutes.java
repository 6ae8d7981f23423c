package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in backend server (stubs/): the message service, E77–E80 of shared/API.md §4
 * (the patient's system and order notices), called with the dev token of E16. Table "notices":
 * MessageVo rows {id, msgType ("sys" | "order"), busMsgType, sendTime (ms), body:
 * {title, content, id (the order, prescription ...), detailsFlag, msgType}} + idPatient and read.
 * The unread notices are the new ones: E77 counts them, E78 hands them out and marks them read.
 * The history (E79) pages the read ones, newest first, 10 after the notice last_id ("-1": from the
 * newest).
 */
final class MessageRoutes implements Routes {
    private static final String P = "message/info/p/msg/";
    private static final int PAGE = 10;
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post(P + "num", request -> {
            JSONObject counts = new JSONObject(true);
            for (String type : new String[]{"order", "sys"}) {
                counts.put(type, notices(request, type).stream().filter(n -> !n.getBooleanValue("read")).count());
            }
            return ack(counts.toJSONString());
        });
        router.post(P + "new", request -> {
            List<JSONObject> unread = new ArrayList<>();
            for (JSONObject notice : notices(request, header(request, "msgType"))) {
                if (!notice.getBooleanValue("read")) {
                    notice.put("read", true);
                    unread.add(notice);
                }
            }
            return ack(page(unread));
        });
        router.post(P + "his", this::history);
        router.post(P + "del", request -> {
            state.table("notices").remove(request.own("notices", "id", header(request, "msgId"), "消息不存在"));
            return Reply.a(null);
        });
    }

    /** E79: the read notices of the type after last_id, at most 10. */
    private Reply history(Request request) {
        String param = request.body().getJSONObject("msgBody").getString("param");
        String lastId = JSON.parseObject(param).getString("last_id");
        List<JSONObject> all = notices(request, header(request, "msgType"));
        int from = "-1".equals(lastId) ? 0 : all.size();
        for (int i = 0; i < all.size(); i++) {
            from = all.get(i).getString("id").equals(lastId) ? i + 1 : from;
        }
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject notice : all.subList(from, all.size())) {
            if (notice.getBooleanValue("read") && page.size() < PAGE) {
                page.add(notice);
            }
        }
        return ack(page(page));
    }

    private static String header(Request request, String name) {
        JSONObject header = request.body().getJSONObject("msgHeader");
        return header == null ? null : header.getString(name);
    }

    /** The caller's notices of the type (all types for null), newest first. */
    private List<JSONObject> notices(Request request, String type) {
        List<JSONObject> found = state.rows("notices", "idPatient", request.patient().getString("idPatient"));
        found.removeIf(notice -> type != null && !type.equals(notice.getString("msgType")));
        found.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("sendTime")).reversed());
        return found;
    }

    /** MessageVo rows: the notices without their owner fields, each body as JSON text. */
    private static String page(List<JSONObject> notices) {
        JSONArray rows = new JSONArray();
        for (JSONObject notice : notices) {
            JSONObject vo = new JSONObject(true);
            vo.putAll(notice);
            vo.remove("idPatient");
            vo.remove("read");
            vo.put("body", notice.getJSONObject("body").toJSONString());
            rows.add(vo);
        }
        return rows.toJSONString();
    }

    private static Reply ack(String ack) {
        JSONObject data = new JSONObject(true);
        data.put("ack", ack);
        return Reply.a(data);
    }
}
