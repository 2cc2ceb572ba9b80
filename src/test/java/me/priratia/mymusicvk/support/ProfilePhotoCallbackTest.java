package me.priratia.mymusicvk.support;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.d.a.m;
import android.widget.ImageView;

import com.vk.sdk.a.g;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import me.priratia.mymusicvk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoCallbackTest {

    @Test
    public void aUserWithoutPhotosGetsTheRoundCameraPlaceholder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ImageView view = new ImageView(activity);
        new ProfilePhotoCallback(new AudioManager(), activity, view)
                .a(new g(new JSONObject("{\"response\":{\"count\":0,\"items\":[]}}")));
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((m) view.getDrawable()).isCircular());
        android.graphics.Bitmap bitmap = ReflectionHelpers.getField(view.getDrawable(), "bitmap");
        assertEquals(R.drawable.camera_200, shadowOf(bitmap).getCreatedFromResId());
    }
}
