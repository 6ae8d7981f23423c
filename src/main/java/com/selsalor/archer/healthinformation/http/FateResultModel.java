package com.selsalor.archer.healthinformation.http;

import java.util.Collection;

/**
 * One parsed answer (LSeaParser): statue 1 = success, 2 = malformed response, 3 = server error
 * (0 until parsed); message is the header's errmsg; data is the parsed payload.
 */
public class FateResultModel<T> {
    public T data;
    public String message;
    public int statue;

    public boolean isSuccess() {
        return statue == 1;
    }

    /**
     * No payload: data absent, an empty string or an empty list.
     */
    public boolean isEmpty() {
        return data == null || "".equals(data) || (data instanceof Collection && ((Collection<?>) data).isEmpty());
    }
}
