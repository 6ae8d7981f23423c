/*
 * Carries one city name, stored as given in a public field.
 */
package com.selsalor.gilgamesh.zlg.patients.event;

/**
 * @描述: 当前城市Event
 */
public class LocationEvent {
    public String city;

    public LocationEvent(String city) {
        this.city = city;
    }
}
