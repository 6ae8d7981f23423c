/*
 * Collects the network addresses the app uses. These are host roots for each environment, relative
 * API paths grouped by feature in nested interfaces, request parameter key names, and full H5 page
 * addresses. Some page addresses choose between two variants with ProjectConfig.isRelease(): the
 * static fields choose once, when the class is loaded, and the getScreen methods choose on every
 * call. Several addresses end in a millisecond timestamp query value. The relative paths carry no
 * host, so a root such as BASE_URL has to be put in front of them before use.
 */
package com.selsalor.jzgx.patients.common.http;

import com.selsalor.jzgx.patients.common.constant.ProjectConfig;

/**
 * http接口
 *
 */
public class HttpInterface {
    /*各个版本的地址*/
    public static final String PROTO_URL = "https://cdn.northwind.example/protolib/";//协议库地址
    /**
     * Base of the shared H5 page; the release variants of the H5 fields below append an
     * "?initNative=1/#/pages/..." route to it.
     */
    public static final String CDN_BASE_URL = "https://cdn.northwind.example/1.0WeChatH5/H5_normal_page/index.html";//cdn的通用地址
    /**
     * DEVELOP_URL and TEST_URL use http, while PRE_URL and RELEASE_URL use https. Every root ends
     * in "/", so a path without a leading slash can follow directly.
     */
    public static final String DEVELOP_URL = "http://s.devbox.example/";
    public static final String PRE_URL = "https://srv.midvale.example/";
    public static final String RELEASE_URL = "https://srv.bluepeak.example/";
    public static final String TEST_URL = "http://uat.devbox.example/";
    /**
     * A String constant set from a literal is a compile-time constant in Java, so classes that
     * read BASE_URL get RELEASE_URL copied in when they are compiled. After pointing it at
     * DEVELOP_URL, PRE_URL or TEST_URL, those classes must be recompiled too, or they keep the old
     * root.
     */
    public static final String BASE_URL = RELEASE_URL;
    //资讯页地址
    public static final String NEWS_URL = "https://cdn.northwind.example/twListnew/index.html";
    /**
     * Pairs with RELEASE_BLUETOOTH. BLUETOOTH_SOCKET_URL at the end of the class is set from
     * RELEASE_BLUETOOTH, not from this host.
     */
    public static final String PRE_BLUETOOTH = "hyper.midvale.example";//蓝牙env
    public static final String RELEASE_BLUETOOTH = "hyper.bluepeak.example";//蓝牙release

    //高血压筛查问卷地址:release
    private static final String SCREEN_RELEASE = "https://cdn.northwind.example/h5/questionnaire/index.html?code=";
    //高血压筛查问卷地址:debug
    private static final String SCREEN_DEBUG = "http://test.cdn.northwind.example/h5/questionnaire/index.html?code=";
    //高血压筛查报告地址:release
    private static final String SCREEN_REPORT_RELEASE = "https://cdn.northwind.example/h5/GXYsecondary/GXYsecondary.html";
    //高血压筛查报告地址:debug
    private static final String SCREEN_REPORT_DEBUG = "https://test.cdn.northwind.example/h5/GXYsecondary/GXYsecondary.html";

    //网络诊疗知情同意地址
    public static final String NET_DIAGNOSIS_AGREEMENT = "http://cdn.northwind.example/agreement/A003.html?time=" + System.currentTimeMillis();//网络诊疗知情同意

    /*H5地址*/
    public static final String INQUIRY_QUESTION_URL_SERVICE = ProjectConfig.isRelease() ? CDN_BASE_URL + "?initNative=1/#/pages/beforeQuest/diagnosisQuest" +
            "?type=1&cdCrt1=<cdCrt1>" : RELEASE_URL+"h5_customer/?initNative=1/#/pages/beforeQuest/diagnosisQuest" +
            "?type=1&cdCrt1=<cdCrt1>";

    /**
     * Like the inquiry address above it, this field is not a compile-time constant because it
     * calls ProjectConfig.isRelease(). The choice is therefore made once, when HttpInterface is
     * initialised, and a later change in that result does not alter it. In release it is
     * CDN_BASE_URL plus the route; otherwise the same route sits under RELEASE_URL plus
     * "h5_customer/". The literal <idQueUser> token stays in the string, and nothing in this class
     * replaces it.
     */
    public static final String INPUT_INQUIRY_QUESTION_URL_SERVICE = ProjectConfig.isRelease() ? CDN_BASE_URL + "?initNative=1/#/pages/beforeQuest/diagnosisQuest?type=2&idQueUser=<idQueUser>"
            : RELEASE_URL+"h5_customer/?initNative=1/#/pages/beforeQuest/diagnosisQuest?type=2&idQueUser=<idQueUser>";

    /**
     * Makes the same two-way choice. After the "#", the page route carries its own query: here
     * type=1 and the literal <idPerform> token, which has to be substituted before the page is
     * loaded.
     */
    public static final String MEDICAL_RECORD = ProjectConfig.isRelease() ? CDN_BASE_URL + "?initNative=1/#/pages/medicalDetails/medicalDetails?type=1&idPerform=<idPerform>" : RELEASE_URL
            +"h5_customer/?initNative=1/#/pages/medicalDetails/medicalDetails?type=1&idPerform=<idPerform>";
    
    /**
     * Has no placeholder token, so the chosen address can be loaded as it is. The choice between
     * CDN_BASE_URL and RELEASE_URL plus "h5_customer/" is fixed at class initialisation.
     */
    public static final String PLATFORM_QUALIFICATION = ProjectConfig.isRelease() ? CDN_BASE_URL + "?initNative=1/#/pages/certification/certification"
            : RELEASE_URL+"h5_customer/?initNative=1/#/pages/certification/certification"; //平台资质

    //用户协议和隐私条款
    public static final String userAgreement = "https://cdn.northwind.example/ZLGPatAgreementNew.html?time=" + System.currentTimeMillis();//用户协议
    /**
     * The time value here, in the user agreement address above and in NET_DIAGNOSIS_AGREEMENT is
     * read once, when the class is initialised, so every use within one process gets the same
     * query value. Only the addresses built inside the methods below get a fresh time on each
     * call.
     */
    public static final String privacy = "https://cdn.northwind.example/ZLGPrivacyClauseNewPat.html?time=" + System.currentTimeMillis();//隐私条款

    //获取协议库地址
    public static String getProtoUrl(String code) {
        // Builds a protocol page address from a code. With code "A1" and a clock of 1234 ms it
        // returns PROTO_URL + "nethis/A1.html?time=1234". A null code is concatenated as the text
        // "null".
        return PROTO_URL + "nethis/" + code + ".html?time=" + System.currentTimeMillis();
    }

    //获得问卷地址
    public static String getScreenUrl() {
        // Unlike the static fields, this reads ProjectConfig.isRelease() and the clock on each
        // call. Both questionnaire bases end in "?code=", so the current time becomes the code
        // value: at 1234 ms the result ends in "?code=1234&from=app".
        return (ProjectConfig.isRelease() ? SCREEN_RELEASE : SCREEN_DEBUG) + System.currentTimeMillis() + "&from=app";
    }

    //获得筛查报告地址
    public static String getScreenReport() {
        // Returns the bare report base with no query string; the release choice is made on each
        // call, and getScreenReportUrl builds on this value.
        return ProjectConfig.isRelease() ? SCREEN_REPORT_RELEASE : SCREEN_REPORT_DEBUG;
    }

    //获得筛查报告地址
    public static String getScreenReportUrl() {
        // The report bases carry no query string, so "?code=" is added here. At 1234 ms the result
        // is the base followed by "?code=1234&from=app".
        return getScreenReport() + "?code=" + System.currentTimeMillis() + "&from=app";
    }


    //登陆相关的URL
    public interface Login {
        /**
         * Fields of a nested interface are implicitly public, static and final, so each entry is a
         * constant path with no host, to be put after a root such as BASE_URL.
         */
        String CHECK_CODE = "basedata/usercenter/comm/sms/check/detail";//验证手机验证码
        String SENDCODE = "basedata/usercenter/comm/sms/query";//发送手机验证码
        String REGISTER = "basedata/usercenter/v2/register";//注册
        String LOGIN = "basedata/usercenter/v2/login";//登陆
        String LOGINOUT = "basedata/usercenter/logout";//退出登陆
        String PHOTO_CODE = "basedata/usercenter/comm/imgcode/query";//获取图形验证码
        String FORGET_PWD = "basedata/usercenter/pwd/forget/v2/update";//忘记密码
        String MODIFY_PWD = "basedata/usercenter/pwd/v2/update";//修改密码
        String SET_PWD = "basedata/usercenter/pwd/set/v2/update";//设置密码
        String CHANGE_PHONE = "basedata/usercenter/phone/v2/update";//修改手机号
    }

    //消息列表相关的URL
    public interface Mssage {
        String CONSULT_DETAIL_TW = "business/srvequity/consulting/information/detail";//获取图文视频会诊详情
        String IM_HISTORY_MSG_ID = "basedata/message/im/chat/history/list";//单次获取聊天历史记录
        String IM_HISTORY_MSG_ORDER = "basedata/message/im/order/history/list";//通过订单ID获取聊天历史记录
        String PRES_URL = "business/phrmed/pres/url/detail";//下载处方地址
        String DOC_IDEMP_DETAIL = "business/empmanage/doctor/emp/detail";//查询医生是否存在聊天订单
        String CHECK_STATE = "business/srvequity/performrecord/state";//查询原订单失效
        String SYS_MSG_ALL_COUNT = "basedata/message/stationnews/count";//获取系统消息总未读数
        String SYS_MSG_CLASSIFY = "basedata/message/stationnews/all";//获取系统消息分类
        String SYS_MSG_COUNT = "basedata/message/stationnews/bizca/count";//获取系统消息各分类未读数
        String SYS_ALONE_MSG = "basedata/message/stationnews/list";//获取系统消息分类记录
        String SYS_MSG_READ_ALL = "basedata/message/stationnews/all/update";//更新系统消息全部已读
        String INQUIRY_QUESTION = "/business/phrmed/que/user/if/confirm";//验证是否点击 知晓免责说明书
        String WITHDRAW_MESSAGE = "basedata/message/im/record/delete";//撤回消息
        @Deprecated
        String PAC_DOC_LIST = "basedata/message/im/record/list";//获取用户之间的消息列表
        /**
         * Sits next to the deprecated PAC_DOC_LIST but uses a different service path, under
         * business/srvequity rather than basedata/message.
         */
        String PAC_DOC_LIST_NEW = "business/srvequity/doctor/patient/interaction";//获取用户之间的消息列表---
        String PRE_VALID = "/business/phrmed/pat/med/pres/fgDis";//验证过期处方和用药
    }

    //订单中心相关的
    public interface Order {
        String QUERY_ORDER_STATUS = "business/order/status/query";//查询订单状态
        String ORDER_COUNT = "business/order/nopaid/count/detail";//获取各个类型的待支付服务的数量
        String ORDER_DETAIL = "business/order/detail";//查看订单详情
        String ORDER_LIST = "business/app/order/list";
        String ORDER_CANCEL = "business/order/cancel/update";//取消订单
        String ORDER_GET_PERFORMANCE = "business/srvequity/performrecord/order/list";//获取订单对应的服务
        String TW_ORDER_CREATE = "business/order/img/create";//创建 图文视频订单
        String CREATE_SERVICE_PACKAGE_ORDER = "business/order/srvpkg/create";//创建服务包订单
        /**
         * UNIFIED_CREATE and TW_ORDER_CREATE both create image-and-video consultation orders,
         * through different paths.
         */
        String UNIFIED_CREATE = "business/order/unified/create";//统一创建图文视频订单
    }

    //首页相关的URL
    public interface Home {
        String HOME_USER_INFO = "business/patientmanage/homepage/detail";//首页用户基本信息
        String DISEASE_LIST = "basedata/dictionary/disease/list";//患者疾病list
        String SERVICE_PERFORMANCE = "business/srvequity/performrecord/create";//服务履约
        /*--------高血压首页----------*/
        String SCREEN_HOME_DETAIL = "business/base/dyn/biz/sd/details";//首页层级获取
        String BLOOD_PRESSURE_RECORD = "business/healthrecord/bloodpressure/pat/all/list";//获取主页高血压最新一条记录和是否高血压的信息及控压药的信息
        String BLOOD_PRESSURE_RECORD_DELETE = "business/healthrecord/bloodpressure/pat/delete";//删除高压首页一条血压
        String BLOOD_PRESSURE_MONITORING_RECORD = "business/healthrecord/bloodpressure/pat/sub/list";//获取血压监测和7.14天的平均值
        String BLOOD_PRESSURE_ENTRY = "business/healthrecord/bloodpressure/pat/v2/create";//血压录入
        String BLOOD_SUGAR_RECORD = "business/healthrecord/bloodsuger/pat/journal/list";//查询我的血糖监测记录
        String BLOOD_SUGAR_SAVE = "business/healthrecord/bloodsuger/pat/save";//血糖录入
        String BLOOD_SUGAR_RECORD_LATEST = "business/healthrecord/pat/healthrexamine/detail";//获取最新血糖记录
        String HOME_BP_TREND_CHART_DAY = "business/healthrecord/bloodpressure/pat/day/list";//高血压趋势图(天)
        String HOME_BP_TREND_CHART_WEEK_MONTH = "business/healthrecord/bloodpressure/pat/avg/list";//高血压趋势图(周/月)
        String HOME_LATE_BLOOD_RECORD = "business/healthrecord/pat/detail";//首页下方最新一条血压血糖记录
        String HOME_BS_TREND_CHART_DAY = "business/healthrecord/bloodsuger/pat/trend/list";//首页血糖趋势图(天)
        String HOME_BS_TREND_CHART_WEEK_MONTH = "business/healthrecord/bloodsuger/pat/avg/list";//首页血糖趋势图(周/月)
        String BLOOD_PRESSURE_REPORT_LIST = "business/healthrecord/bloodpressure/report/list";//查询血压列表
        String CREATE_BLOOD_PRESSURE_REPORT = "business/healthrecord/bloodpressure/report/create";//生成血压列表
        /**
         * Unlike the other Home entries, this is a complete address with scheme and host, so it
         * must not be joined to BASE_URL.
         */
        String BLOOD_PRESSURE_REPORT = "https://cdn.northwind.example/YSDBloodReportNew.html";//血压报告URL
        String APP_CONF_BANNER = "basedata/appconf/app/conf/simple/detail";//app获取轮播图
        String IM_INFO_DETAIL = "/business/empmanage/iminfo/detail";//查看服务包详情
        String HISTORY_WRITE_LIST = "business/phrmed/netservice/history/list";//历史检查单
        String SCREENING_HOME = "business/patientmanage/screen/queryscreenreportcountbyidemp";//高血压筛查首页
        String SCREEN_HISTORY_REPORT = "business/patientmanage/screen/queryscreenreportlist";//高血压筛查历史报告
        String CHECK_UPDATE = "basedata/appconf/app/ver/detail";//版本更新信息
        String GXY_EDU_LIST = "/business/base/user/health/info";//高血压科普列表
    }

    //关于我中心相关的URL
    public interface Me {
        /**
         * Both the old and the new save paths remain. The new one sits under "new/edition", as do
         * USER_INFO_UPDATE, UPDATE_PATIENT and ADD_PATIENT below.
         */
        String USER_INFO_CREATE = "business/patientmanage/baseinfo/create";//保存用户基本信息(旧接口)
        String USER_INFO_CREATE_NEW = "business/patientmanage/new/edition/baseinfo/create";//保存用户基本信息
        String COURSE_RECORD = "business/healthrecord/disease/rec/list";//患者病历复诊记录
        String DEL_COURSE = "business/healthrecord/disease/rec/delete";//删除病历记录
        String ADD_COURSE = "business/healthrecord/disease/rec/create";//添加病历记录
        String UPDATE_COURSE = "business/healthrecord/disease/rec/update";//修改病历记录
        /**
         * Holds the same path as COURSE_RECORD, so both names reach one endpoint.
         */
        String CHECK_REPORT = "business/healthrecord/disease/rec/list";//患者检查报告上传
        String HISTORY_PRECSCRIBE = "business/phrmed/pat/med/pres/list";//患者历史处方
        String PATIENT_LIST = "basedata/usercenter/med/list";//添加用户list
        String DEL_PATIENT = "basedata/usercenter/med/delete";//删除就诊人
        String UPDATE_PATIENT = "basedata/usercenter/new/edition/med/update";//修改就诊人
        String PATIENT_DETAIL = "basedata/usercenter/med/detail";//就诊人详情
        String ATTENTION_LIST = "business/patientmanage/attention/list";//关注列表
        String ADD_PATIENT = "basedata/usercenter/new/edition/med/create";//创建就诊人
        String UPDATE_PHONE = "business/patientmanage/baseinfo/phoneRg/replace/update";//更换手机号
        String USER_INFO_DETAIL = "business/patientmanage/patient/baseinfo/detail";//查看用户基本信息
        String USER_INFO_UPDATE = "business/patientmanage/new/edition/baseinfo/update";//更新用户基本信息
        String ADDRESS_CREATE = "basedata/usercenter/sys/addr/create";//保存配送地址
        String ADDRESS_QUERY = "basedata/usercenter/sys/addr/query";//查询配送地址
        String ADDRESS_UPDATE = "basedata/usercenter/sys/addr/update";//修改配送地址
        String ADDRESS_DELETE = "basedata/usercenter/sys/addr/delete";//删除配送地址
        String FEEDBACK_SAVE = "/business/feedback/user/save";//保存意见反馈
        String FEEDBACK_QUERY = "/business/feedback/user/query";//查询意见反馈
    }

    //处方 & 血压 & 血糖 相关的URL
    public interface MedOrder {
        String MED_PLAN = "/business/phrmed/medord/paymedic/plan";//确认处方的充值金额
        String MED_CREATE_ORDER = "/business/order/gy/create";//用药服务生成订单&支付宝支付
        /**
         * Names the same cancel path as Order.ORDER_CANCEL, written here with a leading slash.
         */
        String MED_CANCEL_ORDER = "/business/order/cancel/update";//取消订单
        String MED_DELIVERY = "/business/order/delever/query";//配送信息查询
        String MED_ORDER_CONFIRM_REC = "/business/order/delever/the/goods";//确认收货
        String MED_DETAIL = "/business/medicplan/medicplan/getById";//处方详情跳转订单详情（退款用）
        String ORDER_REIMBURSE = "/business/order/cancel/reimburseOrder";//订单退款跳转订单列表（退款用）
        String MED_DELIVERY_DETAIL = "/business/order/gy/create/wuliu/no";//配送详情
        String ORDER_LIST = "/business/app/order/gylist";//现在订单列表
        String ORDER_LIST_DETAIL = "/business/app/order/gylist/detail";//现在订单列表详情
    }

    //医生相关的接口
    public interface Doctor {
        /**
         * Besides the doctor lists, this group holds medication reminder, hospital lookup, comment
         * and service package paths. It ends with SERVICE_PACKAGE_DETAILS_H5, a full page address
         * that is not to be joined to a root.
         */
        String PROCESSING_RIGHT = "business/srvequity/performrecord/inprogress/list";//查询待处理服务
        String MY_RIGHT = "business/srvequity/list";//查询我的服务
        String MY_DOCTOR = "business/empmanage/mydoctor/list";//获取我的医生
        String EDIT_MEDIC = "business/medicplan/remind/update";//编辑用药提醒
        String SAVE_MEDIC = "business/medicplan/remind/save";//添加用药提醒
        String STOP_MEDIC_PLAN = "business/medicplan/remind/display";//暂停/开始用药提醒计划
        String MEDIC_PLAN_LIST_ALL = "business/medicplan/remind/all/list";//获取用药提醒的一个列表集合
        String SEARCH_MEDIC = "business/medicplan/medicine/v1/list";//搜索药品
        String MEDICATION_REMIND = "business/medicplan/record/list";//获取用药提醒历史记录列表
        String MEDICATION_REMIND_HOME = "business/medicplan/record/home";//用药提醒在首页是否需要展示
        String MEDICATION_REMIND_UP_STATUS = "business/medicplan/record/upstatus";//服药提醒状态更新
        String DEL_MEDIC_PLAN = "business/medicplan/remind/delete";//删除用药提醒
        String QUERY_BY_CD_REGN = "basedata/dictionary/hospital/querybycdregn";//根据地区查询医院
        String QUERY_HOSPITAL_BY_NAME = "basedata/dictionary/hospital/queryhospitalbyname";//根据名字查询医院
        String IMG_NET_TEXT_CHECK = "business/order/imgtext/check/detail";//查询用户是否需要填写图文视频问卷
        //医生建议列表
        String DOCTOR_ADVICE_LIST = "business/empmanage/expertinfo/list";
        //医生详情
        String DOCTOR_INFO_DETAIL = "business/empmanage/doctor/detail";
        //查询评论的tags
        String COMMENT_INFO_LIST = "business/comment/comment/info/list";
        //评论提交
        String COMMENT_SUBMIT = "business/comment/comment/submit";
        //取消随访
        String CANCEL_REPORTS="/business/patientmanage/relations/active/delete";
        //根据ID查询评论详情
        String COMMENT_DETAIL="business/comment/comment/detail";
        //高血压关注取消
        String ATTENTION_UPDATE="business/patientmanage/attention/update";
        //服务包列表
        String SERVICE_PACKAGE_LIST="/business/srvpkg/svs/reco/list";
        //服务包详情
        String SERVICE_PACKAGE_DETAILS="/business/srvpkg/svs/reco/detail";
        //服务包详情H5页面
        String SERVICE_PACKAGE_DETAILS_H5="https://cdn.northwind.example/filialObedienceSP/filialObedienceSP.html";
    }

    public interface Dictionary {
        String DICTIONARY_URL = "basedata/dictionary/business/item/bathbycds/list";//查询血糖血压记录服药习惯
    }

    public interface QiNiu {
        /**
         * The public and private token requests differ only in the last path segment, pub or pri.
         */
        String PUBLIC_TOKEN = "basedata/file/token/pub";//获取公共空间token
        String PRIVATE_TOKEN = "basedata/file/token/pri";//获取私有地址token
        String PRIVATE_URL_CONVERSION = "basedata/file/url/exchange";//文件上传地址转私有地址
    }

    /*设备绑定*/
    public interface Equipment {
        String BLOOD_LIST = "business/equipment/list";//蓝牙设备列表
        /**
         * BLOOD_MY_BINDING is the bind/list path, kept next to bind/create and bind/delete, which
         * add and remove a binding.
         */
        String BLOOD_MY_BINDING="business/equipment/bind/list";
        String BLOOD_BINDING = "business/equipment/bind/create";//设备绑定
        String BLOOD_UN_BINDING = "business/equipment/bind/delete";//设备解绑
        String BLOOD_BINDING_STATES = "business/equipment/bindstatus/detail";//查询当前用户设备绑定状态
    }

    /**
     * 请求参数的key
     */
    public interface ParamKeys {
        /**
         * These are key names, not values, and in places the constant name differs from the string
         * sent. For example, OLD_PWD sends "originPsd", NEW_PWD sends "newPsd" and IMAGECODE sends
         * "imgcode", so request maps must be built with these constants rather than with the field
         * names.
         */
        String ACCOUNT = "account";
        String PWD = "pwd";
        String OLD_PWD = "originPsd";
        String PHONE = "phone";
        String NEW_PWD = "newPsd";
        String CODE = "code";
        String VERNO = "verNo";
        String SIGN_App = "signApp";
        String TYPE = "type";
        String SD_PLAT = "sdPlat";
        String ID_EMP = "idEmp";
        String CDSV = "cdSv";
        String RNOTE = "rnote";
        String IMAGECODE = "imgcode";
        String CURRENT_VER = "curVer";
        String PAGE_SIZE = "pageSize";
        String CURRENT_PAGE = "currentPage";
        String INSTR = "instr";
        String USERPROTECD = "userProteCD";
        String FG_DIS = "fgDis";
        String ID_MEDIC_REMIND = "idMedicRemind";
        String ID_SVSETRIGHTS = "idSvsetRights";
        String SD_MEDIC_CHANNEL = "sdMedicineChannel";
        String ID_PERN = "idPern";

    }


    // 蓝牙socket配置
    public static final String BLUETOOTH_SOCKET_URL = RELEASE_BLUETOOTH;
    /**
     * Port used together with BLUETOOTH_SOCKET_URL. That host is set from RELEASE_BLUETOOTH, so
     * switching to PRE_BLUETOOTH means changing that assignment.
     */
    public static final int BLUETOOTH_SOCKET_PORT = 30615;
}
