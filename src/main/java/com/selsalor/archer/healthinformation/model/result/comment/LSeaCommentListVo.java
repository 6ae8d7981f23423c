/*
 * Holds one page of topic comments: paging fields from the server plus the comment rows, each one
 * an LSeaCommentDetailsVo.
 */
package com.selsalor.archer.healthinformation.model.result.comment;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

/**
 * 专题评论列表
 */

public class LSeaCommentListVo extends BaseVo {
	
		public int pageSize;
		public int total;
		/**
		 * The page number arrives as a String here, while LSeaRevertVo uses an int.
		 */
		public String pageNumber;
		public String sortOrder;
		public List<LSeaCommentDetailsVo> rows;
		public int idUsrCover;
		public String idHinfo;
		public String idUsr;

}
