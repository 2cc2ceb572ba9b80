package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

/** Stand-in for VK's wall methods. */
public class VKApiWall {
    public VKRequest post(VKParameters params) {
        return new VKRequest("wall.post", params);
    }
}
