package com.selsalor.gilgamesh.zlg.patients.app.tencent.model;

import com.selsalor.gilgamesh.zlg.patients.model.h.DoctorInfo;

import java.util.List;

/**
 * An IM consultation with a doctor as the chat screen opens it and caches it per patient
 * (UserSession tencentDirectIm): the order, the doctor (DoctorInfo's fields, head and level) and
 * the last messages. orStatus as Order's, "5" done; fgEvaluated "1" evaluated.
 */
public class ResidentOrderRow extends DoctorInfo {
    public String idOrder;
    public String nmEmp;
    public String imIdentifier;
    public String orStatus;
    public String fgEvaluated;
    public long dtmOr;
    public List<UserMessage> userMessage;

    public boolean isEvaluate() {
        return "1".equals(fgEvaluated);
    }

    public boolean isComplete() {
        return "5".equals(orStatus);
    }
}
