/*
 * Turns reply text into an ApiResult, for two reply formats. parseByKey reads errcode and errmsg
 * from a "header" object and the payload under a caller-chosen key. parseSuccessBody reads a
 * numeric "status", the payload under "success" and the message under "error". Both use
 * detectJsonType on the payload text to build a list of clazz or one clazz, or to keep the plain
 * value. Both turn any exception into status 2. The shared instance from getInstance holds no
 * fields.
 */
package com.selsalor.gilgamesh.zlg.patients.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;

public class ResponseParser {
    /**
     * The result depends only on the first character. "[1,2]" gives 1, "{...}" gives 2, and "abc",
     * "5" or text with leading spaces give 3. A key holding JSON null reaches here as a null
     * string, which throws and ends in status 2 through the caller's catch.
     */
    private int detectJsonType(String jsonStr) {
        if (jsonStr.startsWith("{")) {
            return 2;//jsonObj
        } else if (jsonStr.startsWith("[")) {
            return 1;//jsonArr
        } else {
            return 3;//normal
        }
    }




    /**
     * 解析返回原始数据
     */
    public ApiResult parseByKey(String response, Class clazz, String key, boolean isResultEntiy) {
        // A null response skips parsing. The result keeps status 3 with no message, so
        // getErrorMessage returns "请求失败".
        ApiResult apiResult = new ApiResult();

        if (response != null) {
            try {
                JSONObject responseObj = JSON.parseObject(response);
                if (responseObj.containsKey("header")) {
                    JSONObject headerBean = responseObj.getJSONObject("header");
                    // A header without errcode gives -88, which counts as nonzero below.
                    int ret = getErrorCode(headerBean);

                    // Either code clears the session, and parsing then goes on as usual.
                    if (ret == 702010415) {
                        UserSession.getInstance().clearSession();
                    }

                    if (ret == 702010416) {
                        UserSession.getInstance().clearSession();
                    }

                    if (headerBean.containsKey("errmsg")) {
                        apiResult.errorMsg = headerBean.getString("errmsg");
                    }
                    // rawJson holds only the text under key, and is null if the key is missing.
                    // parseSuccessBody stores the whole reply instead.
                    apiResult.rawJson = responseObj.getString(key);
                    // With isResultEntiy false, any errcode counts as success. With it true,
                    // errcode 0 gives status 1, while 5 or a missing errcode (-88) gives status 3.
                    if (ret != 0 && isResultEntiy) {
                        apiResult.status = 3;
                    } else {
                        apiResult.status = 1;
                        // A missing key still gives status 1, with data null and "数据为空" as the
                        // message unless errmsg set one.
                        if (responseObj.containsKey(key)) {
                            int type = detectJsonType(responseObj.getString(key));
                            switch (type) {
                                case 1: {
                                    // data becomes a List of clazz, so callers must cast it to a
                                    // List, not to clazz.
                                    apiResult.data = JSON.parseArray(responseObj.getString(key), clazz);
                                    break;
                                }
                                case 2: {
                                    apiResult.data = JSON.parseObject(responseObj.getString(key), clazz);
                                    break;
                                }
                                case 3: {
                                    // Keeps fastjson's own value for the key, such as an Integer
                                    // or a String.
                                    apiResult.data = responseObj.get(key);
                                    break;
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(apiResult.errorMsg)) {
                                apiResult.errorMsg = "数据为空";
                            }

                        }
                    }
                    return apiResult;
                } else {
                    // A reply without a "header" object counts as unparsable.
                    apiResult.status = 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a body that is not JSON, gives status 2. An errorMsg read
                // before the failure is kept.
                apiResult.status = 2;
            }
        }

        return apiResult;
    }

    private int getErrorCode(JSONObject headerBean) {
        if (headerBean != null) {
            if (headerBean.containsKey("errcode")) {
                return headerBean.getIntValue("errcode");
            }


        }

        // A null header or a missing errcode both give -88.
        return -88;
    }




    /**
     * 解析 success 字段返回的数据
     * <p>
     * status 1：成功
     */
    public ApiResult parseSuccessBody(String response, Class clazz, String key, boolean isResultEntiy) {
        ApiResult apiResult = new ApiResult();
        if (response != null) {
            try {
                JSONObject responseObj = JSON.parseObject(response);
                // A missing "status" reads as 0, so such a reply takes the failure branch.
                if (1 == responseObj.getIntValue("status")) {
                    apiResult.status = 1;
                    // Here rawJson is the whole reply, not just the payload.
                    apiResult.rawJson = response;

                    // The payload is parsed the same way as in parseByKey: an array, an object or
                    // a plain value.
                    if (responseObj.containsKey("success")) {
                        int type = detectJsonType(responseObj.getString("success"));
                        switch (type) {
                            case 1: {
                                apiResult.data = JSON.parseArray(responseObj.getString("success"), clazz);
                                break;
                            }
                            case 2: {
                                apiResult.data = JSON.parseObject(responseObj.getString("success"), clazz);
                                break;
                            }
                            case 3: {
                                apiResult.data = responseObj.get("success");
                                break;
                            }
                        }


                    } else {
                        if (TextUtils.isEmpty(apiResult.errorMsg)) {
                            apiResult.errorMsg = "数据为空";
                        }

                    }
                } else {
                    apiResult.status = 3;
                    // With no "error" field the message is null, and getErrorMessage then falls
                    // back to "请求失败".
                    apiResult.errorMsg = responseObj.getString("error");

                    // Both statuses replace the server's error text with fixed messages.
                    if (1029 == responseObj.getIntValue("status")) {
                        apiResult.errorMsg = "患者未登录，token查询失败";
                    }
                    if (1027 == responseObj.getIntValue("status")) {
                        apiResult.errorMsg = "患者所属医生不存在或患者已报到多个医生";
                    }


                }


            } catch (Exception e) {
                e.printStackTrace();
                apiResult.status = 2;
            }
        }

        return apiResult;
    }

    /**
     * Class initialization creates INSTANCE once, on the first getInstance call, even when several
     * threads make that call at once.
     */
    private static class SingletonHolder {
        private static final ResponseParser INSTANCE = new ResponseParser();
    }

    public static ResponseParser getInstance() {
        return SingletonHolder.INSTANCE;
    }


}
