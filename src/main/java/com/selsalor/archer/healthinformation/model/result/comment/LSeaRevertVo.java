/*
 * Holds one page of replies within a comment group, identified by idCommGroup, with each reply as
 * an LSeaRowsReverVo row.
 */
package com.selsalor.archer.healthinformation.model.result.comment;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

/**
 * 专题评论回复
 */
public class LSeaRevertVo extends BaseVo {
		
		public int pageSize;
		public int total;
		public int pageNumber;
		public String sortOrder;
		public String idCommGroup;
		public List<LSeaRowsReverVo> rows;
		

}
