package com.selsalor.gilgamesh.zlg.patients.event;

/**
 * @描述: 输入血压Event
 */
public class BloodEnteringEvent {
}
