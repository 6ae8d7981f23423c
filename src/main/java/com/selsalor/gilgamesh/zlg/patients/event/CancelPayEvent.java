package com.selsalor.gilgamesh.zlg.patients.event;

/**
 * @描述: 取消支付Event
 */
public class CancelPayEvent {
}
