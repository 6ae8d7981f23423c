/*
 * Turns a raw JSON response into a FateResultModel by setting statue, message and data. A
 * top-level header object must be present; its errmsg becomes the message, and its errcode decides
 * success when checkSucc is set. The value under the caller's dataId key is then parsed by its
 * first character into a list of clazz, a single clazz object, or the raw JSON value. One shared
 * instance is reached through getInstance.
 */
package com.selsalor.archer.healthinformation.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;

public class LSeaParser {

    private static final int OBJECT = 2;
    private static final int LIST = 1;

    public static final String HEADER = "header";
    public static final String CODE = "errcode";
    public static final String MSG = "errmsg";
    public static final String DATA = "data";


    private static final int BASE = 3;

    /**
     * The JVM creates INSTANCE once, on the first getInstance call, and class initialization makes
     * that thread-safe.
     */
    private static class SingletonHolder {
        private static final LSeaParser INSTANCE = new LSeaParser();
    }

    public static LSeaParser getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * With null data nothing is parsed, and a fresh model untouched by this method is returned.
     */
    public FateResultModel parserSpData(String data, Class clazz, String dataId, boolean checkSucc) {

        if (data != null) {
            Logger.d((Object) data);
            Logger.d(data);
        }

        FateResultModel resultModel = new FateResultModel();

        if (data != null) {
            try {
                JSONObject json = JSON.parseObject(data);

                //judge "header"

                if (json.containsKey(HEADER)) {
                    JSONObject header = json.getJSONObject(HEADER);
                	// A missing errcode yields -88, which fails the check when checkSucc is true.
                	int code = getCode(header);
                    if (header.containsKey(MSG)) {
                        resultModel.message = header.getString(MSG);
                    }
                	// statue: 1 success, 2 malformed response, 3 server error
                	if(code == 0 || !checkSucc){
						resultModel.statue = 1;
					}else{
						// With checkSucc true, any errcode other than 0 stops here: data stays
						// unset, but errmsg is kept in message.
						resultModel.statue = 3;
						return resultModel;
					}
                } else {
                    resultModel.statue = 2;
                    return resultModel;
                }

                //judge data
                if (json.get(dataId) != null) {
                    // Example: a value "[{...}]" gives LIST and a List of clazz, "{...}" gives one
                    // clazz object, and a number such as 5 is stored as is.
                    int type = getDataType(json.getString(dataId));
                    switch (type) {
                        case LIST:
                            resultModel.data = JSON.parseArray(json.getString(dataId), clazz);
                            break;
                        case OBJECT:
                            resultModel.data = JSON.parseObject(json.getString(dataId), clazz);
                            break;
                        case BASE:
                            resultModel.data = json.get(dataId);
                            break;
                    }
                } else {
                    // A missing or null dataId value is not an error: statue stays 1, and the
                    // fallback message is used only if the header gave none.
                    if (TextUtils.isEmpty(resultModel.message)) {
                        resultModel.message = "数据为空";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure, including a body that is not a JSON object, reports statue 2.
                resultModel.statue = 2;
                return resultModel;
            }
        }
        return resultModel;
    }

    /**
     * Looks only at the first character, with no whitespace trimming.
     */
    private int getDataType(String data) {
        if (data.startsWith("{")) {
            return OBJECT;
        } else if (data.startsWith("[")) {
            return LIST;
        } else {
            return BASE;
        }
    }

    private int getCode(JSONObject header){
        if(header != null){
            if(header.containsKey(CODE)){
                return header.getIntValue(CODE);
            }
        }
    	// Returned when the header or errcode is absent; parserSpData treats any nonzero code as
    	// failure.
    	return -88;
	}


}
