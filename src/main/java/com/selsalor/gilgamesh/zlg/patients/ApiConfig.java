/*
 * Builds every server address once, at class initialization. The environment constant selects a
 * base URL and an image base URL, and each endpoint field is that base URL with a fixed path
 * appended. Static fields initialize in textual order, so environment must precede the two base
 * URLs, and baseUrl must precede every field that appends to it. A few fields reuse earlier ones
 * as aliases. BaseApplication passes baseUrl to Configuration.initialize.
 */
package com.selsalor.gilgamesh.zlg.patients;

public class ApiConfig {

    /**
     * valueOf matches the constant name exactly, case included. It throws IllegalArgumentException
     * on any other string, which would fail class initialization. The text "RELEASE" yields
     * Environment.RELEASE.
     */
    private static final Environment environment = Environment.valueOf("RELEASE");

    /**
     * The chained conditionals test RELEASE, DEV and TEST in turn. Anything else, which here can
     * only be PRE, falls through to the last address. With RELEASE, the first address is chosen.
     */
    public static final String imageBaseUrl = environment == Environment.RELEASE ? "https://hospital.example/resource/wechat/images/img/"
            : environment == Environment.DEV ? "http://dev.example/resource/wechat/images/img/"
            : environment == Environment.TEST ? "http://test.example/resource/wechat/images/img/"
            : "https://pre.example/resource/wechat/images/img/";

    /**
     * Uses the same selection as imageBaseUrl, so both point at one environment. Each endpoint
     * below is this string plus its path, with no separator added. For example, pubUpTokenUrl is
     * this base followed by basedata/file/query/pubUpToken, so the base must keep its trailing
     * slash.
     */
    public static final String baseUrl = environment == Environment.RELEASE ? "https://hospital.example/"
            : environment == Environment.DEV ? "http://dev.example/"
            : environment == Environment.TEST ? "http://test.example/"
            : "https://pre.example/";

    /**
     * 上传token获取url
     */
    public static final String pubUpTokenUrl = new StringBuffer(baseUrl).append("basedata/file/query/pubUpToken").toString();

    /**
     * 获取新消息
     */
    public static final String msgNewUrl = new StringBuffer(baseUrl).append("message/info/p/msg/new").toString();

    /**
     * 获取消息历史
     */
    public static final String msgHistoryUrl = new StringBuffer(baseUrl).append("message/info/p/msg/his").toString();

    /**
     * 获取消息数量
     */
    public static final String msgNumUrl = new StringBuffer(baseUrl).append("message/info/p/msg/num").toString();

    /**
     * 批量删除消息
     */
    public static final String msgDelUrl = new StringBuffer(baseUrl).append("message/info/p/msg/del").toString();

    /**
     * 查询评论列表(根据医生ID,会话ID)
     */
    public static final String commentListCUrl = new StringBuffer(baseUrl).append("comment/info/p/queryCommListCByidUsrCv").toString();

    /**
     * 查询评论列表(根据医生ID,评论状态)
     */
    public static final String commentMyUrl = new StringBuffer(baseUrl).append("comment/info/p/queryCommMYDByidUsrCv").toString();

    /**
     * 查询评论列表(有效状态)
     */
    public static final String commentListUrl = new StringBuffer(baseUrl).append("comment/info/p/queryCommList").toString();

    /**
     * Evaluation count, satisfaction and list of a doctor (DocDetailsActivity): the comment
     * queries above.
     */
    public static final String evaluateCountUrl = commentListCUrl;
    /**
     * An alias: it holds the very same string as commentMyUrl, so changing that path changes this
     * one too. It must stay below the field it copies.
     */
    public static final String satisfactionUrl = commentMyUrl;
    /**
     * Holds the same string as commentListUrl, the valid-state comment list query.
     */
    public static final String evaluateListUrl = commentListUrl;

    /**
     * 查询评论设置
     */
    public static final String commentSetUrl = new StringBuffer(baseUrl).append("comment/set/p/queryCommSet").toString();


    /**
     * 获取订单列表
     */
    public static final String orderListUrl = new StringBuffer(baseUrl).append("jzgxc/order/patient/orderList").toString();

    /**
     * 获取订单详情
     */
    public static final String orderDetailUrl = new StringBuffer(baseUrl).append("jzgxc/order/patient/orderDetail").toString();

    //取消订单
    public static final String orderCancelUrl = new StringBuffer(baseUrl).append("jzgxc/order/patient/cancelorder").toString();

    //完成订单(确认接受,开始服务)
    public static final String orderFinishUrl = new StringBuffer(baseUrl).append("jzgxc/order/patient/finishOrder").toString();

    //获取订单生成的参数
    public static final String orderGenerateUrl = new StringBuffer(baseUrl).append("jzgxc/order/patient/orderGenerate").toString();

    //生成订单
    public static final String orderGenerateByNetHospitalUrl = new StringBuffer(baseUrl).append("jzgxc/order/patient/orderGenerateByNetHospital").toString();

    //生成统一订单信息,支付
    public static final String unifiedOrderUrl = new StringBuffer(baseUrl).append("jzgxc/order/patient/unifiedOrder").toString();

    // 体征信息获取接口
    public static final String vitalSignsUrl = new StringBuffer(baseUrl).append("jzgxc/order/common/vitalSigns").toString();

    // 检索 ICD 接口
    public static final String icdQueryUrl = new StringBuffer(baseUrl).append("jzgxc/recipeDic/queryICD").toString();

    // 订单删除接口
    public static final String orderDeleteUrl = new StringBuffer(baseUrl).append("jzgxc/order/common/orderDelete").toString();

    // 获取健康卡列表接口
    public static final String hinfoListUrl = new StringBuffer(baseUrl).append("jzgxc/account/find/hinfoList").toString();

    // 通用订单生成接口
    public static final String commonOrderGenerateUrl = new StringBuffer(baseUrl).append("jzgxc/order/common/orderGenerate").toString();

    // Banner
    public static final String bannerUrl = new StringBuffer(baseUrl).append("jzgxc/app/android/patient/banner").toString();

    // 二级 Banner
    public static final String secondBannerUrl = new StringBuffer(baseUrl).append("jzgxc/app/android/patient/secondBanner").toString();

    // 更新接口
    public static final String versionUrl = new StringBuffer(baseUrl).append("jzgxc/app/android/patient/version").toString();


    /**
     * 订单评价
     */
    public static final String orderEvaluationUrl = new StringBuffer(baseUrl).append("jzgxc/order/patient/orderEvaluation").toString();

    /**
     * 获取开处方前校验
     */
    public static final String commonOrderGenerateAltUrl = new StringBuffer(baseUrl).append("jzgxc/order/common/orderGenerate").toString();

    /**
     * 获取处方单列表
     */
    public static final String recipeListUrl = new StringBuffer(baseUrl).append("jzgxc/nethospital/queryRecipeList").toString();

    /**
     * 获取处方单详情
     */
    public static final String recipeDetailUrl = new StringBuffer(baseUrl).append("jzgxc/nethospital/queryRecipeDetail?cdHisPrescrip=").toString();

    /**
     * 重新发起意见
     */
    public static final String auditPlanUrl = new StringBuffer(baseUrl).append("jzgxc/nethospital/sendAuditPlan").toString();

    /**
     * 搜索居民健康卡
     */
    public static final String residentSearchUrl = new StringBuffer(baseUrl).append("jzgxc/im/healthcard/resident/search").toString();

    /**
     * 获取订单对应的网络医院订单
     */
    public static final String orderMessageUrl = new StringBuffer(baseUrl).append("jzgxc/im/healthcard/getOrderMessage").toString();

    /**
     * 获取过敏史和既往史
     */
    public static final String healthListUrl = new StringBuffer(baseUrl).append("doctor/mobile/user/health/healthList").toString();

    /**
     * Package-private, so only code in this package names the environments. The four constant
     * names are what the string given to valueOf must match.
     */
    enum Environment {
        DEV, TEST, PRE, RELEASE
    }
}
