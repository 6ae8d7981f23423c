/*
 * Plain data holder with a getter and setter per private field and no other logic, so Strings
 * start null, noSort starts 0 and select starts false until set.
 */
package com.selsalor.jzgx.patients.moudle_me.entity;

public class TpDiseaseVo {

    private String cdPar;
    private String naSdca;
    /**
     * noSort is stored only; nothing in this class sorts by it.
     */
    private int noSort;
    /**
     * select uses an isSelect getter, the JavaBean form for a boolean, so bean-based tools see a
     * property named select.
     */
    private boolean select;
    private String cdSdca;
    /**
     * ctr1, ctr2 and ctr3 are independent strings that this class neither combines nor checks.
     */
    private String ctr1;
    private String ctr2;
    private String ctr3;

    public String getCdSdca() {
        return cdSdca;
    }

    public void setCdSdca(String cdSdca) {
        this.cdSdca = cdSdca;
    }

    public String getCdPar() {
        return cdPar;
    }

    public void setCdPar(String cdPar) {
        this.cdPar = cdPar;
    }

    public String getNaSdca() {
        return naSdca;
    }

    public void setNaSdca(String naSdca) {
        this.naSdca = naSdca;
    }

    public int getNoSort() {
        return noSort;
    }

    public void setNoSort(int noSort) {
        this.noSort = noSort;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getCtr1() {
        return ctr1;
    }

    public void setCtr1(String ctr1) {
        this.ctr1 = ctr1;
    }

    public String getCtr2() {
        return ctr2;
    }

    public void setCtr2(String ctr2) {
        this.ctr2 = ctr2;
    }

    public String getCtr3() {
        return ctr3;
    }

    public void setCtr3(String ctr3) {
        this.ctr3 = ctr3;
    }
}
