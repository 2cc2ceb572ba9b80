/*
 * Drives the main screen through its sections, search, refresh, permission answers, settings,
 * sharing, rating, timed ads, Back handling and exit. Each test asserts on what an action leaves
 * behind: titles, list contents, logged VK calls, toasts and opened intents. Every test starts on
 * the popular section, as set up by AppTest.
 */
package me.priratia.mymusicvk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.vk.sdk.api.ApiServer;

import me.priratia.mymusicvk.audio.Audio;
import me.priratia.mymusicvk.support.AdManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * The start section lists 44 popular tracks. The profile photo is requested once and drawn as
     * a circle, and of the two bottom banners only the second is visible.
     */
    @Test
    public void startScreenShowsPopularProfileAndStartAppBanner() {
        assertEquals("Популярное", title(main));
        assertEquals(44, shown().size());
        assertEquals("Иван Петров", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        ImageView avatar = (ImageView) main.findViewById(R.id.user_avatar);
        assertTrue(((RoundedBitmapDrawable) avatar.getDrawable()).isCircular());
        assertEquals(1, vk("photos.get").size());
        assertEquals(View.GONE, main.findViewById(R.id.bottom_banner).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_startapp_banner).getVisibility());
    }

    /**
     * Each section sets its own title. Every track under My audios has owner id 1001, Recommended
     * makes one getRecommendations call, and Downloads loads without leaving the refresh spinner
     * on.
     */
    @Test
    public void eachSectionLoadsFromItsSourceAndSetsTheTitle() {
        nav(R.id.nav_my_audios);
        assertEquals("Мои аудиозаписи", title(main));
        assertFalse(shown().isEmpty());
        for (Audio audio : shown()) {
            assertEquals(1001, audio.getOwnerId());
        }
        nav(R.id.nav_recommended);
        assertEquals("Рекомендации", title(main));
        assertEquals(1, vk("audio.getRecommendations").size());
        assertTrue(shown().size() > 1);
        nav(R.id.nav_friends_updates);
        assertEquals("Аудиозаписи друзей", title(main));
        // two posts with three tracks; the false slot and the text post are skipped
        assertEquals(3, shown().size());
        assertEquals("Neon Kids", shown().get(0).getArtist());
        nav(R.id.nav_downloads);
        assertEquals("Загрузки", title(main));
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swiperefresh)).isRefreshing());
    }

    /**
     * The single getPopular call is the start screen's load. Re-selecting the open section neither
     * reloads nor replaces the adapter object.
     */
    @Test
    public void tappingTheOpenSectionAgainDoesNothing() {
        Object adapter = main.audiosAdapter;
        nav(R.id.nav_popular);
        assertSame(adapter, main.audiosAdapter);
        assertEquals(1, vk("audio.getPopular").size());
    }

    /**
     * The genre section opens on genre 1, titled Rock. Spinner position 9 then loads two tracks
     * with genre id 1001 under the title Jazz & Blues.
     */
    @Test
    public void genresStartWithRockAndTheSpinnerLoadsEachGenre() {
        nav(R.id.nav_genre);
        assertEquals("Rock", title(main));
        for (Audio audio : shown()) {
            assertEquals(1, audio.getGenreId());
        }
        Spinner spinner = (Spinner) main.findViewById(R.id.spinner);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        spinner.setSelection(9);
        device.settle();
        // Advances the main looper clock by 100 ms between two settles, so work posted with a
        // delay after the selection runs before the title is checked.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100));
        device.settle();
        assertEquals("Jazz & Blues", title(main));
        assertEquals(2, shown().size());
        for (Audio audio : shown()) {
            assertEquals(1001, audio.getGenreId());
        }
    }

    /**
     * The second argument submits the query. The title becomes the query, and each of the three
     * results contains it, ignoring case, in artist plus title.
     */
    @Test
    public void searchListsMatchingTracksUnderTheQuery() {
        main.openOptionsMenu();
        SearchView search = main.searchView;
        search.setQuery("harbor", true);
        device.settle();
        assertEquals("harbor", title(main));
        assertEquals(3, shown().size());
        for (Audio audio : shown()) {
            assertTrue((audio.getArtist() + audio.getTitle()).toLowerCase().contains("harbor"));
        }
    }

    /**
     * In the genre section, both the swipe callback and the refresh menu item repeat the genre
     * request with genre_id=1, and the title stays Rock.
     */
    @Test
    public void refreshRepeatsTheCurrentSectionsLoad() {
        nav(R.id.nav_genre);
        // Clearing the log discards the load that opened the section, so the counts below cover
        // only the refreshes.
        ShadowLog.clear();
        main.onRefresh();
        device.settle();
        assertEquals(1, vk("audio.getPopular").size());
        assertTrue(vk("audio.getPopular").get(0).contains("genre_id=1"));
        assertEquals("Rock", title(main));
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        device.settle();
        assertEquals(2, vk("audio.getPopular").size());
        assertEquals(3, shown().size());
        // no connection: the failed load still stops the spinner
        ApiServer.reachable = false;
        try {
            main.onRefresh();
            device.settle();
        } finally {
            ApiServer.reachable = true;
        }
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swiperefresh)).isRefreshing());
    }

    /**
     * Answers for request code 1 show one toast each. A grant shows can_download, while a denial
     * and an empty result both show forbidden_access.
     */
    @Test
    public void permissionAnswersShowTheirToasts() {
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        main.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(main.getString(R.string.can_download), toast());
        main.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.forbidden_access), toast());
        // An empty result array, as from a cancelled request, is treated as a denial.
        main.onRequestPermissionsResult(1, storage, new int[0]);
        assertEquals(main.getString(R.string.forbidden_access), toast());
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    /**
     * Settings opens both from the options menu and from the drawer's manage item. Back returns to
     * the main screen before the second route is tried.
     */
    @Test
    public void settingsOpenFromTheMenuAndTheDrawer() {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        device.settle();
        assertTrue(device.front() instanceof SettingsActivity);
        device.front().onBackPressed();
        device.settle();
        nav(R.id.nav_manage);
        assertTrue(device.front() instanceof SettingsActivity);
    }

    /**
     * Share posts the app's store link to the wall and shows the success toast. Join is tapped
     * twice, and its membership check runs before any join.
     */
    @Test
    public void shareAppPostsAndJoinChecksMembershipFirst() {
        nav(R.id.nav_share);
        assertEquals(1, vk("wall.post").size());
        assertTrue(vk("wall.post").get(0).contains("details?id=me.priratia.mymusicvk"));
        assertEquals("Запись успешно опубликована на вашей стене.", toast());
        nav(R.id.nav_send);
        nav(R.id.nav_send);
        assertEquals("Вы уже подписаны", toast());
        // By the second tap the membership check logs a result of 1, so the already-subscribed
        // toast shows and join is called at most once.
        assertTrue(vk("groups.isMember").get(1).endsWith("-> 1"));
        assertTrue(vk("groups.join").size() <= 1);
    }

    /**
     * Rate first opens the store app's market: URI. When that cannot be resolved and only a
     * browser handles the web page, rate opens the web address instead.
     */
    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        nav(R.id.nav_rate);
        assertEquals("market://details?id=me.priratia.mymusicvk", lastOpened());
        // no store app, a browser
        String page = "https://play.google.com/store/apps/details?id=me.priratia.mymusicvk";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(device.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // Makes the app refuse intents that no registered activity resolves, so the market: intent
        // fails and the fallback path runs.
        shadowOf(device.app).checkActivities(true);
        nav(R.id.nav_rate);
        assertEquals(page, lastOpened());
    }

    /**
     * Data string of the most recent intent the device recorded; it fails if nothing has been
     * opened.
     */
    private String lastOpened() {
        return device.opened.get(device.opened.size() - 1).getDataString();
    }

    /**
     * Each onRefresh counts as one click. After five, one second of device time is enough for the
     * full-screen ad to be logged as shown and for the count to return to 0.
     */
    @Test
    public void fiveClicksTryTheFullscreenAdThenStartAppAndResetTheCount() {
        for (int i = 0; i < 5; i++) {
            main.onRefresh();
        }
        assertEquals(5, AdManager.clickCount);
        device.pass(1);
        assertEquals(0, AdManager.clickCount);
        assertTrue(ShadowLog.getLogsForTag("StartApp").stream().anyMatch(l -> l.msg.startsWith("full-screen ad shown")));
    }

    /**
     * With the drawer open, Back only closes it and shows no prompt. The next press prompts to
     * press again.
     */
    @Test
    public void backClosesTheDrawerThenNeedsTwoPressesWithinTwoSeconds() {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        main.onBackPressed();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNotEquals(main.getString(R.string.press_back_button), toast());
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back_button), toast());
        // Two seconds pass, so the window has closed: this press only prompts again, and the task
        // stays in front.
        device.pass(2);
        main.onBackPressed();
        assertFalse(shadowOf(main).isTaskMovedToBack());
        // A Back key sent as down and up events right after the prompt completes the double press
        // and moves the task to the back.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    /**
     * Exit while a track plays destroys the activity and leaves nothing in front. It also moves
     * the service's player to the END state, the state a released player is in.
     */
    @Test
    public void exitStopsPlaybackAndLeaves() {
        row(0).performClick();
        device.pass(1);
        // Reads the service's private player field to check its real playback state.
        MediaPlayer player = ReflectionHelpers.getField(device.service, "mediaPlayer");
        assertTrue(player.isPlaying());
        shadowOf(main).clickMenuItem(R.id.menu_exit);
        device.settle();
        assertTrue(main.isDestroyed());
        assertEquals(null, device.front());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // the timed ads stop with the activity
        AdManager.clickCount = 5;
        device.pass(1);
        assertEquals(5, AdManager.clickCount);
    }
}
