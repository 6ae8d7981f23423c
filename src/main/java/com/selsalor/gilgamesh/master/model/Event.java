package com.selsalor.gilgamesh.master.model;

/**
 * Event构造基类
 */

public class Event {
}
