package com.vk.sdk.api;

import com.vk.sdk.api.methods.VKApiAudio;
import com.vk.sdk.api.methods.VKApiGroups;
import com.vk.sdk.api.methods.VKApiWall;

/** Stand-in for VK's API sections: each method of a section makes the request of that name. */
public class VKApi {
    public static VKApiWall wall() {
        return new VKApiWall();
    }

    public static VKApiAudio audio() {
        return new VKApiAudio();
    }

    public static VKApiGroups groups() {
        return new VKApiGroups();
    }
}
