package com.vk.sdk.api;

import org.json.JSONObject;

/**
 * Stand-in for VK's response: json the whole answer ({"response": ...}), responseString the same
 * as text.
 */
public class VKResponse {
    public final JSONObject json;
    public final String responseString;

    public VKResponse(JSONObject json) {
        this.json = json;
        responseString = json.toString();
    }
}
