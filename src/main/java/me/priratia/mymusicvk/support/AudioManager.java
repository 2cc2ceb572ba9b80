/*
 * Wraps VK API calls behind one object that fills a track list for a list adapter, and also posts
 * to the wall, joins a group, edits the user's audio library, loads profile data and downloads
 * tracks. Each list loader turns the spinner on, sends an asynchronous request, copies every
 * returned audio into an Audio, passes the shared tracks list to the adapter, notifies it and then
 * turns the spinner off; on error it only turns the spinner off. The loaders and search read
 * adapter and refreshLayout, so they need the two-argument constructor. downloadTrack queues a
 * file with the system DownloadManager and records it in AudioDatabase when that download's
 * completion broadcast arrives.
 */
package me.priratia.mymusicvk.support;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiAudio;
import com.vk.sdk.api.model.VKList;

import java.util.ArrayList;
import java.util.List;

import me.priratia.mymusicvk.R;
import me.priratia.mymusicvk.adapters.AudioAdapter;
import me.priratia.mymusicvk.audio.Audio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioManager   {

    /**
     * The one list that every loader appends to and then hands to the adapter; only search clears
     * it before loading, so the other loaders add to whatever it already holds.
     */
    List<Audio> tracks = new ArrayList<>();
    /**
     * Set only by the two-argument constructor; null after the no-argument one.
     */
    AudioAdapter adapter;
    SwipeRefreshLayout refreshLayout;


    /**
     * Leaves adapter and refreshLayout null, so on an instance built this way only the methods
     * that never touch those fields can be called, such as the sharing, library, profile and
     * download methods.
     */
    public AudioManager() {
    }

    public AudioManager(AudioAdapter adapter, SwipeRefreshLayout refreshLayout) {
        this.adapter = adapter;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Asks for up to 300 matches with auto_complete set to 1 and shows them in place of the
     * previous results.
     */
    public void search(String searchQuery) {
        // The old results are dropped before the request goes out, so a failed search leaves the
        // list empty although the adapter has not been notified of that.
        if (!tracks.isEmpty()) tracks.clear();
        refreshLayout.setRefreshing(true);
        // Every parameter is passed as a string, and each request pins its own API version with v;
        // the loaders here use different versions, so a change to one does not carry over to the
        // others.
        VKApi.audio().search(VKParameters.from("q", searchQuery, "count", "300", "auto_complete", "1", "v", "5.50"))
                .executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        // The spinner is switched off here, or in the error callback below when
                        // the request fails.
                        super.onComplete(response);
                        // VKList parses response.json into typed VKApiAudio items; an empty result
                        // adds nothing, and the adapter is still notified and the spinner still
                        // stops.
                        VKList<VKApiAudio> tracksResponse = new VKList<>(response.json, VKApiAudio.class);
                        for (VKApiAudio r : tracksResponse) {
                            Audio t = new Audio();
                            t.setAudioId(r.id);
                            t.setArtist(r.artist);
                            t.setTitle(r.title);
                            t.setUrl(r.url);
                            t.setDuration(r.duration);
                            t.setOwnerId(r.owner_id);
                            // The model's genre field is stored as the genre id.
                            t.setGenreId(r.genre);
                            t.setLyricsId(r.lyrics_id);
                            tracks.add(t);
                        }
                        // The list goes to the adapter before notifyDataSetChanged so that the
                        // refresh draws the new rows; the spinner is turned off last.
                        adapter.setAudios(tracks);
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    }

                    // Only the spinner is stopped; tracks and the adapter are left as they were.
                    @Override public void onError(VKError error) { super.onError(error); refreshLayout.setRefreshing(false); }
                });
    }

    /**
     * Fetches up to 6000 of the user's own tracks; nothing is cleared first, so these results are
     * appended after any tracks already in the list.
     */
    public void loadAll() {
        refreshLayout.setRefreshing(true);
        VKApi.audio().get(VKParameters.from("count", "6000", "v", "5.41"))
                .executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        VKList<VKApiAudio> tracksResponse = new VKList<>(response.json, VKApiAudio.class);
                        for (VKApiAudio r : tracksResponse) {
                            Audio t = new Audio();
                            t.setAudioId(r.id);
                            t.setArtist(r.artist);
                            t.setTitle(r.title);
                            t.setUrl(r.url);
                            t.setDuration(r.duration);
                            t.setOwnerId(r.owner_id);
                            t.setGenreId(r.genre);
                            t.setLyricsId(r.lyrics_id);
                            tracks.add(t);
                        }
                        adapter.setAudios(tracks);
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override public void onError(VKError error) { super.onError(error); refreshLayout.setRefreshing(false); }
                });
    }

    /**
     * Fetches up to 1000 popular tracks with only_eng set to 0, and appends them to the list.
     */
    public void loadPopular() {
        refreshLayout.setRefreshing(true);
        VKApi.audio().getPopular(VKParameters.from("only_eng", "0", "count", "1000", "v", "5.40"))
                .executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        VKList<VKApiAudio> tracksResponse = new VKList<>(response.json, VKApiAudio.class);
                        for (VKApiAudio r : tracksResponse) {
                            Audio t = new Audio();
                            t.setAudioId(r.id);
                            t.setArtist(r.artist);
                            t.setTitle(r.title);
                            t.setUrl(r.url);
                            t.setDuration(r.duration);
                            t.setOwnerId(r.owner_id);
                            t.setGenreId(r.genre);
                            t.setLyricsId(r.lyrics_id);
                            tracks.add(t);
                        }
                        adapter.setAudios(tracks);
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override public void onError(VKError error) { super.onError(error); refreshLayout.setRefreshing(false); }
                });
    }

    /**
     * Despite its name this requests recommendations, up to 1000, and appends them to the list.
     */
    public void loadTopAudios() {
        refreshLayout.setRefreshing(true);
        VKApi.audio().getRecommendations(VKParameters.from("count", "1000", "v", "5.41"))
                .executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        VKList<VKApiAudio> tracksResponse = new VKList<>(response.json, VKApiAudio.class);
                        for (VKApiAudio r : tracksResponse) {
                            Audio t = new Audio();
                            t.setAudioId(r.id);
                            t.setArtist(r.artist);
                            t.setTitle(r.title);
                            t.setUrl(r.url);
                            t.setDuration(r.duration);
                            t.setOwnerId(r.owner_id);
                            t.setGenreId(r.genre);
                            t.setLyricsId(r.lyrics_id);
                            tracks.add(t);
                        }
                        adapter.setAudios(tracks);
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override public void onError(VKError error) { super.onError(error); refreshLayout.setRefreshing(false); }
                });
    }

    /**
     * Newsfeed items come back as raw JSON, so this parses response.responseString by hand instead
     * of using the typed list the other loaders use.
     */
    public void loadFriendsAudios() {
        refreshLayout.setRefreshing(true);
        // A count of 100 limits feed items, not tracks, since one feed item can carry several
        // audio entries.
        VKRequest request = new VKRequest("newsfeed.get", VKParameters.from(
                "filters", "audio",
                "source_ids", "friends",
                "count", "100",
                "v", "5.44"));
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                try {
                    // The raw string is parsed into a fresh JSONObject; the top-level response
                    // object holds the items array.
                    JSONObject resp = new JSONObject(response.responseString);
                    JSONArray respArray = resp.getJSONObject("response").getJSONArray("items");
                    for (int i = 0; i < respArray.length(); i++) {
                        JSONObject track = respArray.getJSONObject(i);
                        // Items without a type field, or with a type other than audio, are skipped
                        // without error.
                        if (track.has("type") && track.getString("type").equals("audio")) {
                            JSONArray audioArray = track.getJSONObject("audio").getJSONArray("items");
                            for (int f = 0; f < audioArray.length(); f++) {
                                // An entry whose text is the literal false is not an object, and
                                // getJSONObject would throw on it, so it is skipped to keep the
                                // rest of the feed parseable.
                                if (!audioArray.get(f).toString().equals("false")) {
                                    JSONObject audioObject = audioArray.getJSONObject(f);
                                    Audio t = new Audio();
                                    // id, owner_id, artist, title, duration and url are read with
                                    // getters that throw if missing, which ends the whole loop;
                                    // tracks already added before that point stay in the list.
                                    t.setAudioId(audioObject.getInt("id"));
                                    t.setOwnerId(audioObject.getInt("owner_id"));
                                    t.setArtist(audioObject.getString("artist"));
                                    t.setTitle(audioObject.getString("title"));
                                    t.setDuration(audioObject.getInt("duration"));
                                    t.setUrl(audioObject.getString("url"));
                                    // optInt gives 0 when lyrics_id or genre_id is absent, so
                                    // these two fields never stop parsing.
                                    t.setLyricsId(audioObject.optInt("lyrics_id"));
                                    t.setGenreId(audioObject.optInt("genre_id"));
                                    tracks.add(t);
                                }
                            }
                        }
                    }
                } catch (JSONException e) { e.printStackTrace(); }
                // Reached after a JSONException as well, so a partly parsed feed is still shown
                // and the spinner still stops.
                Log.e("FRIENDS_AUDIOS", String.valueOf(tracks));
                adapter.setAudios(tracks);
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
            }

            @Override public void onError(VKError error) { super.onError(error); refreshLayout.setRefreshing(false); }
        });
    }

    /**
     * Same as loadPopular, with genreId passed through unchanged as the genre_id parameter.
     */
    public void loadByGenre(String genreId) {
        refreshLayout.setRefreshing(true);
        VKApi.audio().getPopular(VKParameters.from("genre_id", genreId, "only_eng", "0", "count", "1000", "v", "5.40"))
                .executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        VKList<VKApiAudio> tracksResponse = new VKList<>(response.json, VKApiAudio.class);
                        for (VKApiAudio r : tracksResponse) {
                            Audio t = new Audio();
                            t.setAudioId(r.id);
                            t.setArtist(r.artist);
                            t.setTitle(r.title);
                            t.setUrl(r.url);
                            t.setDuration(r.duration);
                            t.setOwnerId(r.owner_id);
                            t.setGenreId(r.genre);
                            t.setLyricsId(r.lyrics_id);
                            tracks.add(t);
                        }
                        adapter.setAudios(tracks);
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override public void onError(VKError error) { super.onError(error); refreshLayout.setRefreshing(false); }
                });
    }

    /**
     * The toast shows only once the post has been answered, so a failed post shows nothing.
     */
    public void shareApp(final Context context) {
        // The message joins fixed text with a store link built from the application's package
        // name, and attaches a fixed photo.
        VKApi.wall().post(VKParameters.from("message",
                "Отличное приложение, качаем, слушаем!\nhttps://play.google.com/store/apps/details?id="
                        + context.getApplicationContext().getPackageName()
                        + "\nГруппа приложения:\nhttps://vk.com/soundgroup",
                "attachments", "photo-123456789_987654321")).executeWithListener(new VKRequest.VKRequestListener() {
            @Override public void onComplete(VKResponse response) { super.onComplete(response);
                Toast.makeText(context,
                        "Запись успешно опубликована на вашей стене.",
                        Toast.LENGTH_SHORT).show();   }   }   );
    }

    /**
     * Shows a yes or no dialog titled with the artist and title; only the positive button has a
     * callback, which posts the track through shareToWall.
     */
    public void confirmShareToWall(final Context context, final Audio audio){
        new MaterialDialog.Builder(context)
                .title("Опубликовать на вашей стене?")
                .content(audio.getArtist() + " - " + audio.getTitle())
                .positiveText("Да")
                .negativeText("Нет")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        shareToWall(context, audio);          }           }).show();
    }

    public void shareToWall(final Context context, final Audio audio) {
        // Builds the attachment reference from owner and track ids; for example owner 12 and track
        // 345 give audio12_345.
        String attach = "audio" + audio.getOwnerId() + "_" + audio.getAudioId();
        VKApi.wall().post(VKParameters.from("message",
                "@soundgroup (Звуковая Волна) \n",
                "attachments", attach)).executeWithListener(new VKRequest.VKRequestListener() {
            // There is no error callback here, so a failed post shows no message.
            @Override public void onComplete(VKResponse response) { super.onComplete(response);
                Toast.makeText(context,
                        "Аудиозапись " + audio.getArtist() + " - " + audio.getTitle() + " опубликована у вас на стене.",
                        Toast.LENGTH_SHORT).show();   }   }   );
    }

    public void joinGroup(final Context context) {
        // Reads userId from the current access token, so a user must be logged in; the group check
        // and the join use the same fixed group id.
        VKApi.groups().isMember(VKParameters.from("group_id", "123456789", "user_id", VKAccessToken.currentToken().userId)).executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                try {
                    // The integer response is compared as text with 0: any other value, such as 1,
                    // counts as already a member, while 0 starts a join.
                    if (!String.valueOf(response.json.getInt("response")).equals("0")) {
                        Toast.makeText(context,
                                "Вы уже подписаны",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The join is started without a listener, and the thank-you toast is shown
                        // at once, whatever the outcome of the join.
                        VKApi.groups().join(VKParameters.from("group_id", "123456789")).start();
                        Toast.makeText(context,
                                "Спасибо, что подписались на нашу группу \"Звуковая Волна\"",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) { e.printStackTrace(); }
            }
        });
    }

    public void addToMyAudios(Context context, Audio audio) {
        // Owner ids are compared as strings with the token's userId; a track the user already owns
        // is skipped silently, with no request and no toast.
        if (!String.valueOf(audio.getOwnerId()).equals(VKAccessToken.currentToken().userId)) {
            VKApi.audio().add(VKParameters.from("audio_id", audio.getAudioId(), "owner_id", audio.getOwnerId())).executeWithListener(new VKRequest.VKRequestListener() {
                @Override public void onComplete(VKResponse response) { super.onComplete(response);
                    // The numeric response is only logged; a failure to read it is caught and the
                    // toast is still shown.
                    try { Log.w("ADDED_AUDIO", String.valueOf(response.json.getLong("response"))); }
                    catch (JSONException e) { e.printStackTrace(); }
                    // The toast is shown once the server has answered.
                    Toast.makeText(context,
                            "Аудиозапись " + audio.getArtist() + " - " + audio.getTitle() + " добавлена в ваши аудиозаписи.",
                            Toast.LENGTH_SHORT).show();   }   }   );
        }
    }

    /**
     * Unlike addToMyAudios, this checks nothing about ownership before sending the delete with the
     * track's own audio_id and owner_id.
     */
    public void removeFromMyAudios(final Context context, final Audio audio) {
        // The toast shows once the server has answered, so a failed removal shows none.
        VKApi.audio().delete(VKParameters.from("audio_id", audio.getAudioId(), "owner_id", audio.getOwnerId())).executeWithListener(new VKRequest.VKRequestListener() {
            @Override public void onComplete(VKResponse response) { super.onComplete(response);
                Toast.makeText(context,
                        "Аудиозапись " + audio.getArtist() + " - " + audio.getTitle() + " удалена из ваших аудиозаписей",
                        Toast.LENGTH_SHORT).show();   }   }   );
    }

    public void loadProfilePhoto(final Context context, final ImageView view) {
        // Requests the current user's profile album with rev set to 1 so the order is reversed;
        // ProfilePhotoCallback uses the first photo in the list.
        VKRequest request = new VKRequest("photos.get", VKParameters.from(
                "owner_id", VKAccessToken.currentToken().userId,
                "album_id", "profile",
                "rev", "1"));
        request.executeWithListener(new ProfilePhotoCallback(this, context, view));
    }

    /**
     * Reads first_name and last_name from the response object and shows them joined by one space;
     * if either is missing, the JSONException is caught and the text stays as it was.
     */
    public void loadProfileName(final TextView textView) {
        VKRequest request = new VKRequest("account.getProfileInfo");
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override public void onComplete(VKResponse response) { super.onComplete(response);
                try {
                    String first_name = response.json.getJSONObject("response").getString("first_name");
                    String last_name = response.json.getJSONObject("response").getString("last_name");
                    textView.setText(first_name + " " + last_name);
                } catch (JSONException e) { e.printStackTrace(); }   }   }   );
    }

    public void downloadTrack(final Context context, final Audio audio) {
        // Both the artist and the title are lowercased before they become the file name, while the
        // download title keeps their original case.
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String url = audio.getUrl();

        String audioArtist = audio.getArtist().toLowerCase();
        String audioTitle = audio.getTitle().toLowerCase();

        // The chosen folder, or the public Downloads folder by default, has the external storage
        // root removed to give the relative path that setDestinationInExternalPublicDir takes; for
        // example /storage/emulated/0/Music becomes /Music when the root is /storage/emulated/0.
        final String directory = sPrefs.getString("selected_directory",
                String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))).replace(String.valueOf(Environment.getExternalStorageDirectory()), "");
        Log.w("DOWNLOAD", directory);

        // Titles of 60 characters or more keep their first 60; a 75-character title is cut to 60,
        // and the artist part is never shortened.
        if (audioTitle.length() >= 60) audioTitle = audioTitle.substring(0,60);

        // The file name is the two converted parts joined by a hyphen; the .mp3 extension is added
        // when the destination is set and again when the path is saved, so both places must change
        // together.
        final String fileName = AudioFiles.toFileName(audioArtist) + "-" + AudioFiles.toFileName(audioTitle);
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("Звуковая Волна");
        request.setTitle(audio.getArtist() + " - " + audio.getTitle());
        // Media scanning and the completion notification are only set up on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setDestinationInExternalPublicDir(directory, fileName + ".mp3");
        // Allows the download over both Wi-Fi and mobile networks.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue is what the receiver below matches against each completion
        // broadcast.
        final long downloadId = downloadManager.enqueue(request);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // A new receiver is registered on each download, with the application so that it outlives
        // the screen, and is unregistered once its download completes.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Completion broadcasts for every download reach this receiver; a missing extra
                // yields -1, and any id other than this download's is ignored.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == id) {
                    // The receiver unregisters itself before saving, so it handles only its own
                    // download.
                    context.unregisterReceiver(this);
                    AudioDatabase database = new AudioDatabase(context);
                    // The saved path is rebuilt from the relative directory and the file name in
                    // the same way as the download destination.
                    database.saveAudio(audio, Environment.getExternalStoragePublicDirectory(directory) + "/" + fileName + ".mp3");
                    Log.w("DOWNLOAD", Environment.getExternalStoragePublicDirectory(directory) + "/" + fileName + ".mp3");
                }
            }
        }, filter);

        // Shown as soon as the request is queued, before the download has finished.
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(context.getString(R.string.good_job))
                .setContentText(context.getString(R.string.track_added_to_queue))
                .show();
        // Called once for each queued download.
        AdManager.registerClick();
    }

}
