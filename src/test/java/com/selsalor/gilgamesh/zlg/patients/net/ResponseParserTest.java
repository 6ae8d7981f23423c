/*
 * Feeds envelope texts straight to the ResponseParser singleton and checks the ApiResult it
 * returns: status, data, rawJson and the error message. parse reads the header/data form into
 * PatientInfo under the data key, while the last test uses parseSuccessBody for the status/success
 * form. Expired-token codes also clear the login held in UserSession and BaseApplication, so that
 * test rebuilds the login before each code.
 */
package com.selsalor.gilgamesh.zlg.patients.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selsalor.gilgamesh.master.Configuration;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.model.account.PatientInfo;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The backend's envelopes as ResponseParser reads them (shared/API.md §3.2).
 */
@RunWith(AppTestRunner.class)
public class ResponseParserTest {
    private final ResponseParser parser = ResponseParser.getInstance();

    @Before
    public void setUp() {
        // Configuration is initialized with the application and ApiConfig.baseUrl before each
        // test, ahead of any parse.
        Configuration.initialize(RuntimeEnvironment.getApplication(), ApiConfig.baseUrl);
    }

    private ApiResult parse(String body) {
        return parser.parseByKey(body, PatientInfo.class, "data", true);
    }

    @Test
    public void theHeaderAndItsErrcodeDecideSuccess() {
        // Traced by input: no header gives status 2, and a header without errcode, or with a
        // nonzero errcode, gives 3. The server's errmsg is passed on when present and 请求失败
        // otherwise, errcode 0 is a success, and text that is not JSON gives 2.
        assertEquals(2, parse("{\"data\":{}}").status);
        assertEquals(3, parse("{\"header\":{},\"data\":{}}").status);
        ApiResult refused = parse("{\"header\":{\"errcode\":1,\"errmsg\":\"验证码错误\"},\"data\":{}}");
        assertEquals(3, refused.status);
        assertEquals("验证码错误", refused.getErrorMessage());
        assertEquals("请求失败", parse("{\"header\":{\"errcode\":5}}").getErrorMessage());
        assertTrue(parse("{\"header\":{\"errcode\":0},\"data\":{}}").isSuccess());
        assertEquals(2, parse("not json").status);
    }

    @Test
    public void omittedDataIsAnEmptySuccessButNullDataIsMalformed() {
        // An absent data key still succeeds, with null data and the message 数据为空. An explicit null
        // gives status 2, and an empty string stays an empty string.
        ApiResult omitted = parse("{\"header\":{\"errcode\":0}}");
        assertTrue(omitted.isSuccess());
        assertNull(omitted.data);
        assertEquals("数据为空", omitted.errorMsg);
        assertEquals(2, parse("{\"header\":{\"errcode\":0},\"data\":null}").status);
        assertEquals("", parse("{\"header\":{\"errcode\":0},\"data\":\"\"}").data);
    }

    @Test
    public void dataIsReadByItsFirstCharacter() {
        // The first character of data picks how it is read. { gives a PatientInfo with bod as a
        // Long, and [ gives a List of PatientInfo with rawJson kept as the array's text. Plain
        // values stay as Integer 7, String "0.95" (quoted, so not a number) and Boolean true.
        ApiResult object = parse("{\"header\":{\"errcode\":0},\"data\":{\"nmPatient\":\"张三\",\"bod\":631152000000}}");
        assertEquals("张三", ((PatientInfo) object.data).nmPatient);
        assertEquals(631152000000L, (long) ((PatientInfo) object.data).bod);
        ApiResult array = parse("{\"header\":{\"errcode\":0},\"data\":[{\"nmPatient\":\"a\"},{\"nmPatient\":\"b\"}]}");
        assertEquals("b", ((List<PatientInfo>) array.data).get(1).nmPatient);
        assertEquals("[{\"nmPatient\":\"a\"},{\"nmPatient\":\"b\"}]", array.rawJson);
        assertEquals(7, parse("{\"header\":{\"errcode\":0},\"data\":7}").data);
        assertEquals("0.95", parse("{\"header\":{\"errcode\":0},\"data\":\"0.95\"}").data);
        assertEquals(true, parse("{\"header\":{\"errcode\":0},\"data\":true}").data);
    }

    @Test
    public void theTokenExpiredCodesEndTheStoredLogin() {
        for (String code : new String[]{"702010415", "702010416", "1"}) {
            // The stored login is rebuilt on every pass, because a code that ends it would leave
            // nothing for the next code to check.
            UserSession session = UserSession.getInstance();
            PatientInfo patient = new PatientInfo();
            patient.idtStatus = "1";
            session.setUserInfo(patient);
            session.setToken("tok");
            session.setPwd("true");
            session.setPhone("13800000001");
            BaseApplication.patientInfo = patient;
            BaseApplication.hasPassword = true;
            BaseApplication.token = "tok";

            // All three codes give status 3, whether or not they end the login.
            assertEquals(3, parse("{\"header\":{\"errcode\":" + code + "}}").status);

            // The two codes other than 1 must clear the token, user info, password flag and
            // BaseApplication's login, while code 1 leaves them all. The phone survives in every
            // case.
            boolean expired = !"1".equals(code);
            assertEquals(code, expired, session.getToken() == null);
            assertEquals(code, expired, session.getUserInfo() == null);
            assertEquals(code, expired, session.getPwd() == null);
            assertEquals(code, !expired, BaseApplication.isLoggedIn());
            assertEquals("13800000001", session.getPhone());
        }
    }

    @Test
    public void theSuccessEnvelopeOfApiRequest() {
        // The list is read from the success key even though data is passed as the key.
        ApiResult ok = parser.parseSuccessBody("{\"status\":1,\"success\":[{\"nmPatient\":\"a\"}]}", PatientInfo.class, "data", true);
        assertEquals("a", ((List<PatientInfo>) ok.data).get(0).nmPatient);
        // Status 1029 is expected to give status 3 with a fixed message in place of the error
        // text, while status 0 passes the error text on as errorMsg.
        ApiResult refused = parser.parseSuccessBody("{\"status\":1029,\"error\":\"x\"}", PatientInfo.class, "data", true);
        assertEquals(3, refused.status);
        assertEquals("患者未登录，token查询失败", refused.getErrorMessage());
        assertEquals("x", parser.parseSuccessBody("{\"status\":0,\"error\":\"x\"}", PatientInfo.class, "data", true).errorMsg);
        // Without a status field the body is not a success, even when it has a success key.
        assertFalse(parser.parseSuccessBody("{\"success\":1}", PatientInfo.class, "data", true).isSuccess());
    }
}
