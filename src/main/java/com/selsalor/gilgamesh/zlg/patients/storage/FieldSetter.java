/*
 * Writes a value into a field declared directly on the given class (inherited fields are not
 * found) through reflection, making it accessible first so private fields can be set.
 */
package com.selsalor.gilgamesh.zlg.patients.storage;

import java.lang.reflect.Field;

public class FieldSetter {
    public static void setField(Class<?> aClass, String fieldName, Object instance, Object fieldValue) throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
        Field field = aClass.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(instance, fieldValue);
    }
}
