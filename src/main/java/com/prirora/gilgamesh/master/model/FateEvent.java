package com.prirora.gilgamesh.master.model;

/**
 * Event构造基类
 */

public class FateEvent {
}
