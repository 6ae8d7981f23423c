/*
 * Has no fields or methods; an instance carries nothing beyond its type.
 */
package com.selsalor.archer.healthinformation.model.event;

public class LSeaCleanSearchEvent {
}
