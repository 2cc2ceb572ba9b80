package com.vk.sdk.a;

import org.json.JSONObject;

/** Stand-in for VK's response: b the whole answer ({"response": ...}), c the same as text. */
public class g {
    public final JSONObject b;
    public final String c;

    public g(JSONObject json) {
        b = json;
        c = json.toString();
    }
}
