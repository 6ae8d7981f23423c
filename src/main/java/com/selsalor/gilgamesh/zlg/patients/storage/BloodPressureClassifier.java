package com.selsalor.gilgamesh.zlg.patients.storage;

/**
 * Blood pressure level of a reading in mmHg: 1 low (systolic under 90 or diastolic under 60),
 * 2 normal (under 120/80), 3 high normal (120-139/80-89), 4 mild (140-159/90-99),
 * 5 moderate (160-179/100-109), 6 severe (from 180/110). The higher of the two values' levels
 * counts; a reading is low only when neither is above normal.
 */
public class BloodPressureClassifier {

    public static int classify(int sys, int dia) {
        int level = Math.max(level(sys, 120, 140, 160, 180), level(dia, 80, 90, 100, 110));
        if (level == 2 && (sys < 90 || dia < 60)) {
            return 1;
        }
        return level;
    }

    private static int level(int value, int... bounds) {
        int level = 2;
        for (int bound : bounds) {
            if (value >= bound) {
                level++;
            }
        }
        return level;
    }
}
