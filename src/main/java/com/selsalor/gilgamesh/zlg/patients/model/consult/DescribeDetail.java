/*
 * Holds a list of picture URL strings together with one VitalSigns record.
 */
package com.selsalor.gilgamesh.zlg.patients.model.consult;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

public class DescribeDetail extends BaseVo{
    public List<String> picurl;
    public VitalSigns vitalSigns;
}
