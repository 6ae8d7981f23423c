package com.selsalor.gilgamesh.zlg.patients.event;

/**
 * @描述: 处方列表event
 */
public class RecipeListEvent {
}
