package standin.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in backend server (stubs/): evaluating an order, E53 and E54 of shared/API.md
 * §4. Table "commentSets" {tradeNo, clientSet (the stars' label
 * groups)}; an evaluation becomes a "comments" row as E52 reads it {idComm, idUsrCover (the
 * order's doctor), idOrder, nmSati, commCon, dtmCrt, affUsr (the patient as JSON text), commType,
 * cdGoodType}, and marks the order and its goods evaluated.
 */
final class EvaluateRoutes implements Routes {
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post("comment/set/p/queryCommSet", this::commentSet);
        router.post("jzgxc/order/patient/orderEvaluation", this::evaluate);
    }

    /** E53 (dev token): the comment set of the trade, clientSet as JSON text. */
    private Reply commentSet(Request request) {
        request.account();
        JSONObject set = state.find("commentSets", "tradeNo", request.required("tradeNo", "tradeNo不能为空"), "评价配置不存在");
        JSONObject answer = new JSONObject(true);
        answer.putAll(set);
        answer.put("clientSet", set.getJSONObject("clientSet").toJSONString());
        return Reply.a(answer);
    }

    /** E54: the patient's evaluation of a paid or done order of his, once. */
    private Reply evaluate(Request request) {
        JSONObject order = OrderRoutes.order(request, "idOrder");
        if ("1".equals(order.getString("fgEvaluated")) || !"3".equals(order.getString("orStatus")) && !"5".equals(order.getString("orStatus"))) {
            throw Reply.fail("该订单不能评价");
        }
        JSONObject comment = new JSONObject(true);
        comment.put("idComm", state.newId());
        comment.put("idUsrCover", order.getJSONObject("doctorInfos").get("idDoctorAccount"));
        comment.put("idOrder", order.get("idOrder"));
        comment.put("nmSati", request.required("nmSati", "请选择评分"));
        comment.put("commCon", request.required("commCon", "填写您的就医体验"));
        comment.put("dtmCrt", System.currentTimeMillis());
        comment.put("affUsr", request.param("affUsr"));
        comment.put("commType", request.param("commType"));
        comment.put("cdGoodType", request.param("cdGoodType"));
        state.table("comments").add(comment);
        order.put("fgEvaluated", "1");
        for (Object goods : order.getJSONArray("goodInfos")) {
            ((JSONObject) goods).put("fgEvaluated", "1");
        }
        return Reply.a(null);
    }
}
