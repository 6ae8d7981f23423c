package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Part of the stand-in backend server (stubs/): the patient's delivery addresses, E73–E76 of
 * shared/API.md §4. Table "addresses": Address rows {idAddr, nmPern, phone, nmProvince, nmCity,
 * nmCounty, community, address, fgDef ("1" default), dcLng, dcLat} + idPatient. A patient has at
 * most one default address: making one default clears the others.
 */
final class AddressRoutes implements Routes {
    private static final String P = "jzgxp/mypatientaddr/";
    private static final String[] FIELDS = {"nmPern", "phone", "nmProvince", "nmCity", "nmCounty", "community",
            "address", "dcLng", "dcLat", "fgDef"};
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.get(P + "patiAddrList", this::list);
        router.post(P + "patiAddrAdd", request -> save(request, new JSONObject(true)));
        router.post(P + "patiAddrEdit", request -> save(request, request.own("addresses", "idAddr", request.param("idAddr"), "地址不存在")));
        router.get(P + "patiAddrRemove/{idAddr}", request -> {
            state.table("addresses").remove(request.own("addresses", "idAddr", request.param("idAddr"), "地址不存在"));
            return Reply.a(null);
        });
    }

    /** E73: the caller's addresses, the default first. */
    private Reply list(Request request) {
        String idPatient = request.patient().getString("idPatient");
        JSONArray rows = new JSONArray();
        for (JSONObject address : state.rows("addresses", "idPatient", idPatient)) {
            rows.add("1".equals(address.getString("fgDef")) ? 0 : rows.size(), address);
        }
        return Reply.a(Map.of("rows", rows));
    }

    /** E74 (a new row) and E75 (the caller's row): the fields sent are stored; answers 1. */
    private Reply save(Request request, JSONObject address) {
        String idPatient = request.patient().getString("idPatient");
        request.required("nmPern", "请输入收货人");
        request.required("phone", "请输入联系电话");
        request.required("address", "请填写详细地址");
        for (String field : FIELDS) {
            if (request.param(field) != null) {
                address.put(field, request.param(field));
            }
        }
        if (!address.containsKey("idAddr")) {
            address.put("idAddr", state.newId());
            address.put("idPatient", idPatient);
            state.table("addresses").add(address);
        }
        if ("1".equals(address.getString("fgDef"))) {
            for (JSONObject other : state.rows("addresses", "idPatient", idPatient)) {
                if (other != address) {
                    other.put("fgDef", "0");
                }
            }
        }
        return Reply.a(1);
    }
}
