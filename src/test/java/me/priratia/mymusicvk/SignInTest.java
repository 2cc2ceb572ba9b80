package me.priratia.mymusicvk;

import android.widget.ListView;

import com.vk.sdk.VKSdk;

import me.priratia.mymusicvk.phone.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signingInOpensMainWithPopular() {
        VKSdk.logout();
        Device device = new Device();
        LoginActivity login = (LoginActivity) device.launch(LoginActivity.class);
        login.findViewById(R.id.sign_in_button).performClick();
        device.settle();
        assertTrue(login.isFinishing());
        MainActivity main = (MainActivity) device.front();
        assertEquals("Популярное", main.toolbar.getTitle().toString());
        assertTrue(((ListView) main.findViewById(R.id.audios_list)).getAdapter().getCount() > 1);
    }
}
