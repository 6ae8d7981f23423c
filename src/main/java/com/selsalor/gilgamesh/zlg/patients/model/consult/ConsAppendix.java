/*
 * Holds one uploaded attachment of a consultation request, with plain accessors plus one derived
 * getter, getDocHead, that turns the stored attachment value into a full image address. The
 * creator, editor and version fields are typed Object, so they accept whatever value the
 * deserializer or caller supplies. The two timestamps are primitive longs.
 */
package com.selsalor.gilgamesh.zlg.patients.model.consult;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.NullUtils;

public class ConsAppendix extends BaseVo {

    private String idConsReq;
    private String idAtta;
    private String fgDis;
    private String fgDel;
    private Object idUsrCrt;
    /**
     * Primitive long, so an absent creation or edit time reads as 0 rather than null.
     */
    private long dtmCrt;
    private Object idUsrEdt;
    private long dtmEdt;
    private Object verNo;


    /**
     * Returns null when NullUtils.isEmpty reports idAtta empty. Returns idAtta unchanged when it
     * contains "http" anywhere, which also covers "https". Otherwise it prefixes the fixed media
     * base, so "a.png" becomes that base followed by "a.png". ConsultDetail, ConsultDoctor,
     * DoctorInfo and FreeClinicDoctor repeat this rule on their own fields.
     */
    public String getDocHead() {
        if (NullUtils.isEmpty(idAtta)) {
            return null;
        } else if (idAtta.contains("http")) {
            return idAtta;
        } else {
            return new StringBuffer("https://media.example/doctor/mobile/").append(idAtta).toString();

        }
    }

    public String getIdConsReq() {
        return idConsReq;
    }

    public void setIdConsReq(String idConsReq) {
        this.idConsReq = idConsReq;
    }

    public String getIdAtta() {
        return idAtta;
    }

    public void setIdAtta(String idAtta) {
        this.idAtta = idAtta;
    }

    public String getFgDis() {
        return fgDis;
    }

    public void setFgDis(String fgDis) {
        this.fgDis = fgDis;
    }

    public String getFgDel() {
        return fgDel;
    }

    public void setFgDel(String fgDel) {
        this.fgDel = fgDel;
    }

    public Object getIdUsrCrt() {
        return idUsrCrt;
    }

    public void setIdUsrCrt(Object idUsrCrt) {
        this.idUsrCrt = idUsrCrt;
    }

    public long getDtmCrt() {
        return dtmCrt;
    }

    public void setDtmCrt(long dtmCrt) {
        this.dtmCrt = dtmCrt;
    }

    public Object getIdUsrEdt() {
        return idUsrEdt;
    }

    public void setIdUsrEdt(Object idUsrEdt) {
        this.idUsrEdt = idUsrEdt;
    }

    public long getDtmEdt() {
        return dtmEdt;
    }

    public void setDtmEdt(long dtmEdt) {
        this.dtmEdt = dtmEdt;
    }

    public Object getVerNo() {
        return verNo;
    }

    public void setVerNo(Object verNo) {
        this.verNo = verNo;
    }
}
