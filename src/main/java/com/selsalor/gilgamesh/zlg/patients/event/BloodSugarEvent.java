package com.selsalor.gilgamesh.zlg.patients.event;

/**
 * @描述: 血糖监测刷新Event
 */
public class BloodSugarEvent {
}
