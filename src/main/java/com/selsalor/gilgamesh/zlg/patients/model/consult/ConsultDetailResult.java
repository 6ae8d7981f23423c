/*
 * Groups everything shown for one consultation: the request details, its cost, the invited
 * doctors, the uploaded attachments, and the summary text with its own attachments. Three parts
 * are private with accessors; cost and summary are public fields.
 */
package com.selsalor.gilgamesh.zlg.patients.model.consult;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

public class ConsultDetailResult extends BaseVo {

    /**
     * ConsDetail:请求单信息
     * ConsDocs：申请会诊专家信息
     * ConsAppendix 申请单上传资料
     * ConsCost 申请单费用
     */

    private ConsultDetail ConsDetail;
    public ConsultCost ConsCost;
    private List<ConsultDoctor> ConsDocs;
    /**
     * The field reuses the class name. In type positions such as List<ConsAppendix> the name still
     * means the class, while a bare ConsAppendix in an expression here means this field.
     */
    private List<ConsAppendix> ConsAppendix;
    public String ConsSum;
    public List<ConsSumAppendix> ConsSumAppendix;

    public ConsultDetail getConsDetail() {
        return ConsDetail;
    }

    public void setConsDetail(ConsultDetail ConsDetail) {
        this.ConsDetail = ConsDetail;
    }

    public List<ConsultDoctor> getConsDocs() {
        return ConsDocs;
    }

    public void setConsDocs(List<ConsultDoctor> ConsDocs) {
        this.ConsDocs = ConsDocs;
    }

    public List<ConsAppendix> getConsAppendix() {
        return ConsAppendix;
    }

    public void setConsAppendix(List<ConsAppendix> ConsAppendix) {
        this.ConsAppendix = ConsAppendix;
    }

}
