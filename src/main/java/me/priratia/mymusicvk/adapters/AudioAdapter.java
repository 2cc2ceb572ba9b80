/*
 * Backs a list of audio tracks with rows that show the artist, the duration and title, a round
 * letter cover, a highlight for the selected track and a save icon on the long-pressed one.
 * getView binds each row and wires its listeners: a tap hands the whole list to the bound music
 * service as a queue starting at that track, a long press on a remote track marks it for saving,
 * and the options button opens a menu chosen by the public category field. The holder field is
 * shared state: getView assigns it before highlight and loadCover draw into it. connect must run
 * before taps can play, and disconnect stops playback and unbinds.
 */
package me.priratia.mymusicvk.adapters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.ArrayList;
import java.util.List;

import me.priratia.mymusicvk.R;
import me.priratia.mymusicvk.audio.Audio;
import me.priratia.mymusicvk.playback.PlaybackQueue;
import me.priratia.mymusicvk.services.MusicService;
import me.priratia.mymusicvk.support.AudioDatabase;
import me.priratia.mymusicvk.support.AudioFiles;
import me.priratia.mymusicvk.support.AudioManager;

public class AudioAdapter extends BaseAdapter {

    Context context;
    /**
     * Rows read this list directly, and setAudios swaps in the caller's reference, so removals
     * made from the menus also change the caller's list.
     */
    List<Audio> audios = new ArrayList<>();
    /**
     * Audio id of the last long-pressed remote track; updateSaveIcon shows the save icon only on
     * the row whose id matches it.
     */
    long selectedId;
    /**
     * Track last tapped or set by the caller; highlight compares each row's track against it with
     * equals.
     */
    Audio selectedAudio;
    boolean showOptions = false;
    /**
     * Holder of the row that getView is binding right now; highlight and loadCover write through
     * it, so they are only valid inside getView after it is assigned.
     */
    ViewHolder holder;

    /**
     * Picks the menu the options button opens; the switch on it needs a non-null value by the time
     * that button is tapped.
     */
    public Category category = null;

    @Override
    public Object getItem(int position) {
        return getAudioAt(position);
    }

    public enum Category {
        MyAudios,
        Popular,
        Recommended,
        Saved,
        Friends,
        Search,
        Genre
    }

    public AudioAdapter(Context context) {
        this.context = context;
    }

    //Binding service
    private boolean bound = false;
    private MusicService service;
    /**
     * service stays null until the bind completes; a row tap before then is ignored.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = ((MusicService.MusicBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Taps are ignored again until the system reconnects the service.
            service = null;
        }
    };

    /**
     * getView calls this for every row, and the bound flag turns repeated calls into no-ops. bound
     * is set as soon as the bind is requested, before onServiceConnected delivers the service.
     */
    public void connect() {
        if (!bound) {
            Intent serviceIntent = new Intent(context, MusicService.class);
            context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            bound = true;
        }
    }

    /**
     * Stops playback before unbinding; a service that has not connected yet has nothing to stop.
     */
    public void disconnect() {
        if (bound) {
            if (service != null) service.stop();
            context.unbindService(connection);
            bound = false;
        }
    }

    /**
     * Only stores the reference and does not call notifyDataSetChanged, so the refresh is left to
     * the caller.
     */
    public void setAudios(List<Audio> audios) {
        this.audios = audios;
    }

    /**
     * Only stores the track; rows pick up the highlight on the next redraw.
     */
    public void setSelected(Audio audio) {
        this.selectedAudio = audio;
    }

    @Override
    public int getCount() {
        return audios.size();
    }

    public Audio getAudioAt(int id) {
        return audios.get(id);
    }

    /**
     * Returns the track's audio id instead of the position, so an item id stays with its track
     * when the list changes.
     */
    @Override
    public long getItemId(int id) {
        return audios.get(id).getAudioId();
    }

    /**
     * Listeners capture this row's audio, so they are set again on every bind to follow recycled
     * views.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Audio audio = audios.get(i);
        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // A recycled row brings its ViewHolder in its tag; a new row is inflated and its holder
        // stored in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.audio, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        highlight(audio);
        updateSaveIcon(holder, audio);
        connect();

        holder.artist.setText(audio.getArtist());

        // The duration is cast to int before formatting, and the title line reads as the formatted
        // duration, then " | ", then the title.
        int duration = (int) audio.getDuration();
        String strDuration = AudioFiles.formatDuration(duration);

        holder.title.setText(strDuration + " | " + audio.getTitle());

        loadCover(audio);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!audio.getUrl().contains("http://") && !audio.getUrl().contains("https://") &&
                        !AudioFiles.fileExists(audio)) {
                    SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sDialog.setTitleText(context.getString(R.string.oops));
                    sDialog.setContentText(context.getString(R.string.file_not_found_you_moved_or_deleted_it));
                    sDialog.show();
                } else if (service != null) {
                    setSelected(audio);
                    // The queue gets the whole list with the tapped track as its start, and the
                    // redraw moves the highlight to it.
                    service.setPlaylist(new PlaybackQueue(audios, audio));
                    service.play(audio);
                    notifyDataSetChanged();
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only remote tracks can be marked for saving; the 50 ms vibration confirms the
                // press.
                if (audio.getUrl().contains("http://") || audio.getUrl().contains("https://")) {
                    vibrator.vibrate(50);

                    // The redraw lets updateSaveIcon show the icon on this row and hide it on the
                    // row marked before.
                    selectedId = audio.getAudioId();
                    notifyDataSetChanged();
                    // Consumed, so lifting the finger does not also play the track.
                    return true;
                }
                // A local track's long press is left unconsumed.
                return false;
            }
        });

        if (audio.getUrl().contains("http://") && audio.getUrl().contains("https://")) {
            holder.optionsButton.setVisibility(View.GONE);
        } else {
            holder.optionsButton.setVisibility(View.VISIBLE);
        }

        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popular, Recommended, Friends, Search and Genre share the add and share menu;
                // MyAudios gets its removal menu and Saved gets the local removal dialog.
                switch (category) {
                    case MyAudios:
                        showMyAudiosMenu(context, audio);
                        break;
                    case Popular:
                        showAddMenu(context, audio);
                        break;
                    case Recommended:
                        showAddMenu(context, audio);
                        break;
                    case Saved:
                        showRemoveDialog(context, audio);
                        break;
                    case Friends:
                        showAddMenu(context, audio);
                        break;
                    case Search:
                        showAddMenu(context, audio);
                        break;
                    case Genre:
                        showAddMenu(context, audio);
                        break;
                }
            }
        });

        holder.saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the permission AudioFiles checks, this tap only requests it and
                // downloads nothing; another tap is needed once it is granted.
                if (!AudioFiles.hasPermission(context)) {
                    AudioFiles.requestPermission(context);
                } else {
                    AudioManager audioManager = new AudioManager();
                    audioManager.downloadTrack(context, audio);
                }
            }
        });

        return view;
    }

    /**
     * Every other row gets a transparent background, so a recycled view loses an old highlight.
     */
    public void highlight(Audio audio) {
        if (selectedAudio != null) {
            if (audio.equals(selectedAudio)) {
                holder.layout.setBackgroundResource(R.color.selectedAudio);
                return;
            }
        }
        holder.layout.setBackgroundResource(R.color.transparent);
    }

    /**
     * The else branch matters because a recycled row may still carry a visible icon.
     */
    private void updateSaveIcon(ViewHolder holder, Audio audio) {
        if (audio.getAudioId() == selectedId) {
            holder.saveIcon.setVisibility(View.VISIBLE);
        } else {
            holder.saveIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The callback matches the chosen item by its label text, so each literal in items must equal
     * the one it is compared with. Both options drop the track from the database and the shown
     * list; the second also deletes the file, and only the first shows a success dialog.
     * audios.remove uses equals and drops the first match.
     */
    private void showRemoveDialog(final Context context, final Audio audio) {
        String[] items = {"Удалить из списка", "Удалить из списка с файлом"};
        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.options))
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        if (charSequence.toString().equals("Удалить из списка")) {
                            AudioDatabase database = new AudioDatabase(context);
                            database.deleteAudio(audio, context);
                            audios.remove(audio);
                            SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                            sDialog.setTitleText(context.getString(R.string.good_job));
                            sDialog.setContentText("Аудиозапись " + audio.getArtist() + " - " + audio.getTitle()
                                    + " удалена из списка!");
                            sDialog.show();
                            notifyDataSetChanged();
                        } else if (charSequence.toString().equals("Удалить из списка с файлом")) {
                            AudioDatabase database = new AudioDatabase(context);
                            database.deleteAudio(audio, context);
                            AudioFiles.deleteFile(context, audio);
                            audios.remove(audio);
                            notifyDataSetChanged();
                        }
                    }
                })
                .negativeText("Закрыть")
                .show();
    }

    /**
     * Like the other menus, it matches the chosen item by its label text. It removes the track
     * through AudioManager, then from the shown list, and redraws.
     */
    private void showMyAudiosMenu(final Context context, final Audio audio) {
        String[] items = {"Удалить из моих аудиозаписей"};
        new MaterialDialog.Builder(context)
                .title("Опции")
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        if (charSequence.toString().equals("Удалить из моих аудиозаписей")) {
                            AudioManager manager = new AudioManager();
                            manager.removeFromMyAudios(context, audio);
                            audios.remove(audio);
                            notifyDataSetChanged();
                        }
                    }
                })
                .negativeText("Закрыть")
                .show();
    }

    /**
     * Neither option changes the shown list, so no redraw follows.
     */
    private void showAddMenu(final Context context, final Audio audio) {
        String[] items = {"Добавить в мои аудиозаписи", "Опубликовать на стене"};
        new MaterialDialog.Builder(context)
                .title("Опции")
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        if (charSequence.toString().equals("Добавить в мои аудиозаписи")) {
                            AudioManager audioManager = new AudioManager();
                            audioManager.addToMyAudios(context, audio);
                        } else if (charSequence.toString().equals("Опубликовать на стене")) {
                            AudioManager manager = new AudioManager();
                            manager.shareToWall(context, audio);
                        }
                    }
                })
                .negativeText("Закрыть")
                .show();
    }

    /**
     * Caches a row's subviews once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        TextView artist;
        TextView title;
        ImageView saveIcon;
        ImageView trackImage;
        ImageView optionsButton;
        RelativeLayout layout;

        public ViewHolder(View row) {
            artist = (TextView) row.findViewById(R.id.audio_artist);
            title = (TextView) row.findViewById(R.id.audio_title);
            saveIcon = (ImageView) row.findViewById(R.id.audio_save);
            trackImage = (ImageView) row.findViewById(R.id.track_img);
            optionsButton = (ImageView) row.findViewById(R.id.audio_options);
            layout = (RelativeLayout)row.findViewById(R.id.audio_layout);
        }
    }

    /**
     * The color is looked up from the audio id, so a track keeps the same cover color across
     * redraws; the letter is the artist's first character.
     */
    private void loadCover(Audio audio) {
        ColorGenerator generator = ColorGenerator.MATERIAL;
        generator.getRandomColor();
        int color = generator.getColor(audio.getAudioId());
        char firstLetter = audio.getArtist().charAt(0);
        TextDrawable drawable = TextDrawable.builder().buildRound(
                String.valueOf(firstLetter),
                color);
        holder.trackImage.setImageDrawable(drawable);
    }

}
