package com.selsalor.gilgamesh.zlg.patients.event;

/**
 * @描述: 消息个数修改
 */
public class MsgNumEvent {
}
