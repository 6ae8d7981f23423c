/*
 * Carries one attachment of a consultation summary as public fields with no accessors; its
 * timestamps are boxed Longs and can be null.
 */
package com.selsalor.gilgamesh.zlg.patients.model.consult;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class ConsSumAppendix extends BaseVo {

    public Long dtmCrt;
    public Long dtmEdt;
    public String idConsSum;
    public String idAtta;
    public String fgDis;
    public String fgDel;

}
