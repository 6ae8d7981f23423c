/*
 * Plain data holder for one record, with a getter and setter per private field and no other logic,
 * so Strings start null and ints start 0 until set.
 */
package com.selsalor.jzgx.patients.moudle_me.entity;

public class RecordsVo {
	/**
	 * fgBuyMed, fgValidity and sdStatusPres are plain ints that this class does not restrict to
	 * any set of values.
	 */
	private int fgBuyMed;
	/**
	 * dtmExpiry and dtmPres are kept as raw strings; nothing here parses, orders or compares them.
	 */
	private String dtmExpiry;
	private String dtmPres;
	private int fgValidity;
	private String idMedpres;
	private String nmDept2;
	private String nmDiagMaj;
	private String nmEmp;
	private String nmPern;
	private String nmTitle;
	private String presNo;
	private int sdStatusPres;
	private String sdTitle;
	/**
	 * urlPres is stored as given with no format check.
	 */
	private String urlPres;
	/**
	 * naSdTitle is set independently of sdTitle and nmTitle; nothing keeps them in step.
	 */
	private String naSdTitle;

	public int getFgBuyMed() {
		return fgBuyMed;
	}

	public void setFgBuyMed(int fgBuyMed) {
		this.fgBuyMed = fgBuyMed;
	}

	public String getDtmExpiry() {
		return dtmExpiry;
	}

	public void setDtmExpiry(String dtmExpiry) {
		this.dtmExpiry = dtmExpiry;
	}

	public String getDtmPres() {
		return dtmPres;
	}

	public void setDtmPres(String dtmPres) {
		this.dtmPres = dtmPres;
	}

	public int getFgValidity() {
		return fgValidity;
	}

	public void setFgValidity(int fgValidity) {
		this.fgValidity = fgValidity;
	}

	public String getIdMedpres() {
		return idMedpres;
	}

	public void setIdMedpres(String idMedpres) {
		this.idMedpres = idMedpres;
	}

	public String getNmDept2() {
		return nmDept2;
	}

	public void setNmDept2(String nmDept2) {
		this.nmDept2 = nmDept2;
	}

	public String getNmDiagMaj() {
		return nmDiagMaj;
	}

	public void setNmDiagMaj(String nmDiagMaj) {
		this.nmDiagMaj = nmDiagMaj;
	}

	public String getNmEmp() {
		return nmEmp;
	}

	public void setNmEmp(String nmEmp) {
		this.nmEmp = nmEmp;
	}

	public String getNmPern() {
		return nmPern;
	}

	public void setNmPern(String nmPern) {
		this.nmPern = nmPern;
	}

	public String getNmTitle() {
		return nmTitle;
	}

	public void setNmTitle(String nmTitle) {
		this.nmTitle = nmTitle;
	}

	public String getPresNo() {
		return presNo;
	}

	public void setPresNo(String presNo) {
		this.presNo = presNo;
	}

	public int getSdStatusPres() {
		return sdStatusPres;
	}

	public void setSdStatusPres(int sdStatusPres) {
		this.sdStatusPres = sdStatusPres;
	}

	public String getSdTitle() {
		return sdTitle;
	}

	public void setSdTitle(String sdTitle) {
		this.sdTitle = sdTitle;
	}

	public String getUrlPres() {
		return urlPres;
	}

	public void setUrlPres(String urlPres) {
		this.urlPres = urlPres;
	}

	public String getNaSdTitle() {
		return naSdTitle;
	}

	public void setNaSdTitle(String naSdTitle) {
		this.naSdTitle = naSdTitle;
	}
}
