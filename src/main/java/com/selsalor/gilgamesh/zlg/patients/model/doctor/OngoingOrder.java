package com.selsalor.gilgamesh.zlg.patients.model.doctor;

import com.selsalor.gilgamesh.master.model.BaseVo;

/**
 * Result type of jzgxc/order/patient/queryMyOrderIng/{idService}: the data is the ongoing order's
 * id as a plain value, or absent when there is none.
 */
public class OngoingOrder extends BaseVo {
}
