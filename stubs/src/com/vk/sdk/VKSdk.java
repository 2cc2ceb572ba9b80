package com.vk.sdk;

import android.app.Activity;
import android.util.Log;

import com.vk.sdk.api.ApiServer;

import java.util.Arrays;

/**
 * Stand-in for VK's sign-in (a service that can't be had here): login gives the API stand-in's
 * user a token at once, without asking for a password.
 */
public class VKSdk {
    public static boolean isLoggedIn() {
        return VKAccessToken.currentToken() != null;
    }

    public static void login(Activity activity, String... scope) {
        // Immediate here; VK's login shows a sign-in screen.
        VKAccessToken.current = new VKAccessToken(String.valueOf(ApiServer.userId()));
        Log.i("VK", "signed in as user " + VKAccessToken.current.userId + ", scope " + Arrays.toString(scope));
    }

    public static void logout() {
        VKAccessToken.current = null;
    }
}
