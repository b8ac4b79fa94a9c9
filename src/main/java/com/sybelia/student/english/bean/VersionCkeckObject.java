/*
 * Turns the version check JSON text into a VersionCheck.
 */
package com.sybelia.student.english.bean;

import com.sybelia.student.javabean.VersionCheck;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the version check reply: {"response": ..., "data": {"update": "0|1|2", "content": ...}}.
 */
public class VersionCkeckObject {

    public static VersionCheck parseVersionCheck(String json) throws JSONException {
        // Throws JSONException when the text isn't a JSON object or lacks a "data" object. The
        // "response" field is never read.
        JSONObject data = new JSONObject(json).getJSONObject("data");
        VersionCheck versionCheck = new VersionCheck();
        // A missing key falls back to "0", meaning no update, or to an empty content string.
        versionCheck.setUpdate(data.has("update") ? data.getString("update") : "0");
        versionCheck.setContent(data.has("content") ? data.getString("content") : "");
        return versionCheck;
    }
}
