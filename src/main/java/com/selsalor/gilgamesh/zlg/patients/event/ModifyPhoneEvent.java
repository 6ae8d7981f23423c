package com.selsalor.gilgamesh.zlg.patients.event;

/**
 * @描述: 修改手机event
 */
public class ModifyPhoneEvent {
}
