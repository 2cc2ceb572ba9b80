package com.startapp.android.publish;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the StartApp SDK's set-up call. */
public class StartAppSDK {
    public static void init(Activity activity, String appId) {
        Log.w("StartApp", "init " + appId + " (stand-in)");
    }
}
