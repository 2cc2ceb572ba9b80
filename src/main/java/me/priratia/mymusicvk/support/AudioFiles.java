/*
 * Static storage helpers for downloaded tracks. They check and request the write-storage
 * permission, where requestPermission needs an Activity as its context or the cast throws. setup
 * guarantees that a download folder preference exists and that the folder exists on disk. The
 * remaining helpers format seconds as m:ss, turn text into file names, and treat a track's getUrl
 * as a local path when testing for or deleting its file.
 */
package me.priratia.mymusicvk.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

import me.priratia.mymusicvk.audio.Audio;

/**
 * Файлы аудиозаписей: разрешение на запись в память, папка загрузок, имена и длительность
 */
public class AudioFiles {

    public static boolean hasPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Ответ приходит в onRequestPermissionsResult с кодом 1 */
    public static void requestPermission(Context context) {
        ((Activity) context).requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /** Папка загрузок по умолчанию - общая папка Download */
    public static void setup(Context context) {
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is written only when the key is absent, so a folder the user chose in
        // settings is never overwritten.
        if (!sPrefs.contains("selected_directory")) {
            sPrefs.edit().putString("selected_directory", String.valueOf(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))).apply();
        }
        // Runs on every call, so a chosen folder that was removed is created again. The result of
        // mkdirs is ignored, and it is also false when the folder already exists.
        new File(sPrefs.getString("selected_directory", "")).mkdirs();
    }

    /** 215 -> "3:35" */
    public static String formatDuration(int seconds) {
        // Minutes are not padded or capped: 3725 seconds gives 62:05, and 5 gives 0:05.
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean fileExists(Audio audio) {
        // Works only for tracks whose url is a file path. A web address names no existing file, so
        // the result is false.
        return new File(audio.getUrl()).exists();
    }

    public static void deleteFile(Context context, Audio audio) {
        new File(audio.getUrl()).delete();
    }

    /** Заменяет символы, недопустимые в имени файла, на "_" */
    public static String toFileName(String text) {
        // Backslash, slash, colon, asterisk, question mark, double quote, angle brackets, bar and
        // control characters each become one underscore: "AC/DC: Live?" becomes "AC_DC_ Live_".
        return text.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }
}
