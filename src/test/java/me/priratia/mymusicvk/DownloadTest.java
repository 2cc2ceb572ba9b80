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
        assertEquals(downloads.getPath(),
                android.preference.PreferenceManager.getDefaultSharedPreferences(main).getString("selected_directory", null));
        assertTrue(downloads.isDirectory());
        row(0).performLongClick();
        row(0).findViewById(R.id.audio_save).performClick();
        assertEquals(0, shadowOf((android.app.DownloadManager) main.getSystemService(android.content.Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(View.GONE, row(1).findViewById(R.id.audio_save).getVisibility());
    }

    @Test
    public void downloadsGoToTheChosenFolderAndShowUnderDownloads() throws Exception {
        device.answerPermission(true);
        main.startActivity(new android.content.Intent(main, SettingsActivity.class));
        device.settle();
        File music = new File(Environment.getExternalStorageDirectory(), "Music/VK");
        ((EditTextPreference) ((SettingsActivity) device.front()).findPreference("selected_directory")).setText(music.getPath());
        device.front().onBackPressed();
        device.settle();

        Audio track = shown().get(2);
        row(2).performLongClick();
        View save = row(2).findViewById(R.id.audio_save);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        assertEquals(main.getString(R.string.track_added_to_queue),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, device.completeDownloads());

        nav(R.id.nav_downloads);
        List<Audio> saved = shown();
        assertEquals(track.getTitle(), saved.get(saved.size() - 1).getTitle());
        File file = new File(saved.get(saved.size() - 1).getUrl());
        assertEquals(music, file.getParentFile());
        assertTrue(file.exists());

        row(saved.size() - 1).findViewById(R.id.audio_options).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertFalse(file.exists());
        assertEquals(saved.size() - 1, shown().size());
        assertEquals(saved.size() - 1, new AudioDatabase(main).loadAll().size());
    }
}
