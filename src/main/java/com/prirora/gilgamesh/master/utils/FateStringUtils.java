package com.prirora.gilgamesh.master.utils;

/**
 * 字符串处理工具类
 */

public class FateStringUtils {

}
