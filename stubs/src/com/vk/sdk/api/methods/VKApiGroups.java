package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

/** Stand-in for VK's groups methods. */
public class VKApiGroups {
    public VKRequest isMember(VKParameters params) {
        return new VKRequest("groups.isMember", params);
    }

    public VKRequest join(VKParameters params) {
        return new VKRequest("groups.join", params);
    }
}
