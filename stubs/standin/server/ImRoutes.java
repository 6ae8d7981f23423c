package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in backend server (stubs/): the IM history of orders, E68 of shared/API.md §4,
 * and the IM cloud's after-send callback that fills it. Table "imMessages" (no seed): UserMessage
 * rows {idorder, msgord (rising sequence), fuid (sender's IM id), tuid (receiver's), time (ms),
 * content (the elements in Tencent's REST shape [{MsgType, MsgContent}], handed out as JSON
 * text)}. E68 gives the caller's messages of the order (sent or received), newest first, msgSize
 * of them before msgSeq ("-1": from the newest). The callback (the IM stand-in POSTs each sent
 * message there when standin.im.callback points at <server>jzgxc/im/healthcard/callback) keeps a
 * message under the order that its custom element's Ext names; a message naming none is no order's.
 */
final class ImRoutes implements Routes {
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.get("jzgxc/im/healthcard/getOrderMessage", this::history);
        router.post("jzgxc/im/healthcard/callback", this::afterSend);
    }

    private Reply history(Request request) {
        String idOrder = request.required("idOrder", "订单号不能为空");
        String me = State.imIdentifier(request.account().getString("idPatientAccount"));
        String seq = request.param("msgSeq");
        long before = seq == null || "-1".equals(seq) ? Long.MAX_VALUE : Long.parseLong(seq);
        String size = request.param("msgSize");
        List<JSONObject> found = new ArrayList<>();
        for (Object row : state.table("imMessages")) {
            JSONObject message = (JSONObject) row;
            if (idOrder.equals(message.getString("idorder")) && message.getLongValue("msgord") < before
                    && (me.equals(message.getString("fuid")) || me.equals(message.getString("tuid")))) {
                found.add(message);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("msgord")).reversed());
        JSONArray rows = new JSONArray();
        for (JSONObject message : found.subList(0, Math.min(found.size(), size == null ? 20 : Integer.parseInt(size)))) {
            JSONObject row = new JSONObject(true);
            row.putAll(message);
            row.put("content", message.getJSONArray("content").toJSONString());
            rows.add(row);
        }
        JSONObject page = new JSONObject(true);
        page.put("userMessage", rows);
        return Reply.a(page);
    }

    /** Tencent's C2C.CallbackAfterSendMsg: {From_Account, To_Account, MsgTime (s), MsgBody}. */
    private Reply afterSend(Request request) {
        JSONObject sent = request.body();
        JSONArray body = sent.getJSONArray("MsgBody");
        for (int i = 0; i < body.size(); i++) {
            String ext = body.getJSONObject(i).getJSONObject("MsgContent").getString("Ext");
            if (!State.empty(ext)) {
                JSONObject message = new JSONObject(true);
                message.put("idorder", ext);
                message.put("msgord", state.newId());
                message.put("fuid", sent.getString("From_Account"));
                message.put("tuid", sent.getString("To_Account"));
                message.put("time", sent.getLongValue("MsgTime") * 1000);
                message.put("content", body);
                state.table("imMessages").add(message);
                break;
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("ActionStatus", "OK");
        answer.put("ErrorInfo", "");
        answer.put("ErrorCode", 0);
        return Reply.json(answer);
    }
}
