package com.selsalor.gilgamesh.zlg.patients.event;

/**
 * @描述: 退出Event 关闭所有
 */
public class ExitEvent {
}
