package me.priratia.mymusicvk.support;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vk.sdk.a.c.i;
import com.vk.sdk.a.c.s;
import com.vk.sdk.a.f;
import com.vk.sdk.a.g;

import me.priratia.mymusicvk.R;

/**
 * Glide shows the newest profile photo, or a bundled camera drawable if there is none. Both go
 * through a target that rounds the image.
 */
class ProfilePhotoCallback extends f.a_2 {
    final AudioManager audioManager;
    final Context context;
    final ImageView view;

    ProfilePhotoCallback(AudioManager audioManager, Context context, ImageView view) {
        this.audioManager = audioManager;
        this.context = context;
        this.view = view;
    }

    @Override
    public void a(g response) {
        super.a(response);
        // An empty list means the user has no profile photo.
        s<i> photoResponse = new s<>(response.b,i.class);
        // Check if exists profile photo
        if (!photoResponse.isEmpty()) {
            // Picture exists!
            Glide.with(context).load(((i) photoResponse.a(0)).i).asBitmap().centerCrop().into(new ProfilePhotoTarget(this, view));
        }
        else {
            // Пустая хуйня!
            Glide.with(context).load(R.drawable.camera_200).asBitmap().centerCrop().into(new ProfilePlaceholderTarget(this, view));
        }
    }
}
