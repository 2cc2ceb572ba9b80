package android.support.v4.d.a;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** Stand-in for the support library's rounded bitmap drawable factory. */
public class o {
    public static m a(Resources resources, Bitmap bitmap) {
        return new m(bitmap);
    }
}
