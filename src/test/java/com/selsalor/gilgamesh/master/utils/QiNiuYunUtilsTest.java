package com.selsalor.gilgamesh.master.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.master.Configuration;
import com.selsalor.gilgamesh.master.http.RetrofitClient;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Uploads go with the Qiniu SDK to the server of the patients.server setting.
 */
@RunWith(AppTestRunner.class)
public class QiNiuYunUtilsTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void aFileIsUploadedUnderItsKeyWithTheServersToken() throws Exception {
        Configuration.initialize(RuntimeEnvironment.getApplication(), "https://hospital.example/");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", "{'token':'" + standIn.server.state.newToken(
                standIn.server.state.find("accounts", "phone", "13800000001")) + "'}");
        String config = RetrofitClient.getInstance().get("basedata/file/query/pubUpToken", headers).blockingFirst();
        String upToken = JSON.parseObject(config).getJSONObject("data").getString("token");
        File file = File.createTempFile("photo", ".jpg");
        file.deleteOnExit();
        byte[] bytes = "picture".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);
        List<String> done = new ArrayList<>();

        QiNiuYunUtils.getInstance().qiNiuUpload(file.getPath(), "/jzgxp/head/20240101/p/a.jpg", upToken,
                (key, info, response) -> done.add(key + " " + info.isOK()));
        StandInRule.idleUntil(() -> !done.isEmpty());

        assertEquals("/jzgxp/head/20240101/p/a.jpg true", done.get(0));
        assertArrayEquals(bytes, standIn.server.state.upload("jzgxp/head/20240101/p/a.jpg"));
    }
}
