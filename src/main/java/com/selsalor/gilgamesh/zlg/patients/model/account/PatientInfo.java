/*
 * Patient profile whose public fields are read by display helpers that format them for the screen.
 * The helpers cover the address as text or as level-keyed maps, a name, sex and age summary, the
 * birthday and checks on sex and certification codes. ConsultOrder reads the registered phone,
 * certificate number and age from the shared instance on BaseApplication when it builds an order.
 * No method changes state, so the helpers can be called in any order.
 */
package com.selsalor.gilgamesh.zlg.patients.model.account;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.model.OptionItem;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户基本信息模型
 */
public class PatientInfo extends BaseVo {

    /**
     * 用户账户编号
     */
    public String idPatientAccount;

    /**
     * 用户编号
     */
    public String idPatient;

    /**
     * 姓名
     */
    public String nmPatient;

    /**
     * 性别编码
     */
    public String cdSex;

    /**
     * 性别名称
     */
    public String nmSex;

    /**
     * 生日
     */
    public Long bod;

    /**
     * 汉字全拼
     */
    public String twPy;

    /**
     * 云健康账户MPI
     */
    public String mpi;

    /**
     * 常用联系方式
     */
    public String comTele;

    /**
     * 注册手机号
     */
    public String phoneRg;

    /**
     * 年龄
     */
    public String age;

    /**
     * 身份证号
     */
    public String idCert;

    /**
     * 人员头像
     */
    public String imgPatient;

    /**
     * 融云id
     */
    public String idRongYun;


    public String gxyUserId;

    public String uuid; // 小程序id

    /** 省、市、区编码 */
    public String cdAddrProv;
    public String cdAddrCity;
    public String cdAddrCounty;
    /** 省、市、区名称 */
    public String addrProv;
    public String addrCity;
    public String addrCounty;

    /** 省、市、区名称 */
    public String nmAddrProv;
    public String nmAddrCity;
    public String nmAddrCounty;

    /**
     * 认证状态
     */
    public String idtStatus;

    /**
     * Only status codes "1" and "3" count as certified; null or any other code gives false because
     * the literal is the receiver of equals.
     */
    public boolean isCertification() {
        return "1".equals(idtStatus) || "3".equals(idtStatus);
    }

    /**
     * Returns "" only when all three names are empty; otherwise it joins province, city and county
     * with no separator, passing each through NullUtils.notNull so one missing part does not stop
     * the join.
     */
    public String getAddress() {
        if (NullUtils.isEmpty(addrProv) && NullUtils.isEmpty(addrCity) && NullUtils.isEmpty(addrCounty))
            return "";
        return new StringBuffer(NullUtils.notNull(addrProv)).append(NullUtils.notNull(addrCity)).append(NullUtils.notNull
                (addrCounty)).toString();
    }

    /**
     * Returns null unless all six code and name fields are non-empty, so callers get either a full
     * three-level map or nothing. Keys 1, 2 and 3 are province, city and county, each pairing code
     * with name.
     */
    public Map<Integer, OptionItem> getAddressMap() {
        Map<Integer, OptionItem> map = new HashMap<>();
        if (NullUtils.isEmpty(cdAddrProv) || NullUtils.isEmpty(cdAddrCity) || NullUtils.isEmpty(cdAddrCounty)
                || NullUtils.isEmpty(addrProv) || NullUtils.isEmpty(addrCity) || NullUtils.isEmpty(addrCounty))
            return null;
        map.put(1, new OptionItem(cdAddrProv, addrProv));
        map.put(2, new OptionItem(cdAddrCity, addrCity));
        map.put(3, new OptionItem(cdAddrCounty, addrCounty));
        return map;
    }

    /**
     * Unlike getAddressMap, returns null only when all three names are empty; if any one is
     * present, all three keys are still filled and a missing level maps to its raw, possibly null,
     * field.
     */
    public Map<Integer, String> getAddStrMap() {
        Map<Integer, String> map = new HashMap<>();
        if (NullUtils.isEmpty(addrProv) && NullUtils.isEmpty(addrCity) && NullUtils.isEmpty(addrCounty)) return
                null;
        map.put(1, addrProv);
        map.put(2, addrCity);
        map.put(3, addrCounty);
        return map;
    }

    /**
     * Returns "" when no name is set; otherwise name X, sex 男 and age 30 give "X  (男，30) ". nmSex
     * and age skip notNull, so a null one shows as the text "null".
     */
    public String getBaseInfo() {
        if (NullUtils.isEmpty(nmPatient)) return "";
        return new StringBuffer(nmPatient)
                .append("  (").append(nmSex)
                .append("，").append(age)
                .append(") ")
                .toString();
    }

    /**
     * bod is taken as epoch milliseconds and formatted as year-month-day; a null birthday yields
     * "".
     */
    public String getBod() {
        if (bod == null) return "";
        return DateUtils.formatDateByFormat(new Date(bod), "yyyy-MM-dd");
    }

    /**
     * Code "1" is male and "2" is female; any other code, null included, makes both isMan and
     * isWoMan false.
     */
    public boolean isMan() {
        return "1".equals(cdSex);
    }

    public boolean isWoMan() {
        return "2".equals(cdSex);
    }

    /**
     * The space and 岁 are added only when age is non-empty: sex 男 with age 30 gives "男 30岁", and
     * with no age gives just "男".
     */
    public String getSexAndAge() {
        return new StringBuffer("")
                .append(NullUtils.notNull(nmSex)).append(NullUtils.isEmpty(age) ? "" : " ")
                .append(NullUtils.notNull(age)).append(NullUtils.isEmpty(age) ? "" : "岁")
                .toString();
    }

    /**
     * Labels the output UserVo and leaves out the address, status, uuid and gxyUserId fields.
     */
    @Override
    public String toString() {
        return "UserVo{" +
                "idPatientAccount='" + idPatientAccount + '\'' +
                ", idPatient='" + idPatient + '\'' +
                ", nmPatient='" + nmPatient + '\'' +
                ", cdSex='" + cdSex + '\'' +
                ", nmSex='" + nmSex + '\'' +
                ", bod=" + bod +
                ", twPy='" + twPy + '\'' +
                ", mpi='" + mpi + '\'' +
                ", comTele='" + comTele + '\'' +
                ", phoneRg='" + phoneRg + '\'' +
                ", age='" + age + '\'' +
                ", idCert='" + idCert + '\'' +
                ", imgPatient='" + imgPatient + '\'' +
                ", idRongYun='" + idRongYun + '\'' +
                '}';
    }
}
