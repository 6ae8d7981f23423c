package com.selsalor.gilgamesh.zlg.patients.event;

/**
 * @描述: 支付成功event
 */
public class PayEvent {
}
