package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

/** Stand-in for StartApp's full-screen ad: loading and showing it shows nothing. */
public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void showAd() {
        Log.w("StartApp", "full-screen ad shown (stand-in: nothing to show)");
    }

    public void loadAd() {
        Log.w("StartApp", "full-screen ad loaded (stand-in)");
    }
}
