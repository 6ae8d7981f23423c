package com.selsalor.jzgx.patients.moudle_home.entity;

import com.selsalor.jzgx.patients.common.bean.PatientListVo;
import com.selsalor.jzgx.patients.common.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Collects one request's patient and consult fields, derives display strings from them, and builds
 * a PatientListVo from the patient fields.
 */
public class ImgTextServiceDTOVo implements Serializable{

	public PatientListVo patientListVo;

	public String people;
	public String nmPern;
	public String nmSex;
	public String age;

	public String nmHospital;
	public String sdRelationSelf;
	public String nmDiagMaj;
	public String naSdLastMed;
	public String sdLastMed;
	public String cdDiagMaj;
	public String mainChief;

	public List<String> diseaseAtch;
	public List<String> diseaseAtch_style;

	public String cdAgreement;
	public Long dtmCrt;
	public int fgVoucher;
	public String jsonHospital;

	public String comTele;
	public String idPernMed;
	public String fgMedHospital;
	public String noDp;
	public String noSp;

	public List<String> localPic;

	/**
	 * Stores e.g. "X(F30岁)" for nmPern X, nmSex F and age 30. getPeople never reads this field.
	 */
	public void setPeople(){
		people = new StringBuffer().append(nmPern)
				.append("(").append(nmSex).append(age).append("岁")
				.append(")").toString();
	}

	/**
	 * Rebuilds the text on each call with two-space gaps, e.g. "X  F  30岁". A null field is
	 * appended as the text null.
	 */
	public String getPeople(){
		return new StringBuffer().append(nmPern)
					.append("  ").append(nmSex).append("  ").append(age).append("岁").toString();
	}

	/**
	 * Only the exact string "1" counts; null or any other text gives false.
	 */
	public boolean isCheck(){
		return "1".equals(fgMedHospital)?true:false;
	}

	/**
	 * dtmCrt is epoch milliseconds; null yields an empty string.
	 */
	public String getTime(){
		if(dtmCrt == null) return "";
		return DateUtils.formatDateByFormat(new Date(dtmCrt),"yyyy-MM-dd");
	}

	public PatientListVo setPatientListVo(){
		patientListVo = new PatientListVo();
		// Integer.valueOf throws NumberFormatException when age is null or not whole-number text.
		// By then the patientListVo field already holds the new, still-blank instance.
		patientListVo.setAge(Integer.valueOf(age));
		patientListVo.setComTele(comTele);
		patientListVo.setIdPernMed(idPernMed);
		patientListVo.setNmPern(nmPern);
		patientListVo.setNmSex(nmSex);
		patientListVo.setSdRelationSelf(sdRelationSelf);
		return patientListVo;

	}
}
