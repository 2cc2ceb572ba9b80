package me.priratia.mymusicvk.phone;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import me.priratia.mymusicvk.services.MusicService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone that hosts the app under Robolectric: gives the app a signing
 * certificate, runs MusicService for the app's binds, plays any URL or file for its track's
 * duration with the buffer filling as it plays, starts and finishes the activities that the app
 * asks for, answers permission requests, rings, runs the download service and lets time pass.
 */
public class Device {
    public final Application app = RuntimeEnvironment.getApplication();
    public final MusicService service;
    private final org.robolectric.android.controller.ServiceController<MusicService> serviceController;
    /** The activities, the one in front last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for other apps (store, browser) that the app has started. */
    public final List<Intent> opened = new ArrayList<>();
    private final Map<String, Integer> seconds = new HashMap<>();
    private ShadowActivity.PermissionsRequest answered;

    public Device() {
        // Every Device reports this one fixed signing certificate for the app, whereas a phone
        // reports the certificate its package was actually signed with.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201a53082010ea00302010202044d7c0f7e300d06092a864886f70d0101050500")};
        try (InputStream in = Device.class.getResourceAsStream("/vk/server.json")) {
            JSONArray tracks = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("tracks");
            for (int i = 0; i < tracks.length(); i++) {
                seconds.put(tracks.getJSONObject(i).getString("url"), tracks.getJSONObject(i).getInt("duration"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.setMediaInfoProvider(this::media);
        try {
            // External storage is a fresh, empty temporary folder for each Device, not a card that
            // keeps its files between runs.
            java.nio.file.Path sdcard = java.nio.file.Files.createTempDirectory("sdcard");
            ShadowEnvironment.setExternalStorageDirectory(sdcard);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        serviceController = Robolectric.buildService(MusicService.class).create();
        service = serviceController.get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(null));
    }

    private ShadowMediaPlayer.MediaInfo media(DataSource source) {
        String key = source.toString();
        for (String known : seconds.keySet()) {
            if (key.contains(known)) {
                key = known;
            }
        }
        // Durations come from the tracks in /vk/server.json, matched by a URL that the source
        // contains. Any other source plays for 180 s whatever it holds, whereas a real MediaPlayer
        // reads the length from the media itself.
        int millis = seconds.getOrDefault(key, 180) * 1000;
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(millis, 0);
        for (int quarter = 1; quarter <= 4; quarter++) {
            final int percent = 25 * quarter;
            // Buffering is reported in fixed steps, not from the network. For a 200 s track that
            // means 25% at 1 ms, 50% at 25 s, 75% at 50 s and 100% at 75 s.
            info.scheduleEventAtOffset(1 + millis * (quarter - 1) / 8, (player, shadow) -> {
                MediaPlayer.OnBufferingUpdateListener listener =
                        ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
                if (listener != null) {
                    listener.onBufferingUpdate(player, percent);
                }
            });
        }
        return info;
    }

    /** Closes the activities and stops the service, as when the phone is switched off. */
    public void shutDown() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).close();
        }
        serviceController.destroy();
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public Activity launch(Class<? extends Activity> activity) {
        stack.add(Robolectric.buildActivity(activity).setup());
        settle();
        return front();
    }

    /** The list's row on the screen, scrolled to, as a finger finds it. */
    public View row(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Runs what is due on the main thread and starts or finishes the activities asked for. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    opened.add(next);
                    continue;
                }
                try {
                    Class<? extends Activity> type =
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    if (front() != null && !front().isFinishing()) {
                        stack.get(stack.size() - 1).pause().stop();
                    }
                    stack.add(Robolectric.buildActivity(type, next).setup());
                    changed = true;
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    boolean wasFront = c.get() == front();
                    stack.remove(c);
                    (wasFront ? c.pause().stop() : c).destroy();
                    if (wasFront && front() != null && !front().isFinishing()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    changed = true;
                }
            }
            if (!changed) {
                if (round > 0) {
                    return;
                }
                sleep(100);
            }
        }
    }

    /** Lets the given seconds pass on the phone's clock, then a real second for the timers. */
    public void pass(int secondsToPass) {
        for (int i = 0; i < secondsToPass; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        sleep(1100);
        settle();
    }

    /** The user's answer to the newest permission request; false if none is waiting. */
    public boolean answerPermission(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(front()).getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        front().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
        return true;
    }

    public void callState(int state) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        settle();
    }

    /** The download service: writes each queued file and reports it complete. */
    public int completeDownloads() throws Exception {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        int done = 0;
        for (long id = 0, seen = 0; seen < manager.getRequestCount(); id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (request == null) {
                continue;
            }
            seen++;
            if (shadowOf(request).getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            File file = new File(shadowOf(request).getDestination().getPath());
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The downloaded file holds only "ID3 " and the source URI, not the track's bytes.
                // It then plays for the duration recorded for that URI, or 180 s.
                out.write(("ID3 " + shadowOf(request).getUri()).getBytes("UTF-8"));
            }
            seconds.put(file.getPath(), seconds.getOrDefault(shadowOf(request).getUri().toString(), 180));
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            done++;
        }
        settle();
        return done;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
