/*
 * Empty type with no fields or methods beyond the default constructor.
 */
package com.selsalor.gilgamesh.zlg.patients.event;

public class ModifyPasswordEvent {
}
