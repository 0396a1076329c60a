/*
 * Wraps a result code kept as JSON text. The text is built either from an int through JsonUtils or
 * taken as a ready string, and the code is parsed back out on demand.
 */
package com.drabevan.brejaapp.http.model;

import com.drabevan.brejaapp.util.JsonUtils;

import org.json.JSONException;

public class ResultCode {
    private String value;

    public ResultCode(int code) {
        try {
            value = JsonUtils.buildCodeJson(code).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ResultCode(String json) {
        value = json;
    }

    // Returns -2 when the stored JSON cannot be read.
    public int parseCode() {
        int code;
        try {
            code = JsonUtils.getCode(value);
        } catch (JSONException e) {
            e.printStackTrace();
            code = -2;
        }
        return code;
    }

    public String getValue() {
        return value;
    }
}
