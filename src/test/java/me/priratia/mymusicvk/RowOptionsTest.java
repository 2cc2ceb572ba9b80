/*
 * Tests the options dialog that each audio row opens, and the AudioManager calls behind it. A test
 * taps a row's options icon or calls AudioManager directly, settles the device, then checks two
 * things: the requests that vk(...) returns for a VK method, and the latest toast. An empty
 * vk(...) list is how a test shows that no request went out.
 */
package me.priratia.mymusicvk;

import android.app.AlertDialog;

import me.priratia.mymusicvk.audio.Audio;
import me.priratia.mymusicvk.support.AudioManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RowOptionsTest extends AppTest {

    /** Taps row i's options and picks the item with the given text. */
    void option(int i, String item) {
        // Items are found by their label, so the test does not depend on their order in the
        // dialog.
        row(i).findViewById(R.id.audio_options).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = java.util.Arrays.asList(shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(items.indexOf(item));
        // Settling idles the main thread, so the picked action's request and toast are finished
        // before the caller asserts.
        device.settle();
    }

    @Test
    public void addToMyAudiosThenRemoveFromThem() {
        Audio track = shown().get(5);
        option(5, "Добавить в мои аудиозаписи");
        assertTrue(vk("audio.add").get(0).contains("audio_id=" + track.getAudioId()));
        assertEquals("Аудиозапись " + track.getArtist() + " - " + track.getTitle() + " добавлена в ваши аудиозаписи.", toast());

        nav(R.id.nav_my_audios);
        // The track just added is expected at the top of My audios.
        Audio mine = shown().get(0);
        assertEquals(track.getTitle(), mine.getTitle());
        int count = shown().size();
        option(0, "Удалить из моих аудиозаписей");
        assertEquals(count - 1, shown().size());
        // The recorded delete request ends with VK's answer, which is 1 for a deleted track.
        assertTrue(vk("audio.delete").get(0).endsWith("-> 1"));
        assertTrue(toast().endsWith("удалена из ваших аудиозаписей"));
    }

    @Test
    public void ownTracksAreNotAddedAgain() {
        nav(R.id.nav_my_audios);
        // AudioManager is handed a track that is already in My audios, so it must send no
        // audio.add request.
        new AudioManager().addToMyAudios(main, shown().get(0));
        device.settle();
        assertTrue(vk("audio.add").isEmpty());
    }

    @Test
    public void postOnTheWallAttachesTheTrack() {
        Audio track = shown().get(1);
        option(1, "Опубликовать на стене");
        // VK names an attached track as "audio", then its owner id, an underscore and its audio
        // id.
        assertTrue(vk("wall.post").get(0).contains("attachments=audio" + track.getOwnerId() + "_" + track.getAudioId()));
        assertTrue(toast().endsWith("опубликована у вас на стене."));
    }

    @Test
    public void confirmShareToWallPostsOnYesOnly() {
        Audio track = shown().get(0);
        new AudioManager().confirmShareToWall(main, track);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Опубликовать на вашей стене?", shadowOf(dialog).getTitle().toString());
        assertEquals(track.getArtist() + " - " + track.getTitle(), shadowOf(dialog).getMessage().toString());
        // The negative button must post nothing. Only the positive button of a second dialog
        // posts, exactly once, and that dialog then closes.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        device.settle();
        assertTrue(vk("wall.post").isEmpty());
        new AudioManager().confirmShareToWall(main, track);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.settle();
        assertEquals(1, vk("wall.post").size());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
