package com.selsalor.archer.healthinformation.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selsalor.archer.healthinformation.LSeaInletnAllocation;
import com.selsalor.archer.healthinformation.NewsJobsTest;
import com.selsalor.gilgamesh.master.Configuration;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LSeaLocalDataUtilsTest {
    @After
    public void tearDown() throws Exception {
        LSeaInletnAllocation.baseIdUser = null;
        NewsJobsTest.resetConfiguration();
    }

    @Test
    public void eachNewsUserKeepsItsOwnSearchHistory() {
        Configuration.initialize(RuntimeEnvironment.getApplication(), "https://hospital.example/");
        LSeaInletnAllocation.baseIdUser = "100001";
        assertNull(LSeaLocalDataUtils.getHisTagData());
        LSeaLocalDataUtils.setHisTagData(Arrays.asList("运动", "血压"));

        LSeaInletnAllocation.baseIdUser = "100002";
        assertNull(LSeaLocalDataUtils.getHisTagData());
        LSeaLocalDataUtils.setHisTagData(Arrays.asList("饮食"));

        LSeaInletnAllocation.baseIdUser = "100001";
        assertEquals(Arrays.asList("运动", "血压"), LSeaLocalDataUtils.getHisTagData());
        LSeaLocalDataUtils.setHisTagData(null);
        assertNull(LSeaLocalDataUtils.getHisTagData());
        LSeaInletnAllocation.baseIdUser = "100002";
        assertEquals(Arrays.asList("饮食"), LSeaLocalDataUtils.getHisTagData());
    }
}
