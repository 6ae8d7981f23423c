/*
 * Serves the account endpoints over tables shared through State: register keeps the State and
 * binds each path to a handler. SMS-code login, registration, password reset and phone change all
 * check the code against the last one issued for that phone. newAccount creates an account row and
 * a patient row that point at each other through idPatientAccount and idPatient. Merging moves the
 * account onto an unowned hospital record found by its registered phone.
 */
package standin.server;

import static standin.server.State.empty;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.UUID;

/**
 * Part of the stand-in backend server (stubs/): accounts and the patient, E1–E17 of shared/API.md
 * §4 (E18, the upload token, is in FileRoutes). Tables: "accounts" {idPatientAccount, phone,
 * password (as the app sends it), idPatient} and "patients" (PatientInfo rows; those without
 * idPatientAccount are hospital records that a login with the same phone may merge, E9),
 * "regions" {cd, nm, parent} for E17.
 */
final class AccountRoutes implements Routes {
    private static final String P = "jzgxp/myinfopatient/";
    private final SecureRandom random = new SecureRandom();
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.get(P + "sendSms", this::sendSms);
        router.post(P + "login", this::login);
        router.post(P + "regService", this::register);
        router.post(P + "forgetPass", this::forgetPassword);
        router.post(P + "setPass", this::setPassword);
        router.post(P + "updatePass", this::updatePassword);
        router.post(P + "updateUserPhone", this::updatePhone);
        router.post(P + "logout", this::logout);
        router.post(P + "mergePatient", this::mergePatient);
        router.get(P + "findPatient", request -> Reply.a(request.patient()));
        router.post(P + "savePatient", this::savePatient);
        router.get("jzgxp/doc/myinfopatient/query/patient/{idCert}/2", this::idCertState);
        router.get(P + "findInsCertUrl", this::insCertUrl);
        router.get(P + "insCert", this::insCertPage);
        router.post(P + "savePatientVerified", this::saveVerified);
        router.get(P + "goVerified", this::verifyPage);
        router.get("jzgxp/comm/queryToken", request -> Reply.a(state.newToken(request.account())));
        router.get("jzgxp/comm/regon/pretty", this::regions);
    }

    /** E1: a new 6-digit code for the phone, kept and printed (the SMS gateway is this log). */
    private Reply sendSms(Request request) {
        String phone = request.required("phone", "手机号不能为空");
        String code = String.format("%06d", random.nextInt(1000000));
        state.putSmsCode(phone, code);
        System.out.println("stand-in SMS to " + phone + ": " + code);
        return Reply.a(null);
    }

    private void checkCode(Request request, String phone) {
        String code = request.param("code");
        if (code == null || !code.equals(state.lastSmsCode(phone))) {
            throw Reply.fail("验证码错误");
        }
    }

    private static boolean hasPassword(JSONObject account) {
        return !empty(account.getString("password"));
    }

    private JSONObject newAccount(String phone, String password) {
        JSONObject patient = new JSONObject(true);
        JSONObject account = new JSONObject(true);
        account.put("idPatientAccount", state.newId());
        account.put("phone", phone);
        account.put("password", password);
        account.put("idPatient", state.newId());
        patient.put("idPatientAccount", account.get("idPatientAccount"));
        patient.put("idPatient", account.get("idPatient"));
        patient.put("phoneRg", phone);
        patient.put("comTele", phone);
        patient.put("uuid", UUID.randomUUID().toString().replace("-", ""));
        patient.put("idtStatus", "0");
        state.table("accounts").add(account);
        state.table("patients").add(patient);
        return account;
    }

    /** E2: type "1" compares code with the stored password, type "0" with the SMS code (an unknown phone gets an account without password). */
    private Reply login(Request request) {
        String phone = request.required("phone", "手机号不能为空");
        String code = request.required("code", "请输入密码或验证码");
        JSONObject account = state.find("accounts", "phone", phone);
        if ("0".equals(request.param("type"))) {
            checkCode(request, phone);
            if (account == null) {
                account = newAccount(phone, null);
            }
        } else if (account == null || !hasPassword(account) || !code.equals(account.getString("password"))) {
            throw Reply.fail("账号或密码错误");
        }
        String id = account.getString("idPatientAccount");
        JSONObject patient = state.patientOf(account);
        JSONObject login = new JSONObject(true);
        login.put("token", state.newToken(account));
        login.put("pwd", hasPassword(account));
        login.put("svSetStatus", hasPassword(account) ? 1 : 0);
        login.put("imIdentifier", State.imIdentifier(id));
        // The IM user signature here is a random UUID, not a signature computed for the identifier
        // as the IM service requires.
        login.put("imUserSig", UUID.randomUUID().toString());
        login.put("gxyUserId", patient.getString("idPatient"));
        login.put("insCertUrl", insCertUrl(patient));
        JSONObject other = mergeCandidate(account);
        if (other != null) {
            JSONObject merge = new JSONObject(true);
            merge.put("nmPatient", other.get("nmPatient"));
            merge.put("idCert", other.get("idCert"));
            login.put("accountMerge", merge);
        }
        login.put("patient", patient);
        return Reply.a(login);
    }

    /** A hospital patient record (no account) registered with the account's phone, or null. */
    private JSONObject mergeCandidate(JSONObject account) {
        for (JSONObject patient : state.rows("patients", "phoneRg", account.getString("phone"))) {
            if (patient.get("idPatientAccount") == null) {
                return patient;
            }
        }
        return null;
    }

    /** E3 */
    private Reply register(Request request) {
        String phone = request.required("phone", "手机号不能为空");
        String password = request.required("password", "密码不能为空");
        checkCode(request, phone);
        if (state.find("accounts", "phone", phone) != null) {
            throw Reply.fail("该账号已经注册过！");
        }
        newAccount(phone, password);
        return Reply.a(null);
    }

    /** E4 */
    private Reply forgetPassword(Request request) {
        String phone = request.required("phone", "手机号不能为空");
        String password = request.required("newPwd", "密码不能为空");
        checkCode(request, phone);
        JSONObject account = state.find("accounts", "phone", phone);
        if (account == null) {
            throw Reply.fail("该账号未注册");
        }
        account.put("password", password);
        return Reply.a(null);
    }

    /** E5 */
    private Reply setPassword(Request request) {
        JSONObject account = request.account();
        account.put("password", request.required("password", "密码不能为空"));
        return Reply.a(null);
    }

    /** E6 */
    private Reply updatePassword(Request request) {
        JSONObject account = request.account();
        if (!request.required("oldPwd", "请输入原密码").equals(account.getString("password"))) {
            throw Reply.fail("原密码错误");
        }
        account.put("password", request.required("newPwd", "密码不能为空"));
        return Reply.a(null);
    }

    /** E7: oldPhone is the patient's comTele as the app holds it; the code was sent to newPhone. */
    private Reply updatePhone(Request request) {
        JSONObject account = request.account();
        JSONObject patient = state.patientOf(account);
        String oldPhone = request.param("oldPhone");
        String newPhone = request.required("newPhone", "手机号不能为空");
        if (!account.getString("phone").equals(oldPhone) && !String.valueOf(patient.get("comTele")).equals(oldPhone)) {
            throw Reply.fail("原手机号不符");
        }
        if (!String.valueOf(request.param("password")).equals(account.getString("password"))) {
            throw Reply.fail("密码错误");
        }
        checkCode(request, newPhone);
        if (state.find("accounts", "phone", newPhone) != null) {
            throw Reply.fail("该手机号已注册");
        }
        account.put("phone", newPhone);
        patient.put("phoneRg", newPhone);
        patient.put("comTele", newPhone);
        return Reply.a(null);
    }

    /** E8: the token of the call stops working. */
    private Reply logout(Request request) {
        state.dropToken(request.token());
        return Reply.a(null);
    }

    /** E9: "1" when idCertSuffix is the last 4 characters of the hospital record's idCert; the account then takes that record. */
    private Reply mergePatient(Request request) {
        JSONObject account = request.account();
        JSONObject other = mergeCandidate(account);
        String suffix = String.valueOf(request.param("idCertSuffix"));
        String idCert = other == null ? "" : String.valueOf(other.get("idCert"));
        if (other == null || !account.getString("phone").equals(request.param("phoneRg"))
                || idCert.length() <= 4 || !idCert.substring(idCert.length() - 4).equalsIgnoreCase(suffix)) {
            return Reply.a("0");
        }
        state.table("patients").remove(state.patientOf(account));
        other.put("idPatientAccount", account.get("idPatientAccount"));
        account.put("idPatient", other.get("idPatient"));
        return Reply.a("1");
    }

    /** E11: saves the fields sent; codes "-1" keep the stored region codes. A name and an ID card make the patient certified ("1"). */
    private Reply savePatient(Request request) {
        JSONObject patient = request.patient();
        String idCert = request.param("idCert");
        if (!empty(idCert) && idCertTaken(idCert, patient)) {
            throw Reply.fail("该身份证已存在");
        }
        for (String field : new String[] {"nmPatient", "cdSex", "nmSex", "idCert", "comTele", "imgPatient"}) {
            if (request.param(field) != null) {
                patient.put(field, request.param(field));
            }
        }
        for (String level : new String[] {"Prov", "City", "County"}) {
            String code = request.param("cdAddr" + level);
            if (code != null && !code.equals("-1")) {
                patient.put("cdAddr" + level, code);
            }
            if (request.param("addr" + level) != null) {
                patient.put("addr" + level, request.param("addr" + level));
            }
        }
        String bod = request.param("bod");
        if (!empty(bod)) {
            LocalDate date = LocalDate.parse(bod);
            patient.put("bod", State.millis(date.atStartOfDay()));
            patient.put("age", String.valueOf(Period.between(date, LocalDate.now()).getYears()));
        }
        if (!"3".equals(patient.get("idtStatus")) && !empty(patient.get("nmPatient")) && !empty(patient.get("idCert"))) {
            patient.put("idtStatus", "1");
        }
        return Reply.a(patient);
    }

    private boolean idCertTaken(String idCert, JSONObject own) {
        for (Object row : state.table("patients")) {
            if (row != own && idCert.equalsIgnoreCase(((JSONObject) row).getString("idCert"))) {
                return true;
            }
        }
        return false;
    }

    /** E12: "0" = no other patient has this ID card, "1" = taken. */
    private Reply idCertState(Request request) {
        JSONObject account = request.accountOrNull();
        JSONObject own = account == null ? null : state.patientOf(account);
        return Reply.a(idCertTaken(request.param("idCert"), own) ? "1" : "0");
    }

    private String insCertUrl(JSONObject patient) {
        return state.url + P + "insCert?uuid=" + patient.getString("uuid");
    }

    /** E13 */
    private Reply insCertUrl(Request request) {
        JSONObject data = new JSONObject();
        data.put("insCertUrl", insCertUrl(request.patient()));
        return Reply.a(data);
    }

    /** The insurance e-certificate page that E13 and E2 point to. */
    private Reply insCertPage(Request request) {
        JSONObject patient = state.find("patients", "uuid", request.param("uuid"));
        if (patient == null) {
            return Reply.page(404, "医保电子凭证", "<p>未找到该患者</p>");
        }
        String idCert = String.valueOf(patient.get("idCert"));
        String masked = idCert.length() > 8 ? idCert.substring(0, 4) + "**********" + idCert.substring(idCert.length() - 4) : idCert;
        return Reply.page(200, "医保电子凭证", "<h3>医保电子凭证</h3><p>姓名：" + Reply.escape(patient.get("nmPatient"))
                + "</p><p>身份证：" + Reply.escape(masked) + "</p><p>状态：" + ("3".equals(patient.get("idtStatus")) ? "已激活" : "未激活") + "</p>");
    }

    /** E14: the patient of the page's back(data, 1) call is face-verified ("3"). */
    private Reply saveVerified(Request request) {
        JSONObject patient = request.patient();
        if (!patient.getString("idPatient").equals(request.param("idPatient"))) {
            throw Reply.fail("认证信息不符");
        }
        patient.put("idtStatus", "3");
        patient.put("twPy", request.param("twPy"));
        return Reply.a(null);
    }

    /** E15: the real-name page of the token's patient; its buttons call the app's ZlgWebView bridge. */
    private Reply verifyPage(Request request) {
        JSONObject account = request.accountOrNull();
        if (account == null) {
            return Reply.page(401, "实名认证", "<p>登录已失效，请重新登录</p>");
        }
        JSONObject patient = state.patientOf(account);
        return Reply.page(200, "实名认证", "<h3>实名认证</h3><p>姓名：" + Reply.escape(patient.get("nmPatient"))
                + "</p><p>身份证：" + Reply.escape(patient.get("idCert")) + "</p>"
                + "<button onclick=\"ZlgWebView.toCamera('" + Reply.escape(patient.get("idCert")) + "',1,2)\">人脸识别</button>"
                + "<button onclick=\"ZlgWebView.back('" + Reply.escape(patient.get("idPatient")) + "',1)\">完成认证</button>");
    }

    /** E17: the regions under idRegn ("0" = provinces). */
    private Reply regions(Request request) {
        String parent = request.param("idRegn");
        JSONArray list = new JSONArray();
        for (JSONObject region : state.rows("regions", "parent", empty(parent) ? "0" : parent)) {
            JSONObject item = new JSONObject(true);
            item.put("cd", region.get("cd"));
            item.put("nm", region.get("nm"));
            list.add(item);
        }
        return Reply.a(list);
    }
}
