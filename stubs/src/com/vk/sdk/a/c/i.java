package com.vk.sdk.a.c;

import org.json.JSONObject;

/** Stand-in for VK's photo: i the image's address. */
public class i {
    public final String i;

    public i(JSONObject json) {
        i = json.optString("photo_604");
    }
}
