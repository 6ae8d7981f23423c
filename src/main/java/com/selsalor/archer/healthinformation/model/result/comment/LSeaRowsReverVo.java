/*
 * Holds a single reply row inside LSeaRevertVo: its text, author, like and reply counts, and flags
 * for the current user.
 */
package com.selsalor.archer.healthinformation.model.result.comment;

import com.selsalor.gilgamesh.master.model.BaseVo;

/**
 * 专题评论回复V
 */
public class LSeaRowsReverVo  extends BaseVo {
		
		public int likeQua;
		public boolean isLike;
		public String idComm;
		public String commCon;
		public boolean canDel;
		public String nmusr;
		/**
		 * Creation time in epoch milliseconds; may be null.
		 */
		public Long dtmCrt;
		public int replyQua;
		public String nmusrcover;
		
		
}
