/*
 * Plain data holder for one person record, with a getter and setter per private field and no
 * validation, copying or other logic, so String fields stay null and int fields stay 0 until set
 * and an unset int cannot be told from a real 0.
 */
package com.selsalor.jzgx.patients.moudle_me.entity;

public class PatientVo {
	private String addrCity;
	private String addrCounty;
	private String addrProv;
	/**
	 * age is stored on its own; neither setAge nor setBod updates the other, so the two can
	 * disagree.
	 */
	private int age;
	private String bod;
	private String cdRegn;
	private String comTele;
	/**
	 * The Md5-suffixed fields are separate strings; setting comTele, idtno or nmPern never changes
	 * its Md5 companion, so whoever fills one must fill the other.
	 */
	private String comTeleMd5;
	/**
	 * fgCertify and fgDefault are plain ints that this class does not restrict to any set of
	 * values.
	 */
	private int fgCertify;
	private int fgDefault;
	private String idAccount;
	private String idPernMed;
	private String idtno;
	private String idtnoMd5;
	/**
	 * naSdRelationSelf and sdRelationSelf are set independently; nothing here keeps them in step,
	 * and the same holds for nmSex and sdSex.
	 */
	private String naSdRelationSelf;
	private String nmPern;
	private String nmPernMd5;
	private String nmSex;
	private String sdRelationSelf;
	private String sdSex;
	private String sectNo;
	/**
	 * verNo is kept apart from addrVerNo below; each has its own setter and nothing here changes
	 * either on its own.
	 */
	private int verNo;
	private String nmMari;//婚否名称
	private String sdMari;//婚否
	private String nmNation;//国籍
	private String sdNation;//国籍code
	private String nmOccu;//职业
	private String sdOccu;
	/**
	 * comContpern and teleContpern are independent strings with no format check.
	 */
	private String comContpern;
	private String teleContpern;

	/**
	 * idPernaddr and addrVerNo are declared apart from the other fields but behave the same way as
	 * them.
	 */
	private String idPernaddr;
	private int addrVerNo;

	/**
	 * Getters return the stored reference and setters assign without checks, so null is accepted
	 * for every String field.
	 */
	public String getAddrCity() {
		return addrCity;
	}

	public void setAddrCity(String addrCity) {
		this.addrCity = addrCity;
	}

	public String getAddrCounty() {
		return addrCounty;
	}

	public void setAddrCounty(String addrCounty) {
		this.addrCounty = addrCounty;
	}

	public String getAddrProv() {
		return addrProv;
	}

	public void setAddrProv(String addrProv) {
		this.addrProv = addrProv;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getBod() {
		return bod;
	}

	public void setBod(String bod) {
		this.bod = bod;
	}

	public String getCdRegn() {
		return cdRegn;
	}

	public void setCdRegn(String cdRegn) {
		this.cdRegn = cdRegn;
	}

	public String getComTele() {
		return comTele;
	}

	public void setComTele(String comTele) {
		this.comTele = comTele;
	}

	public String getComTeleMd5() {
		return comTeleMd5;
	}

	public void setComTeleMd5(String comTeleMd5) {
		this.comTeleMd5 = comTeleMd5;
	}

	public int getFgCertify() {
		return fgCertify;
	}

	public void setFgCertify(int fgCertify) {
		this.fgCertify = fgCertify;
	}

	public int getFgDefault() {
		return fgDefault;
	}

	public void setFgDefault(int fgDefault) {
		this.fgDefault = fgDefault;
	}

	public String getIdAccount() {
		return idAccount;
	}

	public void setIdAccount(String idAccount) {
		this.idAccount = idAccount;
	}

	public String getIdPernMed() {
		return idPernMed;
	}

	public void setIdPernMed(String idPernMed) {
		this.idPernMed = idPernMed;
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

	public String getNaSdRelationSelf() {
		return naSdRelationSelf;
	}

	public void setNaSdRelationSelf(String naSdRelationSelf) {
		this.naSdRelationSelf = naSdRelationSelf;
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

	public String getNmSex() {
		return nmSex;
	}

	public void setNmSex(String nmSex) {
		this.nmSex = nmSex;
	}

	public String getSdRelationSelf() {
		return sdRelationSelf;
	}

	public void setSdRelationSelf(String sdRelationSelf) {
		this.sdRelationSelf = sdRelationSelf;
	}

	public String getSdSex() {
		return sdSex;
	}

	public void setSdSex(String sdSex) {
		this.sdSex = sdSex;
	}

	public String getSectNo() {
		return sectNo;
	}

	public void setSectNo(String sectNo) {
		this.sectNo = sectNo;
	}

	public int getVerNo() {
		return verNo;
	}

	public void setVerNo(int verNo) {
		this.verNo = verNo;
	}

	public String getNmMari() {
		return nmMari;
	}

	public void setNmMari(String nmMari) {
		this.nmMari = nmMari;
	}

	public String getSdMari() {
		return sdMari;
	}

	public void setSdMari(String sdMari) {
		this.sdMari = sdMari;
	}

	public String getNmNation() {
		return nmNation;
	}

	public void setNmNation(String nmNation) {
		this.nmNation = nmNation;
	}

	public String getSdNation() {
		return sdNation;
	}

	public void setSdNation(String sdNation) {
		this.sdNation = sdNation;
	}

	public String getNmOccu() {
		return nmOccu;
	}

	public void setNmOccu(String nmOccu) {
		this.nmOccu = nmOccu;
	}

	public String getSdOccu() {
		return sdOccu;
	}

	public void setSdOccu(String sdOccu) {
		this.sdOccu = sdOccu;
	}

	public String getComContpern() {
		return comContpern;
	}

	public void setComContpern(String comContpern) {
		this.comContpern = comContpern;
	}

	public String getTeleContpern() {
		return teleContpern;
	}

	public void setTeleContpern(String teleContpern) {
		this.teleContpern = teleContpern;
	}

	/**
	 * The last two accessor pairs come in a different order from their fields, which has no effect
	 * on behaviour.
	 */
	public int getAddrVerNo() {
		return addrVerNo;
	}

	public void setAddrVerNo(int addrVerNo) {
		this.addrVerNo = addrVerNo;
	}

	public String getIdPernaddr() {
		return idPernaddr;
	}

	public void setIdPernaddr(String idPernaddr) {
		this.idPernaddr = idPernaddr;
	}
}
