package com.selsalor.gilgamesh.zlg.patients.model.doctor;

/**
 * The doctor profile of jzgxp/myinfo/queryDoctorDetails, which DocDetailsActivity reads as
 * DoctorInfo.
 */
public class DoctorDetails extends DoctorInfo {
}
