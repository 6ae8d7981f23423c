/*
 * Holds one page of the patient's service packages. Each package carries its doctor, patient,
 * period and services. Each service carries its use counts, its open state and the icon it is
 * shown with. All fields are public and also have getters, so both return the same stored value.
 */
package com.selsalor.gilgamesh.zlg.patients.model.rights;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.zlg.patients.R;

import java.util.List;

/**
 * One page of the patient's service packages (jzgxp/rights/queryPatientRightsList).
 */
public class RightsPage extends BaseVo {
    /**
     * The page number as the server returned it; nothing here counts or checks pages.
     */
    public int pageNumber;
    public List<RightsItem> list;

    public int getPageNumber() {
        return pageNumber;
    }

    public List<RightsItem> getList() {
        return list;
    }

    /**
     * One package bought from a doctor. status "2" in use, "3" ended.
     */
    public static class RightsItem extends BaseVo {
        public String title;
        public String status;
        public String idDoctorAccount;
        public String docName;
        public String doctorAvatar;
        public String technical;
        public String administrative;
        public String address;
        public String userName;
        public String userSex;
        public String userAge;
        /**
         * Start and end times stay strings as received; no parsing or ordering is done here.
         */
        public String startTime;
        public String endTime;
        /**
         * May be null when the package lists no services.
         */
        public List<ServiceItem> services;

        public String getTitle() {
            return title;
        }

        public String getStatus() {
            return status;
        }

        public String getIdDoctorAccount() {
            return idDoctorAccount;
        }

        public String getDocName() {
            return docName;
        }

        public String getDoctorAvatar() {
            return doctorAvatar;
        }

        public String getTechnical() {
            return technical;
        }

        public String getAdministrative() {
            return administrative;
        }

        public String getAddress() {
            return address;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserSex() {
            return userSex;
        }

        public String getUserAge() {
            return userAge;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public List<ServiceItem> getServices() {
            return services;
        }

        /**
         * One service of a package, with its use count. serviceCode "101_01" is the image-text
         * consultation.
         */
        public static class ServiceItem extends BaseVo {
            public String idService;
            public String serviceCode;
            public String serviceName;
            /**
             * Both counts come from the server as they are; nothing here derives one from the
             * other or keeps them in range.
             */
            public int totalTimes;
            public int remainingTimes;
            public String rateDiscount;
            public String idSvRights;
            /**
             * Absent unless the doctor has closed the service.
             */
            public Boolean open;

            public String getIdService() {
                return idService;
            }

            public String getServiceCode() {
                return serviceCode;
            }

            public String getServiceName() {
                return serviceName;
            }

            public int getTotalTimes() {
                return totalTimes;
            }

            public int getRemainingTimes() {
                return remainingTimes;
            }

            public String getRateDiscount() {
                return rateDiscount;
            }

            public String getIdSvRights() {
                return idSvRights;
            }

            /**
             * A missing value counts as open, so only an explicit false closes the service.
             * Example: open null gives true, open false gives false.
             */
            public boolean isOpen() {
                return open == null || open;
            }

            public int getIconRes() {
                // The literal is compared first, so a null serviceCode gives the other icon; only
                // exactly "101_01" gets the consultation icon.
                return "101_01".equals(serviceCode) ? R.mipmap.rights_service_consult : R.mipmap.rights_service_other;
            }
        }
    }
}
