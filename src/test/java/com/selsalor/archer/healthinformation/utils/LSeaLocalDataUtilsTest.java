/*
 * Checks that search history stored by LSeaLocalDataUtils belongs to the current
 * LSeaInletnAllocation.baseIdUser: a list saved under one user is absent under another and comes
 * back whole and in order when the first user is set again.
 */
package com.selsalor.archer.healthinformation.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selsalor.archer.healthinformation.LSeaInletnAllocation;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LSeaLocalDataUtilsTest {
    @Test
    public void eachNewsUserKeepsItsOwnSearchHistory() {
        LSeaInletnAllocation.baseIdUser = "100001";
        LSeaLocalDataUtils.setHisTagData(Arrays.asList("运动", "血压"));
        LSeaInletnAllocation.baseIdUser = "100002";
        assertNull(LSeaLocalDataUtils.getHisTagData());
        LSeaInletnAllocation.baseIdUser = "100001";
        assertEquals(Arrays.asList("运动", "血压"), LSeaLocalDataUtils.getHisTagData());
    }
}
