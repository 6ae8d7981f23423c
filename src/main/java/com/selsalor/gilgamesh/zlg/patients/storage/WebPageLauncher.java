/*
 * Opens in-app web pages and the phone dialer. Most methods start BaseWebViewActivity, or
 * BaseBridgeWebViewActivity for the medical record, passing "title" and "url" extras and setting
 * FLAG_ACTIVITY_NEW_TASK so a non-activity Context can launch it. The patient pages append
 * BaseApplication.patientInfo.uuid to a host chosen by a switch on a fixed build-type string, and
 * do nothing when no patient is loaded. The trend pages load bundled asset pages with query
 * parameters carrying the host, login token and device details.
 */
package com.selsalor.gilgamesh.zlg.patients.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.selsalor.gilgamesh.master.Configuration;
import com.selsalor.gilgamesh.master.http.RetrofitClient;
import com.selsalor.gilgamesh.master.utils.NetWorkUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.base.activity.BaseBridgeWebViewActivity;
import com.selsalor.gilgamesh.zlg.patients.base.activity.BaseWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebPageLauncher {
    public static void openWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        // Starting an activity from a non-activity Context requires NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openMedicationNotice(Context context) {
        // Without patient info there is no uuid to append, so nothing is opened.
        if (BaseApplication.patientInfo == null) {
            return;
        }
        // This default is replaced by whichever switch case matches.
        String prefix = "http://fat.carecenter.example/wx/medic/notice?uuid=";
        // the build type is fixed at compile time
        switch ("RELEASE") {
            case "DEV":
                prefix = "http://fat.carecenter.example/wx/medic/notice?uuid=";
                break;
            case "PRE":
                prefix = "https://pre.carecenter.example/wx/medic/notice?uuid=";
                break;
            case "TEST":
                prefix = "http://test.carelab.example/wx/medic/notice?uuid=";
                break;
            // The switch is on the literal "RELEASE", so this case is the one taken.
            case "RELEASE":
                prefix = "https://portal.clinic.example/wx/medic/notice?uuid=";
                break;
        }

        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", "用药提醒");
        // The final URL is the prefix followed directly by the patient uuid.
        intent.putExtra("url",
                new StringBuffer(prefix)
                        .append(BaseApplication.patientInfo.uuid)
                        .toString());
        context.startActivity(intent);
    }


    /**
     * The H5 host the trend pages call, pointed at the setting RetrofitClient.SERVER when it is set.
     */
    private static String trendHost() {
        return RetrofitClient.toServer("https://portal.clinic.example/");
    }

    public static void openBloodPressureTrend(Context context) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", "血压趋势");

        try {
            intent.putExtra("url",
                    new StringBuffer("file:///android_asset/web-h5/echart-project_index.html")
                            .append("?").append("&host=").append(URLEncoder.encode(trendHost(), "UTF-8"))
                            .append("&token=").append(URLEncoder.encode(BaseApplication.token, "UTF-8"))
                            .append("&imei=")
                            .append(URLEncoder.encode(DeviceIdHelper.getDeviceId(Configuration.getContext()), "UTF-8"))
                            .append("&model=").append(URLEncoder.encode(Build.MODEL, "UTF-8"))
                            .append("&sysVer=").append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"))
                            .append("&network=").append(URLEncoder.encode(String.valueOf(NetWorkUtils.getNetWorkClass(Configuration.getContext())), "UTF-8"))
                            .append("&location=").append(URLEncoder.encode("unknown,unknown", "UTF-8"))
                            .toString()
            );
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this is not expected to run. If it did, the
            // activity would still start with no url extra.
            e.printStackTrace();
        }

        context.startActivity(intent);
    }

    public static void openBloodSugarTrend(Context context) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", "血糖趋势");

        try {
            // Same parameters as the blood pressure page, but for the blood sugar asset, and the
            // query begins "?host=".
            intent.putExtra("url",
                    new StringBuffer("file:///android_asset/web-h5/echart-project_bloodSugar.html")
                            .append("?")
                            .append("host=").append(URLEncoder.encode(trendHost(), "UTF-8"))
                            .append("&token=").append(URLEncoder.encode(BaseApplication.token, "UTF-8"))
                            .append("&imei=")
                            .append(URLEncoder.encode(DeviceIdHelper.getDeviceId(Configuration.getContext()), "UTF-8"))
                            .append("&model=").append(URLEncoder.encode(Build.MODEL, "UTF-8"))
                            .append("&sysVer=").append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"))
                            .append("&network=").append(URLEncoder.encode(String.valueOf(NetWorkUtils.getNetWorkClass(Configuration.getContext())), "UTF-8"))
                            .append("&location=").append(URLEncoder.encode("unknown,unknown", "UTF-8"))
                            .toString()
            );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        context.startActivity(intent);
    }


    public static void openUserAgreement(Context context) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", "浙里管用户协议");
        // Fixed external pages that do not depend on the patient or the build type.
        intent.putExtra("url", "https://cdn.vendor.example/ZLGPatientUserAgreement.html");
        context.startActivity(intent);
    }

    public static void openPrivacyClause(Context context) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", "隐私保护条款");
        intent.putExtra("url", "https://cdn.vendor.example/ZLGPrivacyClause.html");
        context.startActivity(intent);
    }

    public static void openMedicalRecord(Context context) {
        if (BaseApplication.patientInfo == null) {
            return;
        }
        String prefix = "http://fat.carecenter.example/html/gx_dossier.html#/?uuid=";
        // the build type is fixed at compile time
        switch ("RELEASE") {
            case "DEV":
                prefix = "http://fat.carecenter.example/html/gx_dossier.html#/?uuid=";
                break;
            case "PRE":
                prefix = "https://pre.carecenter.example/html/gx_dossier.html#/?uuid=";
                break;
            case "TEST":
                prefix = "http://test.carelab.example/html/gx_dossier.html#/?uuid=";
                break;
            case "RELEASE":
                prefix = "https://portal.clinic.example/html/gx_dossier.html#/?uuid=";
                break;
        }

        // Unlike the other pages, the medical record opens in the bridge web view activity.
        Intent intent = new Intent(context, BaseBridgeWebViewActivity.class);
        intent.putExtra("title", "我的病程记录");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url",
                new StringBuffer(prefix)
                        .append(BaseApplication.patientInfo.uuid)
                        .toString()
        );
        context.startActivity(intent);
    }

    public static void dialPhone(Context context, String phoneNumber) {
        // ACTION_DIAL only fills in the number in the dialer and does not place the call. No
        // NEW_TASK flag is set here, so the caller should pass an Activity context.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        context.startActivity(intent);
    }
}
