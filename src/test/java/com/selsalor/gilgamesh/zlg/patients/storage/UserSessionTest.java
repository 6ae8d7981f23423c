/*
 * Stores a login through UserSession and restarts the application under StandInRule, so
 * BaseApplication's statics are checked as restored from storage rather than as set by the test.
 * getCertificationStatus follows the stored idtStatus. clearSession is checked both at once and
 * after another restart, together with the phone and privacy values it keeps.
 */
package com.selsalor.gilgamesh.zlg.patients.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.model.account.PatientInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import org.robolectric.annotation.Config;

/**
 * The stored login, as BaseApplication restores it at start for its login and certification
 * rules (shared/API.md §2), and as clearSession ends it.
 */
@RunWith(AppTestRunner.class)
@Config(application = BaseApplication.class)
public class UserSessionTest {
    @Rule
    public final StandInRule standIn = new StandInRule();
    private final UserSession session = UserSession.getInstance();

    /**
     * Every field is written before restartApplication, so the restored BaseApplication sees the
     * whole login at once. Each call overwrites the login stored by the one before.
     */
    private void logIn(String idtStatus, boolean pwd) {
        PatientInfo patient = new PatientInfo();
        patient.idPatientAccount = "900001";
        patient.idtStatus = idtStatus;
        patient.bod = 631152000000L;
        session.setUserInfo(patient);
        session.setToken("tok");
        session.setPwd("" + pwd);
        session.setPhone("13800000001");
        session.setImUserSig("sig");
        session.setImIdentifier("P_PRO_900001");
        StandInRule.restartApplication();
    }

    @Test
    public void aStoredLoginIsRestoredForTheLoginAndCertificationRules() {
        // Before any stored login the status is 0.
        assertEquals(0, BaseApplication.getCertificationStatus());

        logIn("0", true);
        assertTrue(BaseApplication.isLoggedIn());
        // idtStatus 0 gives certification status 1, and 3 gives 2. The IM signature comes back as
        // userToken and the IM identifier as userId, along with the token and the patient's bod.
        assertEquals(1, BaseApplication.getCertificationStatus());
        assertEquals("tok", BaseApplication.token);
        assertEquals("sig", BaseApplication.userToken);
        assertEquals("P_PRO_900001", BaseApplication.userId);
        assertEquals(631152000000L, (long) BaseApplication.patientInfo.bod);

        logIn("3", true);
        assertEquals(2, BaseApplication.getCertificationStatus());
        logIn("1", false);
        // With pwd false and idtStatus 1, the restart reports no login and status 0.
        assertFalse(BaseApplication.isLoggedIn());
        assertEquals(0, BaseApplication.getCertificationStatus());
    }

    @Test
    public void clearSessionEndsTheLoginAndKeepsThePhone() {
        logIn("1", true);
        session.setPrivacy("privacy");
        session.clearSession();

        // clearSession is expected to clear BaseApplication's fields at once. The restart then
        // checks that storage holds no login either, while the phone and privacy values remain.
        assertFalse(BaseApplication.isLoggedIn());
        assertNull(BaseApplication.token);
        StandInRule.restartApplication();
        assertFalse(BaseApplication.isLoggedIn());
        assertNull(BaseApplication.token);
        assertNull(BaseApplication.userId);
        assertEquals("13800000001", session.getPhone());
        assertEquals("privacy", session.getPrivacy());
    }
}
