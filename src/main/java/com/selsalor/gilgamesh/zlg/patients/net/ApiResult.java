/*
 * Holds one parsed reply: status 1 means success, 2 means unparsable, and 3 means failure, which
 * is also the default. It also holds the payload, the server message and raw text.
 */
package com.selsalor.gilgamesh.zlg.patients.net;

import com.selsalor.gilgamesh.master.utils.NullUtils;

/**
 * 统一返回结果
 * 放弃throw  exception
 */
public class ApiResult<T> {
    public T data;

    public String errorMsg;

    public String rawJson;

    public int status = 3;

    public boolean isSuccess() {
        return 1 == status;
    }

    public String getErrorMessage() {
        switch (status) {
            case 3:
                return NullUtils.isEmpty(errorMsg) ? "请求失败" : errorMsg;//兼容服务无返回情况
            case 2:
                return "解析失败";
            case 1:
                return "";
        }

        return "";
    }

}
