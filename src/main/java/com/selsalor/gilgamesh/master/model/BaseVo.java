/*
 * Base for value objects converted to and from JSON: subclasses override the JSONObject overloads,
 * and the String methods parse or serialize around them.
 */
package com.selsalor.gilgamesh.master.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VO类JSON转换基类
 */

public class BaseVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A null string is ignored, and malformed JSON is printed and swallowed, so the caller gets no
     * failure signal.
     */
    public void buideJson(String obj) {
        if( obj != null ) {
            try {
                JSONObject json = new JSONObject(obj);
                buideJson(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String toJsonString() {
        JSONObject json = toJson();
        // Returns null while toJson keeps the default null result.
        return json != null ? json.toString() : null ;
    }

    public void buideJson(JSONObject json) throws JSONException {}

    public JSONObject toJson() { return null;  }
}
