/*
 * Parses a string into a JSONObject; because Exception is caught, callers always get an object and
 * cannot tell bad input from an empty one.
 */
package com.nortarex.plug.common.util;

import org.json.JSONObject;

public class JSONUtil {

    /**
     * 解析json字符串，无法解析(包括null)时返回空的JSONObject
     */
    public static JSONObject getJSONObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
