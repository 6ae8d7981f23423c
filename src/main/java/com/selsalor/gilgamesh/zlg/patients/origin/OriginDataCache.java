/*
 * Holds the region list parsed from the asset selsalor_orgin.txt as a JSON array of RegionNode.
 * getInstance loads it on the first call and returns the single shared instance. The list is
 * static, so every holder sees the same data, and a failed load leaves it null so the next
 * getInstance tries again.
 */
package com.selsalor.gilgamesh.zlg.patients.origin;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.master.Configuration;
import com.selsalor.gilgamesh.zlg.patients.model.RegionNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class OriginDataCache {
    private static OriginDataCache instance = new OriginDataCache();
    private static List<RegionNode> entries;

    public static OriginDataCache getInstance() {
        if (entries == null) {
            try {
                // Configuration.getContext must already be set when getInstance is first called.
                InputStream stream = Configuration.getContext().getAssets().open("selsalor_orgin.txt");
                try {
                    loadStream(stream);
                } finally {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public OriginDataCache() {
    }

    public static void loadStream(InputStream stream) {
        try {
            // The bytes are decoded with the platform default charset.
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            entries = JSON.parseArray(new String(buffer), RegionNode.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until a load succeeds.
     */
    public List<RegionNode> getEntries() {
        return entries;
    }
}
