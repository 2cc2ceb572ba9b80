/*
 * Checks the download flow. The default folder is the public Downloads directory, and without
 * permission the save icon only asks for it. Once permission is granted and a folder is chosen in
 * settings, saved tracks land in that folder and are listed under the Downloads section, where the
 * row options can remove them.
 */
package me.priratia.mymusicvk;

import android.os.Environment;
import android.preference.EditTextPreference;
import android.view.View;

import me.priratia.mymusicvk.audio.Audio;
import me.priratia.mymusicvk.support.AudioDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppTest {

    @Test
    public void theDefaultFolderIsDownloadsAndTheSaveIconAsksForPermissionFirst() {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The stored value is the path string that AudioFiles.setup writes when no folder is set.
        assertEquals(downloads.getPath(),
                android.preference.PreferenceManager.getDefaultSharedPreferences(main).getString("selected_directory", null));
        assertTrue(downloads.isDirectory());
        // The long press reveals the save icon on that row only; row 1 keeps it hidden, as checked
        // at the end.
        row(0).performLongClick();
        row(0).findViewById(R.id.audio_save).performClick();
        // No download request is queued while permission is missing. A permission request with
        // code 1 is made instead.
        assertEquals(0, shadowOf((android.app.DownloadManager) main.getSystemService(android.content.Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(View.GONE, row(1).findViewById(R.id.audio_save).getVisibility());
    }

    @Test
    public void downloadsGoToTheChosenFolderAndShowUnderDownloads() throws Exception {
        // Granting up front lets the save icons start downloads instead of asking.
        device.answerPermission(true);
        main.startActivity(new android.content.Intent(main, SettingsActivity.class));
        device.settle();
        File music = new File(Environment.getExternalStorageDirectory(), "Music/VK");
        ((EditTextPreference) ((SettingsActivity) device.front()).findPreference("selected_directory")).setText(music.getPath());
        device.front().onBackPressed();
        device.settle();

        List<Audio> web = shown();
        // Saving rows 2 and 3 queues two downloads, which is why completeDownloads must report
        // exactly 2.
        for (int i = 2; i <= 3; i++) {
            row(i).performLongClick();
            View save = row(i).findViewById(R.id.audio_save);
            assertEquals(View.VISIBLE, save.getVisibility());
            save.performClick();
        }
        assertEquals(main.getString(R.string.track_added_to_queue),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(2, device.completeDownloads());

        nav(R.id.nav_downloads);
        List<Audio> saved = shown();
        // The Downloads list keeps the order of the saves: row 2 of the web list becomes row 0,
        // and row 3 becomes row 1.
        assertEquals(web.get(2).getTitle(), saved.get(0).getTitle());
        assertEquals(web.get(3).getTitle(), saved.get(1).getTitle());
        File kept = new File(saved.get(0).getUrl());
        File deleted = new File(saved.get(1).getUrl());
        // The file sits directly in the chosen Music/VK folder, not in the default Downloads.
        assertEquals(music, kept.getParentFile());
        assertTrue(kept.exists() && deleted.exists());

        // Option 0 takes the first track out of the list but leaves its file. The second track
        // then moves up to row 0, and option 1 on that row deletes its file. After both steps the
        // list and the database are empty.
        row(0).findViewById(R.id.audio_options).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(kept.exists());
        row(0).findViewById(R.id.audio_options).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertFalse(deleted.exists());
        assertTrue(shown().isEmpty());
        assertTrue(new AudioDatabase(main).loadAll().isEmpty());
    }
}
