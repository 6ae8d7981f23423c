package com.selsalor.gilgamesh.zlg.patients.event;

/**
 * @描述: 发布检验单event
 */
public class ReportsDocEvent {
}
