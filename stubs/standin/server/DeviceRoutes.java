package standin.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in backend server (stubs/): measuring devices, E30–E34 of shared/API.md §4.
 * Tables: "devices" (the catalogue, EquipmentBean rows; linkTypeSph "2" blood
 * pressure, "3" sugar; typePosition "1" = a cuff with the slots A and B) and "boundDevices" (a
 * catalogue row bound by a patient: + idUserSphList, idPatient, cdSph, nmPosition "A", "B",
 * "A+B", or "0" on a device without slots). A slot, or a device without slots, has one patient.
 */
final class DeviceRoutes implements Routes {
    private static final String P = "jzgxp/sph/";
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post(P + "qry", request -> Reply.a(state.rows("boundDevices", "idPatient", request.patient().getString("idPatient"))));
        router.get(P + "v2/list/{type}", this::catalogue);
        router.get(P + "qryBindStatus", this::bindStatus);
        router.post(P + "bind", this::bind);
        router.get(P + "relieve/{cdSph}", this::unbind);
    }

    /** E31 */
    private Reply catalogue(Request request) {
        request.account();
        return Reply.a(state.rows("devices", "linkTypeSph", request.param("type")));
    }

    /** "1" when a binding of the code holds the slot; with overlap, A+B and A or B hold each other. */
    private String taken(String cdSph, String slot, boolean overlap) {
        for (JSONObject row : state.rows("boundDevices", "cdSph", cdSph)) {
            String position = row.getString("nmPosition");
            if (position.equals(slot) || overlap && (position.equals("A+B") || slot.equals("A+B"))) {
                return "1";
            }
        }
        return "0";
    }

    /** E32 */
    private Reply bindStatus(Request request) {
        request.account();
        String cdSph = request.required("cdSph", "设备编码不能为空");
        JSONObject status = new JSONObject(true);
        status.put("aStatus", taken(cdSph, "A", true));
        status.put("bStatus", taken(cdSph, "B", true));
        status.put("abStatus", taken(cdSph, "A+B", false));
        return Reply.a(status);
    }

    /** E33: binds a catalogue device by its code, into a free slot where the device has slots. */
    private Reply bind(Request request) {
        String idPatient = request.patient().getString("idPatient");
        String cdSph = request.required("cdSph", "请输入设备编码");
        JSONObject device = state.find("devices", "typeSph", request.param("typeSph"), "设备型号不存在");
        String position = "0";
        if ("1".equals(device.getString("typePosition"))) {
            position = request.param("nmPosition");
            if (!"A".equals(position) && !"B".equals(position) && !"A+B".equals(position)) {
                throw Reply.fail("请选择要绑定的档位");
            }
            if ("1".equals(taken(cdSph, position, true))) {
                throw Reply.fail("该档位已被绑定");
            }
        } else if (!state.rows("boundDevices", "cdSph", cdSph).isEmpty()) {
            throw Reply.fail("该设备已被绑定");
        }
        JSONObject row = new JSONObject(true);
        row.putAll(device);
        row.put("idUserSphList", state.newId());
        row.put("idPatient", idPatient);
        row.put("cdSph", cdSph);
        row.put("nmPosition", position);
        state.table("boundDevices").add(row);
        return Reply.a(null);
    }

    /** E34: the caller's binding of the code goes. */
    private Reply unbind(Request request) {
        for (JSONObject row : state.rows("boundDevices", "idPatient", request.patient().getString("idPatient"))) {
            if (row.getString("cdSph").equals(request.param("cdSph"))) {
                state.table("boundDevices").remove(row);
                return Reply.a(null);
            }
        }
        throw Reply.fail("设备未绑定");
    }
}
