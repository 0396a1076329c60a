/*
 * Reads and builds the small JSON object whose "code" field carries a numeric result.
 */
package com.drabevan.brejaapp.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static int getCode(String response) throws JSONException {
		
		JSONObject json = new JSONObject(response);
		// Throws JSONException when the text is not a JSON object or has no "code" convertible to
		// int.
		return json.getInt("code");
	}
	
	public static JSONObject buildCodeJson(int code) throws JSONException {
		
		JSONObject json = new JSONObject();
		
		// The result serialises as {"code":n}.
		json.put("code", code);
		
		return json;
	}
}
