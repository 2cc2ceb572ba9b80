/*
 * Stores downloaded tracks in a local SQLite table, one row per saved track, through the platform
 * SQLiteOpenHelper. saveAudio inserts a row with a file path given by the caller. loadAll reads
 * every row back into Audio objects, and deleteAudio removes rows by track id. Only id, artist,
 * title, path and duration are kept.
 */
package me.priratia.mymusicvk.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import me.priratia.mymusicvk.audio.Audio;

public class AudioDatabase extends SQLiteOpenHelper {

    public AudioDatabase(Context context) {
        // Opens the database file mp3_downloads at version 3; raising this number triggers
        // onUpgrade.
        super(context, "mp3_downloads", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String audios = "CREATE TABLE audios(id INTEGER PRIMARY KEY,aud_id INTEGER,artist TEXT,title TEXT,audio_path TEXT,duration INTEGER)";
        db.execSQL(audios);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with every saved row, then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS audios");
        onCreate(db);
    }

    public void saveAudio(Audio audio, String url) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("aud_id", audio.getAudioId());
        cv.put("artist", audio.getArtist());
        cv.put("title", audio.getTitle());
        // Stores the url argument as the path, not audio.getUrl().
        cv.put("audio_path", url);
        cv.put("duration", audio.getDuration());

        db.insert("audios", null, cv);
        db.close();
    }

    public List<Audio> loadAll() {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from audios", null);
        List<Audio> audios = new ArrayList<>();
        // The outer call moves onto the first row, and the inner loop then reads rows until it is
        // past the end. The next outer call then returns false, so both loops stop. An empty table
        // gives an empty list.
        while (cursor.moveToNext()) {
            while (!cursor.isAfterLast()) {
                Audio audio = new Audio();
                audio.setAudioId(cursor.getInt(cursor.getColumnIndex("aud_id")));
                audio.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                audio.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                // The stored file path becomes the track's url.
                audio.setUrl(cursor.getString(cursor.getColumnIndex("audio_path")));
                audio.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));

                audios.add(audio);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return audios;
    }

    public void deleteAudio(Audio audio, Context context) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every row with this aud_id, so a track saved twice loses both rows.
        db.delete("audios", "aud_id = " + audio.getAudioId(), null);
        db.close();
    }
}
