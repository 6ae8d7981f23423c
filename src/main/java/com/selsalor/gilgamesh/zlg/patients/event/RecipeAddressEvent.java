package com.selsalor.gilgamesh.zlg.patients.event;

/**
 * @描述: 选择处方地址的event
 */
public class RecipeAddressEvent {
}
