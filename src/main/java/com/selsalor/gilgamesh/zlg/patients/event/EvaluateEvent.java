package com.selsalor.gilgamesh.zlg.patients.event;

/**
 * @描述: 评价event
 */
public class EvaluateEvent {
}
