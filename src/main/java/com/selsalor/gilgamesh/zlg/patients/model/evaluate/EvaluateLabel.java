/*
 * Holds one selectable rating label whose isSelected flag starts false.
 */
package com.selsalor.gilgamesh.zlg.patients.model.evaluate;

import com.selsalor.gilgamesh.master.model.BaseVo;

/**
 * <p>星级评价Item</p>
 */
public class EvaluateLabel extends BaseVo {

    public String labelId;
    public String labelName;
    public boolean isSelected = false;
}
