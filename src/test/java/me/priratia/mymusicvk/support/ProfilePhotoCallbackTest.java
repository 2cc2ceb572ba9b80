/*
 * Feeds the profile-photo callback a VK answer with no photos. It then checks that the image view
 * ends up with a circular placeholder drawn from the camera picture.
 */
package me.priratia.mymusicvk.support;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vk.sdk.api.VKResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoCallbackTest {

    @Test
    public void aUserWithoutPhotosGetsTheRoundCameraPlaceholder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // Glide loads for the size of the view, as laid out in nav_header
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
        // A count of 0 and an empty items list describe a user with no photos.
        new ProfilePhotoCallback(new AudioManager(), activity, view)
                .onComplete(new VKResponse(new JSONObject("{\"response\":{\"count\":0,\"items\":[]}}")));
        // The image arrives asynchronously, so the test polls up to 100 times, 20 ms apart (about
        // 2 s), idling the main looper each round until a drawable appears.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((RoundedBitmapDrawable) view.getDrawable()).isCircular());
        // the grey camera of camera_200, not the orange photo of the VK stand-in's user
        assertEquals(0xFF9E9E9E, ((RoundedBitmapDrawable) view.getDrawable()).getBitmap().getPixel(32, 32));
    }
}
