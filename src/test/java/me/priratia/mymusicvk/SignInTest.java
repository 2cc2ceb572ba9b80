/*
 * Sign-in tests under Robolectric, each with its own Device that is shut down afterwards. One
 * starts signed out, taps the sign-in button and expects a single main activity titled Популярное.
 * The other starts signed in and expects LoginActivity to give way to main at once.
 */
package me.priratia.mymusicvk;

import com.vk.sdk.VKSdk;

import me.priratia.mymusicvk.phone.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    final Device device = new Device();

    @After
    public void stop() {
        device.shutDown();
    }

    @Test
    public void signingInOpensMainWithPopular() {
        VKSdk.logout();
        LoginActivity login = (LoginActivity) device.launch(LoginActivity.class);
        assertTrue(login.findViewById(R.id.sign_in_button).isShown());
        login.findViewById(R.id.sign_in_button).performClick();
        device.settle();
        assertTrue(login.isFinishing());
        MainActivity main = (MainActivity) device.front();
        assertEquals("Популярное", main.toolbar.getTitle().toString());
        // One activity left means the login screen finished instead of staying beneath main.
        assertEquals(1, device.stack.size());
    }

    @Test
    public void whenSignedInLoginGoesStraightToMain() {
        VKSdk.login(null);
        assertTrue(device.launch(LoginActivity.class) instanceof MainActivity);
        assertEquals(1, device.stack.size());
    }
}
