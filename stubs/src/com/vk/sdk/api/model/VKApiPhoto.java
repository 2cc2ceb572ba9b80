package com.vk.sdk.api.model;

import org.json.JSONObject;

/** Stand-in for VK's photo: photo_604 the image's address. */
public class VKApiPhoto {
    public final String photo_604;

    public VKApiPhoto(JSONObject json) {
        photo_604 = json.optString("photo_604");
    }
}
