/*
 * Envelope for one page of the order list, with paging and filter values kept as strings and the
 * orders in rows.
 */
package com.selsalor.gilgamesh.zlg.patients.model.h;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

public class OrderListResponse extends BaseVo {

    public String idUser;

    public String total;//服务记录总数

    public String totalPageCount;//服务记录总页数

    public String sortOrder;//排序规则

    public String sortName;//排序名称

    public String pageNumber;//页号

    public String pageSize;//每页显示条目

    public String orStatus;//订单状态

    public String cdTypeGoods;//商品类型

    public List<Order> rows;//服务记录列表
}
