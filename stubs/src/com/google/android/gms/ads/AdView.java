package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for Google's banner view: a plain view whose loads fail (see NoFillAd). */
public class AdView extends View {
    private final NoFillAd loader = new NoFillAd() {
    };

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        loader.loadAd(request);
    }

    public void setAdListener(AdListener listener) {
        loader.setAdListener(listener);
    }
}
