package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

/** Stand-in for VK's audio methods. */
public class VKApiAudio {
    public VKRequest get(VKParameters params) {
        return new VKRequest("audio.get", params);
    }

    public VKRequest search(VKParameters params) {
        return new VKRequest("audio.search", params);
    }

    public VKRequest add(VKParameters params) {
        return new VKRequest("audio.add", params);
    }

    public VKRequest delete(VKParameters params) {
        return new VKRequest("audio.delete", params);
    }

    public VKRequest getRecommendations(VKParameters params) {
        return new VKRequest("audio.getRecommendations", params);
    }

    public VKRequest getPopular(VKParameters params) {
        return new VKRequest("audio.getPopular", params);
    }
}
