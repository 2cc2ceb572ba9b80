/*
 * Handles the profile photo response: it parses the photo list from the JSON and loads the first
 * photo's photo_604 address through Glide, or a bundled camera drawable when the list is empty. In
 * both cases the image is loaded as a center-cropped bitmap into a target that reads context and
 * view from this callback and makes the image circular.
 */
package me.priratia.mymusicvk.support;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKList;

import me.priratia.mymusicvk.R;

class ProfilePhotoCallback extends VKRequest.VKRequestListener {
    final AudioManager audioManager;
    final Context context;
    final ImageView view;

    ProfilePhotoCallback(AudioManager audioManager, Context context, ImageView view) {
        this.audioManager = audioManager;
        this.context = context;
        this.view = view;
    }

    @Override
    public void onComplete(VKResponse response) {
        super.onComplete(response);
        // get(0) below relies on the reversed order that loadProfilePhoto requests with rev set to
        // 1.
        VKList<VKApiPhoto> photoResponse = new VKList<>(response.json, VKApiPhoto.class);
        // Check if exists profile photo
        if (!photoResponse.isEmpty()) {
            // Picture exists!
            Glide.with(context).load(photoResponse.get(0).photo_604).asBitmap().centerCrop().into(new ProfilePhotoTarget(this, view));
        }
        else {
            // Пустая хуйня!
            Glide.with(context).load(R.drawable.camera_200).asBitmap().centerCrop().into(new ProfilePlaceholderTarget(this, view));
        }
    }
}
