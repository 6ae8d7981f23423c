/*
 * Groups user data into four sections: profile fields in PinfoBean, im credentials nested under
 * ThirdInfoBean, a customer-service phone number in BaseInfo, and extra page fields in
 * HomePageExtVO. Each section is independent and may be null, so the entity is read by walking the
 * getters one level at a time. Only homePageExtVO, the fields of HomePageExtVO, and imIdOrder are
 * public fields with no accessors; everything else goes through getters and setters.
 * realNameStatus is the only derived value.
 */
package com.selsalor.jzgx.patients.moudle_home.entity;

public class HomeUserInfoEntity {

    /**
     * Each section defaults to null until set, and getters return it as is.
     */
    private PinfoBean pinfo;
    private ThirdInfoBean thirdInfo;
    private BaseInfo baseInfo;
    /**
     * Public and without accessors, so a getter search will not find its readers, and a rename
     * must update every direct field use.
     */
    public HomePageExtVO homePageExtVO;

    public PinfoBean getPinfo() {
        return pinfo;
    }

    public void setPinfo(PinfoBean pinfo) {
        this.pinfo = pinfo;
    }

    public ThirdInfoBean getThirdInfo() {
        return thirdInfo;
    }

    public void setThirdInfo(ThirdInfoBean thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    /**
     * Profile fields, mostly strings. age and dtmCrt are text here, not numbers, so callers must
     * parse them before doing arithmetic.
     */
    public static class PinfoBean {

        private String addr;
        private String addrCity;
        private String addrCounty;
        private String addrProv;
        private String age;
        private String avator;
        private String cdRegn;
        private String dtmCrt;
        /**
         * Has no getter or setter; realNameStatus is the only code that reads it.
         */
        private int fgIdtstatus;//2：已认证
        private String idPern;
        private String nmEmp;
        private String nmProjTag;
        private String nmScrtp;
        private String nmSex;
        /**
         * reportTime and total are plain ints that read 0 until set.
         */
        private int reportTime;
        private int total;
        private String nmPern;

        private int vipLever;

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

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

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getCdRegn() {
            return cdRegn;
        }

        public void setCdRegn(String cdRegn) {
            this.cdRegn = cdRegn;
        }

        public String getDtmCrt() {
            return dtmCrt;
        }

        public void setDtmCrt(String dtmCrt) {
            this.dtmCrt = dtmCrt;
        }


        public String getIdPern() {
            return idPern;
        }

        public void setIdPern(String idPern) {
            this.idPern = idPern;
        }

        public String getNmEmp() {
            return nmEmp;
        }

        public void setNmEmp(String nmEmp) {
            this.nmEmp = nmEmp;
        }

        public String getNmProjTag() {
            return nmProjTag;
        }

        public void setNmProjTag(String nmProjTag) {
            this.nmProjTag = nmProjTag;
        }

        public String getNmScrtp() {
            return nmScrtp;
        }

        public void setNmScrtp(String nmScrtp) {
            this.nmScrtp = nmScrtp;
        }

        public String getNmSex() {
            return nmSex;
        }

        public void setNmSex(String nmSex) {
            this.nmSex = nmSex;
        }

        public int getReportTime() {
            return reportTime;
        }

        public void setReportTime(int reportTime) {
            this.reportTime = reportTime;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getNmPern() {
            return nmPern;
        }

        public void setNmPern(String nmPern) {
            this.nmPern = nmPern;
        }

        public String getAvator() {
            return avator;
        }

        public void setAvator(String avator) {
            this.avator = avator;
        }

        public int getVipLever() {
            return vipLever;
        }

        public void setVipLever(int vipLever) {
            this.vipLever = vipLever;
        }

        /**
         * True only when fgIdtstatus is 2. Any other code counts as not verified, including 0 for
         * a flag that was never set.
         */
        public boolean realNameStatus() {
            return fgIdtstatus == 2;
        }
    }

    /**
     * Wraps a single ImInfoBean, so callers must null-check both levels before reading the
     * credentials.
     */
    public static class ThirdInfoBean {

        private ImInfoBean imInfo;

        public ImInfoBean getImInfo() {
            return imInfo;
        }

        public void setImInfo(ImInfoBean imInfo) {
            this.imInfo = imInfo;
        }

        /**
         * imAppId is numeric while the identifier and signature are strings. imIdOrder is a public
         * field with no accessors, unlike its neighbours.
         */
        public static class ImInfoBean {

            private int imAppId;
            private String imUserIdentifier;
            private String imUserSig;
            public String imIdOrder;

            public int getImAppId() {
                return imAppId;
            }

            public void setImAppId(int imAppId) {
                this.imAppId = imAppId;
            }

            public String getImUserIdentifier() {
                return imUserIdentifier;
            }

            public void setImUserIdentifier(String imUserIdentifier) {
                this.imUserIdentifier = imUserIdentifier;
            }

            public String getImUserSig() {
                return imUserSig;
            }

            public void setImUserSig(String imUserSig) {
                this.imUserSig = imUserSig;
            }
        }
    }

    public static class BaseInfo {

        private String customerSerTel;

        public String getCustomerSerTel() {
            return customerSerTel;
        }

        public void setCustomerSerTel(String customerSerTel) {
            this.customerSerTel = customerSerTel;
        }
    }

    /**
     * Every field is a public string, including date- and flag-like ones such as dtmReport and
     * fgInformed. Nothing is parsed or defaulted, so an absent value reads as null.
     */
    public static class HomePageExtVO {

        public String deviceNm;
        public String dtmReport;
        public String fgExttableFinish;
        public String fgInformed;
        public String idDocPernRel;
        public String idEmp;
        public String imDOctorUserIdentifier;
        public String nmEmp;
    }
}
