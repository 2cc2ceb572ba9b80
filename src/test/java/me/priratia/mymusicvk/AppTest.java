/*
 * Base class for the Robolectric app tests. Before each test it makes sure VK reports a signed-in
 * user, launches LoginActivity on a new Device, and takes the activity it forwarded to as the main
 * screen. After each test the Device is shut down. The helpers let subclasses open drawer
 * sections, reach list rows, read the listed tracks, collect logged VK calls and the latest toast,
 * and read an activity's title.
 */
package me.priratia.mymusicvk;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.vk.sdk.VKSdk;

import me.priratia.mymusicvk.audio.Audio;
import me.priratia.mymusicvk.phone.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Starts the app signed in, as a user does, on a new Device for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Device device;
    MainActivity main;

    @Before
    public void start() {
        // Being signed in makes LoginActivity forward at once, so the front activity is a
        // MainActivity and the cast below holds.
        if (!VKSdk.isLoggedIn()) {
            VKSdk.login(null);
        }
        device = new Device();
        device.launch(LoginActivity.class);
        main = (MainActivity) device.front();
    }

    @After
    public void stop() {
        device.shutDown();
    }

    /**
     * Opens the drawer before clicking, as a user does, then settles the device so a test can
     * assert right after returning.
     */
    void nav(int id) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        main.findViewById(id).performClick();
        device.settle();
    }

    View row(int i) {
        return device.row((ListView) main.findViewById(R.id.audios_list), i);
    }

    List<Audio> shown() {
        List<Audio> audios = new ArrayList<>();
        ListView list = (ListView) main.findViewById(R.id.audios_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            audios.add((Audio) list.getAdapter().getItem(i));
        }
        return audios;
    }

    /** The VK stand-in's log lines for a method. */
    static List<String> vk(String method) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VK")) {
            // Only INFO lines that start with the method name and a space match, so
            // vk("audio.get") does not pick up "audio.getPopular ..." lines.
            if (item.type == Log.INFO && item.msg.startsWith(method + " ")) {
                calls.add(item.msg);
            }
        }
        return calls;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reads the framework action bar, so the result is the title set on it.
     */
    String title(Activity activity) {
        return activity.getActionBar().getTitle().toString();
    }
}
