/*
 * Builds WeChat mini-program share payloads and a recommendation dialog for service packages and
 * doctor profiles. Both service-package entry points parse the record's vcUrl JSON into VcUrlBean
 * and need non-empty lab1 (title) and lab2 (description); otherwise they show a failure toast and
 * stop. Mini-program paths and the QR string are assembled by the private builders from the person
 * and account IDs read from SharedPreferenceUtils' default store at call time. Those IDs therefore
 * need to be stored before sharing.
 */
package com.selsalor.jzgx.patients.common.utils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.jzgx.share.WechatSharedBean;
import com.jzgx.share.WechatSharedPopupWindow;
import com.selsalor.jzgx.patients.common.R;
import com.selsalor.jzgx.patients.common.base.BaseActivity;
import com.selsalor.jzgx.patients.common.bean.LoveRecommendEntity;
import com.selsalor.jzgx.patients.common.constant.Globe;
import com.selsalor.jzgx.patients.common.constant.ProjectConfig;
import com.selsalor.jzgx.patients.common.widget.dialog.LoveRecommendDialog;

/**
 * 分享
 */
public class SharedUtils {

    /**
     * 分享服务包
     *
     * @param activity
     * @param recordsBean
     */
    public static void showServicePackageShared(BaseActivity activity, LoveRecommendEntity.RecordsBean recordsBean) {
        if (recordsBean == null) {
            activity.showToast("分享失败");
            return;
        }
        // vcUrl holds JSON, not a link; the parse below turns it into title and description
        // fields.
        String vcUrl = recordsBean.getVcUrl();
        if (TextUtils.isEmpty(vcUrl)) {
            activity.showToast("分享失败");
            return;
        }
        LoveRecommendEntity.VcUrlBean vcUrlBean = null;
        try {
            // A parse that throws is only logged here; the null check after the block handles that
            // case.
            vcUrlBean = GsonUtils.getInstance().formJson(vcUrl, LoveRecommendEntity.VcUrlBean.class);
            if (vcUrlBean == null || TextUtils.isEmpty(vcUrlBean.getLab1()) || TextUtils.isEmpty(vcUrlBean.getLab2())) {
                activity.showToast("分享失败");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // vcUrlBean can only be null here after the parse threw. That case shows the failure
        // toast and returns.
        if (vcUrlBean == null) {
            activity.showToast("分享失败");
            return;
        }

        WechatSharedBean shareInfo = new WechatSharedBean();
        // The image is the goods icon path passed through FormatUtils.netGoodsMsgFormat.
        shareInfo.setImageUrl(FormatUtils.netGoodsMsgFormat(recordsBean.getGoodIconUrl()));
        shareInfo.setQrCode(false);
        shareInfo.setShareDesc(vcUrlBean.getLab2());
        shareInfo.setShareTitle(vcUrlBean.getLab1());
        shareInfo.setShareFriendCircleTitle(vcUrlBean.getLab1());
        shareInfo.setMiniProject(true);
        // Falls back to a fixed page when the bean carries no URL.
        shareInfo.setShareURL(TextUtils.isEmpty(vcUrlBean.getUrl()) ? "http://www.share-home.example" : vcUrlBean.getUrl());
        shareInfo.setMiniProjectId(ProjectConfig.getMiniProjectId());
        // The path carries cdSvs plus the stored person and account IDs; see
        // getServicePackagePageUrl.
        shareInfo.setMiniProjectPath(getServicePackagePageUrl(recordsBean.getCdSvs()));

        // Popup built with the tenant logo from ProjectConfig and shown over the activity's
        // contentView.
        WechatSharedPopupWindow shareWechat = new WechatSharedPopupWindow(activity, ProjectConfig.getLesseeLogo(), "YOUR_WECHAT_APP_ID");
        shareWechat.show(activity.contentView, shareInfo);
        // Friend-circle sharing is disabled after the popup is shown.
        shareWechat.setWeChatFriendCircleEnable(false);

    }

    /**
     * 分享服务包-医生信息
     *
     * @param activity 分享界面
     * @param name 医生名字
     * @param desc 医生介绍
     * @param idEmp 医生id
     * @param view 分享qrview
     */
    public static void showDoctorInfoDialog(BaseActivity activity,String name,String desc,String idEmp,View view){
        // No checks here: a null or empty name, desc or idEmp goes straight into the payload.
        WechatSharedBean shareInfo = new WechatSharedBean();
        shareInfo.setQrCode(false);
        shareInfo.setShareDesc(desc);
        shareInfo.setShareTitle(name);
        shareInfo.setShareFriendCircleTitle(name);
        shareInfo.setMiniProject(true);
        shareInfo.setShareURL("http://www.share-home.example");
        shareInfo.setMiniProjectId(ProjectConfig.getMiniProjectId());
        shareInfo.setMiniProjectPath(getDoctorInfoPageUrl(idEmp));

        // This constructor also receives true and the caller's QR view. The background bitmap is
        // set only after show().
        WechatSharedPopupWindow shareWechat = new WechatSharedPopupWindow(activity, ProjectConfig.getLesseeLogo(), "YOUR_WECHAT_APP_ID",true,view);
        shareWechat.show(activity.contentView, shareInfo);
        shareWechat.setWeChatFriendCircleEnable(false);
        shareWechat.setBackgroundBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_doctor_info_top_bg));
    }


    /**
     * 推荐服务包
     *
     * @param activity
     * @param recordsBean
     */
    public static void servicePackageRecommend(BaseActivity activity, LoveRecommendEntity.RecordsBean recordsBean) {
        if (recordsBean == null) {
            activity.showToast("推荐失败");
            return;
        }
        String vcUrl = recordsBean.getVcUrl();
        if (TextUtils.isEmpty(vcUrl)) {
            activity.showToast("推荐失败");
            return;
        }
        // Same validation as the share path, but failures show the recommendation-failed toast.
        LoveRecommendEntity.VcUrlBean vcUrlBean = GsonUtils.getInstance().formJson(vcUrl, LoveRecommendEntity.VcUrlBean.class);
        if (vcUrlBean == null || TextUtils.isEmpty(vcUrlBean.getLab1()) || TextUtils.isEmpty(vcUrlBean.getLab2())) {
            activity.showToast("推荐失败");
            return;
        }

        LoveRecommendDialog recommendDialog = new LoveRecommendDialog();
        // showNow commits the fragment transaction immediately, before the setters below run; the
        // empty string is the fragment tag.
        recommendDialog.showNow(activity.getSupportFragmentManager(),"");
        recommendDialog.setIcon(FormatUtils.netGoodsMsgFormat(recordsBean.getGoodIconUrl()))
                .setQrCode(getServicePackageSharedQrCode(recordsBean.getCdSvs()))
                .setTag(recordsBean.hasDiscount() ? "示例商城特供价" : "")
                .setDesc(recordsBean.getNmSvs())
                .setPrice(recordsBean.getPriceDiscount())
                .setOriginalPrice(recordsBean.hasDiscount(),recordsBean.getPriceSvset());


    }

    /**
     * 服务包私域转换二维码字符串
     *
     * @param cdSvs
     * @return
     */
    private static String getServicePackageSharedQrCode(String cdSvs) {
        // Plain concatenation without URL encoding. For example, cdSvs S1 with stored idPern P9
        // and idAccount A2 ends in &idPern=P9&idAccountShare=A2&sdUsrTp=31&cdSvs=S1.
        return "https://cdn.qrcode-host.example/weapp?" +
                "action=shareSevice" +
                "&cdTet=nethis" +
                "&idPern=" + SharedPreferenceUtils.getString(Globe.SP_IDPERN, "") +
                "&idAccountShare=" + SharedPreferenceUtils.getString(Globe.SP_IDACCOUNT, "") +
                "&sdUsrTp=31" +
                "&cdSvs=" + cdSvs;
    }

    /**
     * 服务包详情页面地址
     *
     * @param cdSvs
     * @return
     */
    private static String getServicePackagePageUrl(String cdSvs) {
        // Same query fields as the QR string, but as a mini-program page path instead of a full
        // URL.
        return "pages/homePage/servicePackage/details/index" +
                "?cdTet=nethis" +
                "&idPern=" + SharedPreferenceUtils.getString(Globe.SP_IDPERN, "") +
                "&idAccountShare=" + SharedPreferenceUtils.getString(Globe.SP_IDACCOUNT, "") +
                "&sdUsrTp=31" +
                "&cdSvs=" + cdSvs;
    }

    /**
     * 医生信息页面地址
     * @param idEmp
     * @return
     */
    private static String getDoctorInfoPageUrl(String idEmp){
        // For example, idEmp E5 gives pages/index/doctorHome/details?idEmp=E5&shareData=true.
        return "pages/index/doctorHome/details" +
                "?idEmp=" + idEmp +
                "&shareData=true";
    }
}
