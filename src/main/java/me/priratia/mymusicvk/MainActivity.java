/*
 * Runs the app's main screen: a track list chosen from the navigation drawer, a genre spinner,
 * search, and a small player bar. Each section method builds a fresh AudioAdapter and puts it on
 * the list. It then starts a load through AudioManager, or reads AudioDatabase for downloads, and
 * records currentSection and currentQuery so that onRefresh can repeat the same load. Player
 * commands go to a bound MusicService, and PlaybackItem events from EventBus update the small
 * player and mark the playing track in the current adapter. initViews must run before any view is
 * touched, and onDestroy undoes the event registration, the ad handler and the service binding.
 */
package me.priratia.mymusicvk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.vk.sdk.VKSdk;
import com.vk.sdk.util.VKUtil;

import java.util.List;

import me.priratia.mymusicvk.adapters.AudioAdapter;
import me.priratia.mymusicvk.audio.Audio;
import me.priratia.mymusicvk.events.PlaybackItem;
import me.priratia.mymusicvk.services.MusicService;
import me.priratia.mymusicvk.support.AdManager;
import me.priratia.mymusicvk.support.AudioDatabase;
import me.priratia.mymusicvk.support.AudioFiles;
import me.priratia.mymusicvk.support.AudioManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 Основная активность приложения. Подключает требуемые layout`ы, слушает
 события изменения PlaybackItem и управляет переключением layout`ов
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Header view of the navigation drawer, taken in onCreate; the avatar and user name views are
     * looked up inside it.
     */
    View navHeader;

    /**
     * Which list is on screen. Each show method sets its own value, and onRefresh switches on it
     * to repeat the matching load.
     */
    public enum Section {
        SEARCH,
        POPULAR,
        USER_AUDS,
        RECOMMENDED,
        FRIENDS,
        GENRE,
        DOWNLOADS
    }

    /** Текущий раздел приложения (см. класс Section) */
    Section currentSection;
    /**
     * Created by startAdRefresh and cleared in onDestroy; it stays null until startAdRefresh has
     * run.
     */
    Handler handler;
    /** Тулбар, его важная роль - отображает название раздела приложения */
    Toolbar toolbar;
    /**
     * Receives a new adapter every time a section is opened, so the previous list is dropped
     * rather than appended to.
     */
    ListView audiosList;
    /**
     * Track from the latest PlaybackItem event. It is null until the first event arrives, and
     * onClick ignores every small-player tap while it is null.
     */
    Audio currentAudio;
    /**
     * Replaced by each show method; onEvent marks the playing track on whichever adapter is
     * current at that moment.
     */
    AudioAdapter audiosAdapter;
    /**
     * onRefresh passes this value back only for SEARCH and GENRE. Other sections store their title
     * here and never read it back. The initial value holds only until the first section method
     * runs.
     */
    String currentQuery = "top_100_world";

    /** SwipeRefreshLayout. Всплывает анимация загрузки при начале обработки запроса */
    SwipeRefreshLayout swipeRefresh;
    View smallPlayerLayout;

    /**
     * Made visible only by showGenre; every other section hides it.
     */
    private Spinner genreSpinner;
    ArrayAdapter<CharSequence> genreAdapter;
    /** TextView с названием и исполнителем трека в маленьком плеере */
    TextView smallArtist, smallTitle;
    /** ImageView с кнопками play, pause, prev, next в маленьком плеере*/
    ImageView smallPlay, smallPause, smallPrev, smallNext, userAvatar;
    TextView userName;
    /**
     * Passed to AdManager.loadFullscreenAd on every tick of the ad refresh loop.
     */
    StartAppAd startAd = new StartAppAd(this);
    /**
     * True during the 2000 ms after a first back press. A second press inside that window moves
     * the task to the background.
     */
    boolean backPressed = false;

    /**
     * Set by serviceConnection once the bind completes and cleared when the service disconnects.
     */
    private MusicService musicService;
    /**
     * Set right after bindService is called, not when the connection arrives, so musicService can
     * still be null while this is true.
     */
    private boolean serviceBound = false;

    /**
     * Привязка музыкального сервиса
     */
    void bindMusicService() {
        // The flag keeps repeated calls from binding twice with the same connection.
        if (!serviceBound) {
            Intent intent = new Intent(this, MusicService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        }
    }

    /**
     * Отвязка музыкального сервиса
     */
    void unbindMusicService() {
        if (serviceBound) {
            if (musicService != null) {
                // The service is released before unbinding, and only if the connection has
                // actually delivered it.
                musicService.release();
            }
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Casts the received binder to MusicService.MusicBinder to reach the service object directly.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            musicService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };


    /**
     * Вызывается системой единожды при создании активити
     * @param savedInstanceState сохранённое состояние для восстановления
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Views must be looked up first, because the toolbar, swipeRefresh and showPopular calls
        // below all use the fields it fills.
        initViews();
        bindMusicService();
        toolbar.setTitle("Popular Music");
        setSupportActionBar(toolbar);

        // Конфиг SwipeRefreshLayout
        swipeRefresh.setColorSchemeResources(R.color.colorBlue,
                R.color.colorGreen, R.color.colorYellow, R.color.colorRed);
        swipeRefresh.setOnRefreshListener(this);
        // Resolves the theme's actionBarSize attribute to a pixel size. That size is used as the
        // end offset of the refresh spinner, one toolbar height down from the top.
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        swipeRefresh.setProgressViewOffset(false, 0,
                getResources().getDimensionPixelSize(tv.resourceId));

        // Проверка логина и загрузка популярных аудио при первом запуске
        if (!VKSdk.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            Log.w("LOGGED", "OUT");
        } else {
            Log.w("LOGGED", "IN");
            showPopular();
        }

        // Registration lets onEvent receive PlaybackItem posts; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // The user's answer to this request comes back through onRequestPermissionsResult.
        if(!AudioFiles.hasPermission(this)){
            AudioFiles.requestPermission(this);
        }
        // Logs the first entry of the array returned for this package's signing certificate.
        Log.w("FINGER",VKUtil.getCertificateFingerprint(this, getPackageName())[0]);
        // The StartApp SDK is initialized before the banner and fullscreen ad calls that follow.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID");
        // Resets AdManager's static click count each time this activity is created.
        AdManager.clickCount = 0;
        AdManager.initBottomBanners(this);
        startAdRefresh();
        AudioFiles.setup(this);

        // Tapping anywhere on the small player bar opens the full PlayerActivity.
        smallPlayerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
                startActivity(intent);
            }
        });


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Index 0 is the drawer's first header view, which holds the avatar and name views.
        navHeader = navigationView.getHeaderView(0);
        userAvatar = (ImageView) navHeader.findViewById(R.id.user_avatar);
        userName = (TextView) navHeader.findViewById(R.id.user_name);

        // These must follow the header lookups above, since they fill userAvatar and userName.
        new AudioManager().loadProfilePhoto(this, userAvatar);
        new AudioManager().loadProfileName(userName);
        // genreAdapter is created in initViews but only attached to the spinner here, together
        // with this activity as its selection listener.
        genreAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genreSpinner.setAdapter(genreAdapter);
        genreSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Получение ответа на запрос пользователю предоставить какие-либо разрешения
     * @param requestCode код запроса разрешений
     * @param permissions запрашиваемые разрешения
     * @param grantResults результаты запрошенных разрешений
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 1: {
                // An empty grantResults array is treated as a denial, the same as an explicit
                // refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.can_download), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.forbidden_access), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    /**
     * Переопределение метода onRefresh, заставляет текущий загруженный список в
     * SwipeRefreshLayout обновиться
     */
    @Override
    public void onRefresh() {
        // Repeats the load for the current section. SEARCH and GENRE reuse currentQuery as the
        // argument; the other cases take none.
        switch (currentSection) {
            case SEARCH:
                searchTracks(currentQuery);
                break;
            case POPULAR:
                showPopular();
                break;
            case USER_AUDS:
                showMyAudios();
                break;
            case RECOMMENDED:
                showRecommended();
                break;
            case FRIENDS:
                showFriends();
                break;
            case GENRE:
                showGenre(currentQuery);
                break;
            case DOWNLOADS:
                // Downloads are reloaded from the local database, not from the network.
                showDownloads();

        }
    }

    /**
     * Переопределение метода при нажатии кнопки "Назад". При открытом NavigationView,
     * кнопка закрывает его; При двойном нажатии приложение сворачивается
     */
    @Override
    public void onBackPressed() {
        // An open drawer takes priority: back only closes it and does not start the double-press
        // window.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (backPressed) {
                moveTaskToBack(true);
            } else {
                backPressed = true;
                Toast.makeText(this, getString(R.string.press_back_button), Toast.LENGTH_SHORT).show();
                // Clears the flag after 2000 ms, so a second press after that counts as a first
                // press again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressed = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Переопределение для inflate кастомного menu в ActionBar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // searchView is assigned here; the field is declared just below this method.
        getMenuInflater().inflate(R.menu.main, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();

        /**Обработчик событий при отправке запроса на строку поиска*/
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Returning false leaves typing to the default behaviour; a search starts only on
                // submit.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // clearFocus takes focus off the search field before the results load.
                if (query != null) {
                    searchView.clearFocus();
                    searchTracks(query);
                }
                return false;
            }
        });
        return true;
    }
    SearchView searchView;

    /**
     * Метод обрабатывающий выбор пункта ActionBar
     * @param item MenuItem который был нажат
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reuses onRefresh, and exit finishes the activity. The result always comes from
        // super, whichever item was chosen.
        int id = item.getItemId();

        if (id == R.id.menu_refresh) {
            onRefresh();
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.menu_exit) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Реализация интерфейса OnNavigationItemSelectedListener, который
     * выполняет определённые действия при выборе в NavigationView какого-либо раздела
     * @param item выбранный раздел
     * @return всегда true
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
            // Each section item loads only if it is not already checked, so picking the section
            // already on screen does not reload it. The genre item opens through selectRock.
            int id = item.getItemId();
            if (id == R.id.nav_my_audios) {
                if(!item.isChecked())showMyAudios();
            } else if (id == R.id.nav_popular) {
                if(!item.isChecked())showPopular();
            }  else if (id == R.id.nav_recommended) {
                if(!item.isChecked())showRecommended();
            } else if (id == R.id.nav_genre) {
                if(!item.isChecked())selectRock();
            }else if (id == R.id.nav_friends_updates) {
                if(!item.isChecked())showFriends();
            } else if (id == R.id.nav_downloads) {
                if(!item.isChecked())showDownloads();

            } else if (id == R.id.nav_manage) {
                // Making the settings item uncheckable keeps it from staying highlighted as if it
                // were a section.
                item.setCheckable(false);
                startActivity(new Intent(this, SettingsActivity.class));
                AdManager.registerClick();
            } else if (id == R.id.nav_rate) {
                String appPackageName = getPackageName();
                // Tries the store app's market URI first and falls back to the web page when no
                // activity can handle it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            } else if (id == R.id.nav_share) {
                new AudioManager().shareApp(this);

            } else if (id == R.id.nav_send) {
                new AudioManager().joinGroup(this);
            }

            // The drawer is closed after every item, including ones that open another screen.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;

    }

    /**
     * Переопределение метода onClick. Происходит управление воспроизведением маленький плеер
     * @param v View на котором было произведено нажатие
     */
    @Override
    public void onClick(View v) {
        // Play toggles playback of currentAudio and swaps the buttons at once, without waiting for
        // a PlaybackItem event.
        if (currentAudio != null) {
            switch (v.getId()) {
                case R.id.small_play:
                    musicService.togglePlayback(currentAudio);
                    smallPlay.setVisibility(View.GONE);
                    smallPause.setVisibility(View.VISIBLE);
                    break;
                case R.id.small_pause:
                    // Pause goes through togglePlayback with the same track, and only while the
                    // service reports it is playing. The buttons are swapped only in that case, so
                    // a tap while stopped leaves them unchanged.
                    if (musicService.isPlaying()) {
                        musicService.togglePlayback(currentAudio);
                        smallPlay.setVisibility(View.VISIBLE);
                        smallPause.setVisibility(View.GONE);
                    }
                    break;
                case R.id.small_prev:
                    // Previous and next are passed to the service; the small player labels are not
                    // changed here.
                    musicService.playPrevious();
                    break;
                case R.id.small_next:
                    musicService.playNext();
                    break;
            }
        }
    }

    /** Отключает от системы слушателя PlaybackItem */
    @Override
    protected void onDestroy() {
        // Unregistering, stopping the ad refresh, unbinding and disconnecting the adapter all
        // happen here. The exit menu item finishes the activity, and the system then calls this
        // method.
        EventBus.getDefault().unregister(this);
        // A null token removes every pending post on this handler, which stops the self-reposting
        // ad runnable.
        handler.removeCallbacksAndMessages(null);
        unbindMusicService();
        // The adapter is null if no section was ever loaded, for example when onCreate redirected
        // to login.
        if (audiosAdapter != null) {
            audiosAdapter.disconnect();
        }
        Log.w("MainActivity", "ONDESTOY");
        super.onDestroy();
    }

    /**
     * Инициализация всех компонентов интерфейса Activity и установка обработчиков
     * событий на них;
     */
    public void initViews() {
        // Besides finding views, this sets this activity as the click listener for the four player
        // buttons. The genre adapter is created here but attached in onCreate.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        audiosList = (ListView) findViewById(R.id.audios_list);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        smallPlayerLayout = findViewById(R.id.small_player_layout);
        genreSpinner = (Spinner) findViewById(R.id.spinner);
        genreAdapter = ArrayAdapter.createFromResource(this,
                R.array.genres_array, android.R.layout.simple_spinner_item);
        smallArtist = (TextView) findViewById(R.id.small_artist);
        smallTitle = (TextView) findViewById(R.id.small_title);
        smallPlay = (ImageView) findViewById(R.id.small_play);
        smallPause = (ImageView) findViewById(R.id.small_pause);
        smallPrev = (ImageView) findViewById(R.id.small_prev);
        smallNext = (ImageView) findViewById(R.id.small_next);
        smallTitle.setSelected(true);

        smallPlay.setOnClickListener(this);
        smallPause.setOnClickListener(this);
        smallPrev.setOnClickListener(this);
        smallNext.setOnClickListener(this);
    }

    /**
     * Метод производит запрос на получение аудиофайлов
     * по заданному названию
     * @param query запрос для vkapi
     */
    public void searchTracks(String query) {
        // The toolbar shows the raw query text. A fresh adapter keeps results from mixing with the
        // previous list, and each section load is reported to AdManager.registerClick.
        toolbar.setTitle(query);
        audiosAdapter = new AudioAdapter(this);
        audiosAdapter.category = AudioAdapter.Category.Search;
        audiosList.setAdapter(audiosAdapter);
        new AudioManager(audiosAdapter, swipeRefresh).search(query);
        currentSection = Section.SEARCH;
        currentQuery = query;
        genreSpinner.setVisibility(View.GONE);
        AdManager.registerClick();
    }

    /**
     * Метод производит запрос на получение самых популярных аудиофайлов
     */
    public void showPopular() {
        // Uses the same steps as searchTracks, but calls loadPopular with no query and stores the
        // section title in currentQuery.
        toolbar.setTitle(getString(R.string.popular_audios));
        audiosAdapter = new AudioAdapter(this);
        audiosAdapter.category = AudioAdapter.Category.Popular;
        audiosList.setAdapter(audiosAdapter);
        new AudioManager(audiosAdapter, swipeRefresh).loadPopular();
        currentSection = Section.POPULAR;
        currentQuery = getString(R.string.popular_audios);
        genreSpinner.setVisibility(View.GONE);
        AdManager.registerClick();
    }

    /**
     * Метод производит запрос на получение аудиофайлов текущего пользователя
     */
    public void showMyAudios() {
        // Calls loadAll for the user's own tracks, using the same adapter-and-manager steps as the
        // other sections.
        toolbar.setTitle(getString(R.string.my_audios));
        audiosAdapter = new AudioAdapter(this);
        audiosAdapter.category = AudioAdapter.Category.MyAudios;
        audiosList.setAdapter(audiosAdapter);
        new AudioManager(audiosAdapter, swipeRefresh).loadAll();
        currentSection = Section.USER_AUDS;
        currentQuery = getString(R.string.my_audios);
        genreSpinner.setVisibility(View.GONE);
        AdManager.registerClick();
    }

    /**
     * Метод производит запрос на получение аудиофайлов друзей текущего пользователя
     */
    public void showFriends() {
        // Calls loadFriendsAudios; the adapter category is Friends.
        toolbar.setTitle(getString(R.string.friends_audios));
        audiosAdapter = new AudioAdapter(this);
        audiosAdapter.category = AudioAdapter.Category.Friends;
        audiosList.setAdapter(audiosAdapter);
        new AudioManager(audiosAdapter, swipeRefresh).loadFriendsAudios();
        currentSection = Section.FRIENDS;
        currentQuery = getString(R.string.friends_audios);
        genreSpinner.setVisibility(View.GONE);
        AdManager.registerClick();
    }

    /**
     * Метод производит запрос на получение аудиофайлов рекомендованных
     * для текущего пользователя
     */
    public void showRecommended() {
        // Calls loadTopAudios under the RECOMMENDED section and the Recommended adapter category.
        toolbar.setTitle(getString(R.string.recommended_audios));
        audiosAdapter = new AudioAdapter(this);
        audiosAdapter.category = AudioAdapter.Category.Recommended;
        audiosList.setAdapter(audiosAdapter);
        new AudioManager(audiosAdapter, swipeRefresh).loadTopAudios();
        currentSection = Section.RECOMMENDED;
        currentQuery = getString(R.string.recommended_audios);
        genreSpinner.setVisibility(View.GONE);
        AdManager.registerClick();
    }

    /**
     * Метод производит запрос на получение аудиофайлов определённого жанра
     * @param genre жанр аудиофайла
     */
    public void showGenre(String genre) {
        // Does not set the toolbar title; each select method sets it before calling this. The
        // genre string is kept in currentQuery so a refresh reloads the same genre.
        audiosAdapter = new AudioAdapter(this);
        audiosAdapter.category = AudioAdapter.Category.Genre;
        audiosList.setAdapter(audiosAdapter);
        new AudioManager(audiosAdapter, swipeRefresh).loadByGenre(genre);
        currentSection = Section.GENRE;
        currentQuery = genre;
        genreSpinner.setVisibility(View.VISIBLE);
        AdManager.registerClick();
    }

    /**
     * Loads synchronously from AudioDatabase instead of through AudioManager. Because of that,
     * notifyDataSetChanged is needed after setAudios, and the refresh indicator is stopped here
     * directly.
     */
    public void showDownloads() {
        toolbar.setTitle(getString(R.string.downloaded_audios));
        audiosAdapter = new AudioAdapter(this);
        audiosAdapter.category = AudioAdapter.Category.Saved;
        audiosList.setAdapter(audiosAdapter);
        AudioDatabase db = new AudioDatabase(this);
        List<Audio> records = db.loadAll();
        audiosAdapter.setAudios(records);
        currentSection = Section.DOWNLOADS;
        currentQuery = getString(R.string.downloaded_audios);
        audiosAdapter.notifyDataSetChanged();
        genreSpinner.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        AdManager.registerClick();
    }

    /**
     * Also moves the spinner to its first entry, so the spinner matches when this genre is opened
     * from the drawer. The other select methods leave the spinner alone.
     */
    public void selectRock(){
        toolbar.setTitle("Rock");
        genreSpinner.setSelection(0);
        // Each select method sets its own title and passes its own fixed genre string to
        // showGenre.
        showGenre("1");
    }

    public void selectPop(){
        toolbar.setTitle("Pop");
        showGenre("2");
    }

    public void selectRapHipHop(){
        toolbar.setTitle("Rap & Hip-Hop");
        showGenre("3");
    }

    public void selectEasyListening(){
        toolbar.setTitle("Easy Listening");
        showGenre("4");
    }

    public void selectDanceHouse(){
        toolbar.setTitle("Dance & House");
        showGenre("5");
    }
    public void selectInstrumental(){
        toolbar.setTitle("Instrumental");
        showGenre("6");
    }
    public void selectMetal(){
        toolbar.setTitle("Metal");
        showGenre("7");
    }
    public void selectAlternative(){
        toolbar.setTitle("Alternative");
        showGenre("21");
    }
    public void selectDubstep(){
        toolbar.setTitle("Dubstep");
        showGenre("8");
    }
    public void selectJazzBlues(){
        toolbar.setTitle("Jazz & Blues");
        showGenre("1001");
    }
    public void selectDrumBass(){
        toolbar.setTitle("Drum & Bass");
        showGenre("10");
    }
    public void selectTrance(){
        toolbar.setTitle("Trance");
        showGenre("11");
    }
    public void selectChanson(){
        toolbar.setTitle("Chanson");
        showGenre("12");
    }
    public void selectEthnic(){
        toolbar.setTitle("Ethnic");
        showGenre("13");
    }
    public void selectAcousticVocal(){
        toolbar.setTitle("Acoustic & Vocal");
        showGenre("14");
    }
    public void selectReggae(){
        toolbar.setTitle("Reggae");
        showGenre("15");
    }
    public void selectClassical(){
        toolbar.setTitle("Classical");
        showGenre("16");
    }
    public void selectIndiePop(){
        toolbar.setTitle("Indie Pop");
        showGenre("17");
    }
    public void selectSpeech(){
        toolbar.setTitle("Speech");
        showGenre("19");
    }
    public void selectElectropop(){
        toolbar.setTitle("Electropop & Disco");
        showGenre("22");
    }
    public void selectOther(){
        toolbar.setTitle("Other");
        showGenre("18");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
        // Maps the spinner's label to a select method. The labels must match the genres_array
        // strings exactly; a label with no case does nothing.
        String item = (String) parent.getItemAtPosition(pos);
        switch (item) {
            case "Rock":
                selectRock();
                break;
            case "Pop":
                selectPop();
                break;
            case "Rap & Hip-Hop":
                selectRapHipHop();
                break;
            case "Easy Listening":
                selectEasyListening();
                break;
            case "Dance & House":
                selectDanceHouse();
                break;
            case "Instrumental":
                selectInstrumental();
                break;
            case "Metal":
                selectMetal();
                break;
            case "Alternative":
                selectAlternative();
                break;
            case "Dubstep":
                selectDubstep();
                break;
            case "Jazz & Blues":
                selectJazzBlues();
                break;
            case "Drum & Bass":
                selectDrumBass();
                break;
            case "Trance":
                selectTrance();
                break;
            case "Chanson":
                selectChanson();
                break;
            case "Ethnic":
                selectEthnic();
                break;
            case "Acoustic & Vocal":
                selectAcousticVocal();
                break;
            case "Reggae":
                selectReggae();
                break;
            case "Classical":
                selectClassical();
                break;
            case "Indie Pop":
                selectIndiePop();
                break;
            case "Speech":
                selectSpeech();
                break;
            case "Electropop & Disco":
                selectElectropop();
                break;
            case "Other":
                selectOther();
                break;
        }
    }

    /**
     * No action is taken when the spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Запуск повторяющейся через Handler задачи, которая запускает рекламу через определённый интервал
     */
    public void startAdRefresh() {
        // The runnable re-posts itself at the end of every run, so loadFullscreenAd is called
        // about every 1000 ms until onDestroy removes it. Each call to this method starts
        // another such chain and replaces the handler field.
        handler = new Handler();
        // On each run it asks AdManager to load the fullscreen ad with startAd, then schedules
        // itself again.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AdManager.loadFullscreenAd(MainActivity.this, startAd);
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Метод будит срабатывать при каком либо событии воспроизведении либо
     * приостановки воспроизведения
     * @param item класс который помимо того что запускает воспроизведение сообщает
     *             о изменении состояния плеера
     */
    @Subscribe
    public void onEvent(PlaybackItem item) {
        // Updates the labels, stores the track for onClick, and marks it as selected in the
        // current adapter before redrawing the list.
        smallArtist.setText(item.getAudio().getArtist());
        smallTitle.setText(item.getAudio().getTitle());
        currentAudio = item.getAudio();
        audiosAdapter.setSelected(item.getAudio());
        audiosAdapter.notifyDataSetChanged();
        // Only PLAY and PAUSE change the buttons; any other state leaves them as they are.
        switch (item.getState()){
            case PLAY:
                smallPlay.setVisibility(View.GONE);
                smallPause.setVisibility(View.VISIBLE);
                break;
            case PAUSE:
                smallPause.setVisibility(View.GONE);
                smallPlay.setVisibility(View.VISIBLE);
                break;
        }
    }
}
