/*
 * Holds one topic comment as the server sends it, with the first page of its replies nested in
 * replyList; giveDtmCrt turns the creation time into display text.
 */
package com.selsalor.archer.healthinformation.model.result.comment;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;

import java.util.Date;

/**
 * 专题评论详情
 */
public class LSeaCommentDetailsVo extends BaseVo {
		public String commCon;  //内容
		public String nmusr;    //用户名
		public String idCommGroup;  //评论组id
		/**
		 * Creation time in milliseconds since the epoch, as passed to new Date, and null when
		 * absent.
		 */
		public Long dtmCrt;   //创建时间
		public Long dtmEdt;
		public String idComm;   //评论id
		public String fgDel;
		public String idHinfo;
		public String fgShie;
		public boolean canDel;  //可以删除
		public String idUsrCover;   //用户头像
		public boolean isLike;  //是否点赞
		public int likeQua;   //点赞数
		public int replyQua;  //回复评论数
		
		public LSeaRevertVo replyList;
		

		/**
		 * 得到创建时间
		 */
        public String giveDtmCrt(){
            // A null time gives an empty string rather than formatting anything.
            if(null==dtmCrt){
                return "";
            }
            return DateUtils.getString2(new Date(dtmCrt));
        }
}
