package com.selsalor.gilgamesh.zlg.patients.event;

/**
 * @描述: 蓝牙设备绑定
 */
public class BluetoothBindEvent {
}
