/*
 * Plain data holder with a getter and setter per private field and no other logic, where Strings
 * start null, ints start 0 and some fields are declared after the accessors, which Java allows for
 * instance fields without any change in behaviour.
 */
package com.selsalor.jzgx.patients.moudle_me.entity;

public class SaveUserInfoEntity {
    private String nmPern;
    /**
     * sdSex is an int here while PatientVo keeps sdSex as a String, so copying between the two
     * needs a conversion.
     */
    private int sdSex;
    private String bod;
    private String idtno;
    private String cdBdmd;
    private String sdIdttp;
    /**
     * avator keeps its spelling in the getAvator and setAvator accessors at the end of the class.
     */
    private String avator;

    private String cdSign;
    /**
     * fgIdtstatus is a plain int that this class does not restrict to any set of values.
     */
    private int fgIdtstatus;

    /**
     * The contact fields are independent strings; none of the setters checks or formats them.
     */
    private String cdContact;
    private String comTele;
    private String teleContpern;
    private String addrContact;
    private String comContpern;
    private String sdParWay;//数据来源方式
    private int fgMerge;//档案状态


    /**
     * Accessors are ordered by name rather than by field order, so the field a pair touches may be
     * declared further down.
     */
    public String getAddrContact() {
        return addrContact;
    }

    public void setAddrContact(String addrContact) {
        this.addrContact = addrContact;
    }

    public String getBod() {
        return bod;
    }

    public void setBod(String bod) {
        this.bod = bod;
    }

    public String getCdBdmd() {
        return cdBdmd;
    }

    public void setCdBdmd(String cdBdmd) {
        this.cdBdmd = cdBdmd;
    }

    public String getCdContact() {
        return cdContact;
    }

    public void setCdContact(String cdContact) {
        this.cdContact = cdContact;
    }

    public String getCdSign() {
        return cdSign;
    }

    public void setCdSign(String cdSign) {
        this.cdSign = cdSign;
    }

    public String getComContpern() {
        return comContpern;
    }

    public void setComContpern(String comContpern) {
        this.comContpern = comContpern;
    }

    public String getComTele() {
        return comTele;
    }

    public void setComTele(String comTele) {
        this.comTele = comTele;
    }

    /**
     * comTeleMd5 and the other Sect and Md5 accessors read fields declared near the end of the
     * class.
     */
    public String getComTeleMd5() {
        return comTeleMd5;
    }

    public void setComTeleMd5(String comTeleMd5) {
        this.comTeleMd5 = comTeleMd5;
    }

    public String getComTeleSect() {
        return comTeleSect;
    }

    public void setComTeleSect(String comTeleSect) {
        this.comTeleSect = comTeleSect;
    }

    public int getFgIdtstatus() {
        return fgIdtstatus;
    }

    public void setFgIdtstatus(int fgIdtstatus) {
        this.fgIdtstatus = fgIdtstatus;
    }

    public int getFgMerge() {
        return fgMerge;
    }

    public void setFgMerge(int fgMerge) {
        this.fgMerge = fgMerge;
    }

    public String getIdPern() {
        return idPern;
    }

    public void setIdPern(String idPern) {
        this.idPern = idPern;
    }

    public String getIdtno() {
        return idtno;
    }

    public void setIdtno(String idtno) {
        this.idtno = idtno;
    }

    public String getIdtnoMd5() {
        return idtnoMd5;
    }

    public void setIdtnoMd5(String idtnoMd5) {
        this.idtnoMd5 = idtnoMd5;
    }

    public String getIdtnoSect() {
        return idtnoSect;
    }

    public void setIdtnoSect(String idtnoSect) {
        this.idtnoSect = idtnoSect;
    }

    public String getNmPern() {
        return nmPern;
    }

    public void setNmPern(String nmPern) {
        this.nmPern = nmPern;
    }

    public String getNmPernMd5() {
        return nmPernMd5;
    }

    public void setNmPernMd5(String nmPernMd5) {
        this.nmPernMd5 = nmPernMd5;
    }

    public String getNmPernSect() {
        return nmPernSect;
    }

    public void setNmPernSect(String nmPernSect) {
        this.nmPernSect = nmPernSect;
    }

    public String getNmSex() {
        return nmSex;
    }

    public void setNmSex(String nmSex) {
        this.nmSex = nmSex;
    }

    public String getSdIdttp() {
        return sdIdttp;
    }

    public void setSdIdttp(String sdIdttp) {
        this.sdIdttp = sdIdttp;
    }

    public String getSdParWay() {
        return sdParWay;
    }

    public void setSdParWay(String sdParWay) {
        this.sdParWay = sdParWay;
    }

    public int getSdSex() {
        return sdSex;
    }

    public void setSdSex(int sdSex) {
        this.sdSex = sdSex;
    }

    public String getTeleContpern() {
        return teleContpern;
    }

    public void setTeleContpern(String teleContpern) {
        this.teleContpern = teleContpern;
    }

    /**
     * These fields are ordinary instance fields despite their late position, and each setter only
     * assigns the value it is given.
     */
    private String nmSex;
    private String idPern;
    private String idtnoMd5;
    private String idtnoSect;
    private String nmPernMd5;
    private String nmPernSect;
    private String comTeleMd5;
    private String comTeleSect;

    /**
     * The avator accessors are the only pair after the late fields and work like every other pair.
     */
    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }
}
