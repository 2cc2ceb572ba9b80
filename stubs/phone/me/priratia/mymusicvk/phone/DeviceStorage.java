package me.priratia.mymusicvk.phone;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Part of the Device: external storage as a phone has it, registered in robolectric.properties.
 * Robolectric's own shadows resolve a public folder "/Download" to the root of the disk, and let
 * downloads go only to the standard folders, as for apps that target SDK 29 and later.
 */
public class DeviceStorage {

    /** A public folder is a folder of the external storage, as on a phone. */
    @Implements(Environment.class)
    public static class Folders extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            return new File(Environment.getExternalStorageDirectory(), type);
        }
    }

    /** An app that targets SDK 28 may download into any folder of the external storage. */
    @Implements(DownloadManager.Request.class)
    public static class Downloads extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Override
        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File folder = Environment.getExternalStoragePublicDirectory(dirType);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IllegalStateException("Unable to create directory: " + folder.getAbsolutePath());
            }
            setDestinationFromBase(folder, subPath);
            return request;
        }
    }
}
