package com.selsalor.gilgamesh.zlg.patients.model;

import com.selsalor.gilgamesh.master.model.BaseVo;

/**
 * @描述: 首页Banner数据
 */
public class BannerInfo extends BaseVo {

    /** 图片地址 */
    public String img;
    /** 点击跳转地址 */
    public String url;
    /** 类型 */
    public String type;
    /** 是否展示 */
    public String isShow;

}
