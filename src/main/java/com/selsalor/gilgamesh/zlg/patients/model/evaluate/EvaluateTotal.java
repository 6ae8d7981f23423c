/*
 * Holds a rating definition with its named groups and looks up a group's labels by name.
 */
package com.selsalor.gilgamesh.zlg.patients.model.evaluate;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

/**
 * <p>星级评价详情</p>
 */
public class EvaluateTotal extends BaseVo {

    public String evaluationId;
    public String evaluationName;
    public List<EvaluateGroup> evaluationGroups;


    /**
     * Returns the labels of the first group whose evaluationName equals name, or null if none
     * matches. evaluationGroups and name must be non-null, because the loop and equals use them
     * directly.
     */
    public List<EvaluateLabel> getStars(String name) {
        for (EvaluateGroup eg : evaluationGroups) {
            if (name.equals(eg.evaluationName)) {
                return eg.evaluationLabels;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints the three fields under the name EvaluateTotalVo.
        return "EvaluateTotalVo{" +
                "evaluationId='" + evaluationId + '\'' +
                ", evaluationName='" + evaluationName + '\'' +
                ", evaluationGroups=" + evaluationGroups +
                '}';
    }
}
