package com.selsalor.gilgamesh.zlg.patients.app.tencent.model;

import java.util.List;

/**
 * Unread IM messages of the patient: the total and one entry per order. Stored as JSON by
 * UserSession (tencentMsgCount&lt;idPatientAccount&gt;).
 */
public class CountSummary {
    public int countAll;
    public List<UnreadCount> countVos;
}
