/*
 * Holds one page of blood sugar records; rows stays null until it is set or filled by parsing.
 */
package com.selsalor.gilgamesh.zlg.patients.model.bloodpressure;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

/**
 * One page of blood sugar records: {rows:[SugarRecord]}.
 */
public class SugarRecordPage extends BaseVo {
    private List<SugarRecord> rows;

    public List<SugarRecord> getRows() {
        return rows;
    }

    public void setRows(List<SugarRecord> rows) {
        this.rows = rows;
    }
}
