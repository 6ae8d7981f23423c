package com.selsalor.gilgamesh.zlg.patients.model.doctor;

import com.selsalor.gilgamesh.master.model.BaseVo;

/**
 * Plain response fields filled from the server. Int fields default to 0 when a value is absent. 0
 * is itself a valid code for gender, ispersonal, issee, ischat and yltIsPi, so an absent value
 * cannot be told from that code.
 */
public class DoctorInfo2 extends BaseVo {
    public String   token;                  //	token串	首次申请会返回 ,需带上才能获取到其他接口的值
    public int      id;                     //	唯一编号
    public String   name;                   //	姓名
    public int      gender;                    //	性别 0:保密 1:男 2:女
    public String   city;                   //	所在城市code
    public String   department;             //	科室
    public String   department2;            //	科室二
    public String   hospital;               //	所属医院
    public String   title;                  //	职称
    public int      grade;                  //	1:专家 2:主任 3:院长
    public String   major;                  //	擅长
    public String   cellphone;              //	手机号(可能为空)
    public String   workphone;              //	住址电话
    public int      ispersonal;             //	 0:机构医生 1:个人专家
    public int      issee;                  //	0:签约不显示 1:显示
    public int      isuse;                  //	同上,无用
    public int      ischat;                 //	0:到访 1:图文 2:图文+到访 3:电话 4:电话+到访 5:图文+电话+到访
    public String   rongid;                 //	 , 为空, 二期融云id
    public String   iospush;                // 	,为空	苹果推送
    public String   password;               // 	,为空	签约码
    public int      project;                // 2 多模块专家,其他单模块专家
    public long     createTime;             //	注册时间
    public String   province;               //	省code
    public String   nbCode;                 //	系统编码
    /**
     * Uses 1 and 2, so an absent value (0) matches neither state.
     */
    public int      greenChannel;           //	1:开启绿色通道 2:未开启绿色通道
    public String   yltBasicsId;            //	合参id
    public int      yltIsPi;                //	合参标识(0:注册 1:签约 2:签约未确认)
    public String   descs;                  //	描述
    public String   wxRQContent;            //	二维码内容 专家id
    public String   info;                   //	简介
    public String   logininfo;              //	不用 验证ip
    public String   logintime;              //	不用 登录时间
}
