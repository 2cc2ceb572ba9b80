package com.vk.sdk;

import java.util.UUID;

/** Stand-in for VK's access token: currentToken() is the current token or null. */
public class VKAccessToken {
    static VKAccessToken current;
    public final String userId;
    public final String accessToken = UUID.randomUUID().toString().replace("-", "");

    VKAccessToken(String userId) {
        this.userId = userId;
    }

    public static VKAccessToken currentToken() {
        return current;
    }
}
