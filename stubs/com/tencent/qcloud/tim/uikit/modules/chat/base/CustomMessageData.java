// Stand-in for the app maker's custom-message payload in TUIKit
// (com.tencent.qcloud.tim.uikit.modules.chat.base.CustomMessageData), read from a custom
// element's JSON data with Gson: the keys are the field names (msgId, reportName, reportUrl,
// idOrder, info, complain, iconUrl, lastMedDesc, medDiag), inferred from the getters.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

public class CustomMessageData {
    private int msgId;
    private String reportName;
    private String reportUrl;
    private String idOrder;
    private String info;
    private String complain;
    private String iconUrl;
    private String lastMedDesc;
    private String medDiag;

    public int getMsgId() {
        return msgId;
    }

    public String getReportName() {
        return reportName;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getIdOrder() {
        return idOrder;
    }

    public String getInfo() {
        return info;
    }

    public String getComplain() {
        return complain;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLastMedDesc() {
        return lastMedDesc;
    }

    public String getMedDiag() {
        return medDiag;
    }
}
