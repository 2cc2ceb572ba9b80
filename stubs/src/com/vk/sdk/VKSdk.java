package com.vk.sdk;

import android.app.Activity;
import android.util.Log;

import com.vk.sdk.a.ApiServer;

import java.util.Arrays;

/**
 * Stand-in for VK's sign-in (a service that can't be had here): login gives the API stand-in's
 * user a token at once, without asking for a password.
 */
public class VKSdk {
    public static boolean isLoggedIn() {
        return b_2.d() != null;
    }

    public static void login(Activity activity, String... scope) {
        b_2.current = new b_2(String.valueOf(ApiServer.userId()));
        Log.i("VK", "signed in as user " + b_2.current.c_3 + ", scope " + Arrays.toString(scope));
    }

    public static void logout() {
        b_2.current = null;
    }
}
