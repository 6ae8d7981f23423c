package com.selsalor.gilgamesh.zlg.patients.event;

/**
 * @描述: 一级界面关注Event
 */
public class FocusEvent {
}
