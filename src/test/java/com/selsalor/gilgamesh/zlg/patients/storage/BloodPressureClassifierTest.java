/*
 * Calls BloodPressureClassifier.classify with systolic and diastolic values on each side of every
 * bound, and with readings whose two values fall in different levels.
 */
package com.selsalor.gilgamesh.zlg.patients.storage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The six blood pressure levels and the readings on each side of their bounds.
 */
public class BloodPressureClassifierTest {

    /**
     * The failure message names the reading as sys/dia.
     */
    private static void level(int expected, int sys, int dia) {
        assertEquals(sys + "/" + dia, expected, BloodPressureClassifier.classify(sys, dia));
    }

    @Test
    public void eachBoundStartsTheNextLevel() {
        // Read from the cases: systolic 120, 140, 160 or 180, or diastolic 80, 90, 100 or 110,
        // starts levels 3 to 6, and the higher of the two values wins. Below those bounds,
        // systolic under 90 or diastolic under 60 gives 1, as 110/59 shows, and anything else
        // gives 2.
        level(1, 89, 70);
        level(1, 110, 59);
        level(2, 90, 60);
        level(2, 119, 79);
        level(3, 120, 70);
        level(3, 110, 80);
        level(3, 139, 89);
        level(4, 140, 70);
        level(4, 130, 90);
        level(4, 159, 99);
        level(5, 160, 80);
        level(5, 150, 100);
        level(5, 179, 109);
        level(6, 180, 80);
        level(6, 150, 110);
    }

    @Test
    public void theHigherLevelCountsEvenWhenTheOtherValueIsLow() {
        // 150/55 stays at 4 despite its low diastolic, and 85/85 reaches 3 through its diastolic.
        level(4, 150, 55);
        level(3, 85, 85);
    }
}
