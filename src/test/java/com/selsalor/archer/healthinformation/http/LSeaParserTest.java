/*
 * Checks how LSeaParser.parserSpData turns a reply with a header.errcode and a data field into a
 * FateResultModel, with data read as LSeaChannelItemVo. statue is 1 for a usable reply, 2 when
 * there is no header or the body isn't JSON, and 3 when the header reports an error or lacks
 * errcode; the last argument decides whether a non-zero errcode counts at all.
 */
package com.selsalor.archer.healthinformation.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selsalor.archer.healthinformation.model.result.title.LSeaChannelItemVo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;

/**
 * Envelope A as LSeaParser reads it: statue 1 success, 2 malformed, 3 server error.
 */
@RunWith(AppTestRunner.class)
public class LSeaParserTest {
    /**
     * Fixes the item class and the key "data" so each case varies only the body and whether
     * errcode is checked.
     */
    private static FateResultModel parse(String body, boolean check) {
        return LSeaParser.getInstance().parserSpData(body, LSeaChannelItemVo.class, "data", check);
    }

    /**
     * A JSON object gives one item, an array gives a list in order, a string is kept as a string,
     * and an empty array reads as empty.
     */
    @Test
    public void theDataTypeFollowsItsFirstCharacter() {
        FateResultModel object = parse("{\"header\":{\"errcode\":0},\"data\":{\"colNo\":\"2\",\"colName\":\"高血压\"}}", true);
        assertEquals(1, object.statue);
        assertEquals("高血压", ((LSeaChannelItemVo) object.data).colName);

        List<?> list = (List<?>) parse("{\"header\":{\"errcode\":0},\"data\":[{\"colNo\":\"1\"},{\"colNo\":\"3\"}]}", true).data;
        assertEquals("3", ((LSeaChannelItemVo) list.get(1)).colNo);

        assertEquals("100001", parse("{\"header\":{\"errcode\":0},\"data\":\"100001\"}", true).data);
        assertTrue(parse("{\"header\":{\"errcode\":0},\"data\":[]}", true).isEmpty());
    }

    /**
     * A non-zero errcode gives 3 with errmsg as the message and no data, unless checking is off; a
     * missing data field still counts as success with an empty-data message, as does an explicit
     * null.
     */
    @Test
    public void failuresAndMissingPartsGiveTheirStatus() {
        FateResultModel error = parse("{\"header\":{\"errcode\":1,\"errmsg\":\"用户不存在\"},\"data\":\"x\"}", true);
        assertEquals(3, error.statue);
        assertEquals("用户不存在", error.message);
        assertNull(error.data);
        assertEquals(1, parse("{\"header\":{\"errcode\":1},\"data\":\"x\"}", false).statue);
        assertEquals(3, parse("{\"header\":{}}", true).statue);

        FateResultModel nothing = parse("{\"header\":{\"errcode\":0}}", true);
        assertEquals(1, nothing.statue);
        assertEquals("数据为空", nothing.message);
        assertTrue(nothing.isEmpty());

        assertEquals(2, parse("{\"data\":\"x\"}", true).statue);
        assertEquals(1, parse("{\"header\":{\"errcode\":0},\"data\":null}", true).statue);
        assertEquals(2, parse("<html>502</html>", true).statue);
    }
}
