/*
 * Holds one named group of rating labels within a star rating, as public fields.
 */
package com.selsalor.gilgamesh.zlg.patients.model.evaluate;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

/**
 * <p>星级评价列表</p>
 */
public class EvaluateGroup extends BaseVo {

    public String evaluationId;
    public String evaluationName;
    public List<EvaluateLabel> evaluationLabels;

}
