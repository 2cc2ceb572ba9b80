/*
 * Shows the preference screen from R.xml.preferences. Its values are stored in the default shared
 * preferences, where AudioFiles.setup keeps the download folder key.
 */
package me.priratia.mymusicvk;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Настройки: папка для загрузок (selected_directory), которую использует AudioManager.downloadTrack
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
