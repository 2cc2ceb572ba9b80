package com.vk.sdk;

import java.util.UUID;

/** Stand-in for VK's access token: d() is the current token or null, c_3 its user id. */
public class b_2 {
    static b_2 current;
    public final String c_3;
    public final String accessToken = UUID.randomUUID().toString().replace("-", "");

    b_2(String userId) {
        c_3 = userId;
    }

    public static b_2 d() {
        return current;
    }
}
